/*
 * Has the same shape as Advertising, except that data holds a list of AdvertisingBean entries, so
 * one response can carry several items. setResult stores the list reference and getData returns
 * that same reference, with no copy in either direction.
 */
package com.lanvelio.mum.module.main.bean;

import java.util.List;

public class PopupAdvertising {
	
	 private int coode;
	    private int data_is_null;
	
	    /**
	     * Null until setResult runs, and callers that change the returned list also change this
	     * object's state.
	     */
	    private List<AdvertisingBean> data;
	    private String msg;
	
	    public int getCoode() {
	        return coode;
	    }
	
	    public void setCoode(int coode) {
	        this.coode = coode;
	    }
	
	    public int getData_is_null() {
	        return data_is_null;
	    }
	
	    public void setData_is_null(int data_is_null) {
	        this.data_is_null = data_is_null;
	    }
	
	    public List<AdvertisingBean> getData() {
	        return data;
	    }
	
	    public void setResult(List<AdvertisingBean> data) {
	        this.data = data;
	    }
	
	    public String getMsg() {
	        return msg;
	    }
	
	    public void setMsg(String msg) {
	        this.msg = msg;
	    }

}
