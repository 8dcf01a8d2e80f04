/*
 * Mutable holder for one channel entry: five strings with plain accessors, plus a bLoadData flag
 * that only its own setter changes.
 */
package com.lanvelio.mum.module.recommend.bean;

public class TypeHomeBean {
    private String cname;
    private String categoryid;
    private String icon;
    private String desc;
    private String is_login;
    /**
     * Starts false, while the string fields stay null until set. The accessor pair keeps the b
     * prefix, as isbLoadData and setbLoadData.
     */
    private boolean bLoadData = false;


    public boolean isbLoadData() {
        return bLoadData;
    }

    public void setbLoadData(boolean bLoadData) {
        this.bLoadData = bLoadData;
    }

    public void setCname(String cname){
        this.cname = cname;
    }
    public String getCname(){
        return this.cname;
    }
    public void setCategoryid(String categoryid){
        this.categoryid = categoryid;
    }
    public String getCategoryid(){
        return this.categoryid;
    }
    public void setIcon(String icon){
        this.icon = icon;
    }
    public String getIcon(){
        return this.icon;
    }
    public void setDesc(String desc){
        this.desc = desc;
    }
    public String getDesc(){
        return this.desc;
    }
    public void setIs_login(String is_login){
        this.is_login = is_login;
    }
    public String getIs_login(){
        return this.is_login;
    }
}
