/*
 * Holds one parsed server response whose data is a single AdvertisingBean, along with an int
 * coode, an int data_is_null flag and a msg string. Each field is read and written through a plain
 * getter and setter, with no checks.
 */
package com.lanvelio.mum.module.main.bean;

public class Advertising {
	
	    private int coode;
	    private int data_is_null;
	
	    /**
	     * Null until setResult is called, and getData returns it as stored.
	     */
	    private AdvertisingBean data;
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
	
	    public AdvertisingBean getData() {
	        return data;
	    }
	
	    public void setResult(AdvertisingBean data) {
	        this.data = data;
	    }
	
	    public String getMsg() {
	        return msg;
	    }
	
	    public void setMsg(String msg) {
	        this.msg = msg;
	    }

}
