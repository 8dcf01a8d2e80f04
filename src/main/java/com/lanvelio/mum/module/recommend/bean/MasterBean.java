/*
 * Mutable holder for one list item, with string, int, thumb-array and nested MasterRecomBean list
 * fields, each reached through a getter/setter pair and with no other logic. Most string fields
 * start as the empty string, so readers get "" rather than null until a setter stores something
 * else. The exceptions are sauthor_icon, thumb and list, which start null, and the two int fields,
 * which start at 0.
 */
package com.lanvelio.mum.module.recommend.bean;

import java.util.List;

public class MasterBean {
    /**
     * Defaults to "" so a getter called before any setter returns an empty string, but a setter
     * may still store null, so an empty default does not guarantee non-null later.
     */
    private String hit = "";
    private String show_jinbao="";
    private String jc_des="";
    private String title="";
    private String nid="";
    private String type="";
    private String summary="";
    /**
     * Primitive int, so it reads 0 when never set, and it has no empty-string default like the
     * text fields.
     */
    private int dateline;
    private String viewnum = "";
    private String is_login = "";
    private String thumb1 = "";
    private String thumb2 = "";
    private String thumb3 = "";
    /**
     * No initializer, so getThumb returns null until set. This array is independent of thumb1 to
     * thumb3, so setting one side never updates the other.
     */
    private String[] thumb;
    private String commentnum="";
    private String url="";
    /**
     * Primitive int, 0 until setTurn is called.
     */
    private int turn;
    private String sauthor="";//来源
    private String sauthor2="";//来源
    private String is_dy="";//是否订阅作者
    /**
     * Starts as "0" rather than "", so a fresh bean reports id "0" instead of an empty id.
     */
    private String sauthor_id = "0";
    /**
     * The only String field with no initializer; getSauthor_icon returns null until set, unlike
     * its neighbours.
     */
    private String sauthor_icon;
    private String is_ad = "";
    private String des = "";
    /**
     * Null until setList is called; no empty list is created, so callers must handle null before
     * iterating.
     */
    private List<MasterRecomBean> list;
    private String collect = "";
    /**
     * Starts as "0", like sauthor_id, rather than the empty string used by is_yw, is_ad and the
     * other flag fields.
     */
    private String is_favorite = "0";
    private String is_yw = "";
    private String tj = "";

    public String getTj() {
        return tj;
    }

    public void setTj(String tj) {
        this.tj = tj;
    }

    public String getIs_yw() {
        return is_yw;
    }

    public void setIs_yw(String is_yw) {
        this.is_yw = is_yw;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned reference
     * alter this bean.
     */
    public List<MasterRecomBean> getList() {
        return list;
    }

    public void setList(List<MasterRecomBean> list) {
        this.list = list;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIs_ad() {
        return is_ad;
    }

    public void setIs_ad(String is_ad) {
        this.is_ad = is_ad;
    }

    public String getSauthor_icon() {
        return sauthor_icon;
    }

    public void setSauthor_icon(String sauthor_icon) {
        this.sauthor_icon = sauthor_icon;
    }

    public String getIs_dy() {
        return is_dy;
    }

    public void setIs_dy(String is_dy) {
        this.is_dy = is_dy;
    }

    public String getSauthor_id() {
        return sauthor_id;
    }

    public void setSauthor_id(String sauthor_id) {
        this.sauthor_id = sauthor_id;
    }

    public String getSauthor2() {
        return sauthor2;
    }

    public void setSauthor2(String sauthor2) {
        this.sauthor2 = sauthor2;
    }

    public String getSauthor() {
        return sauthor;
    }

    public void setSauthor(String sauthor) {
        this.sauthor = sauthor;
    }

    public void setHit(String hit){
        this.hit = hit;
    }
    public String getHit(){
        return this.hit;
    }
    public void setShow_jinbao(String show_jinbao){
        this.show_jinbao = show_jinbao;
    }
    public String getShow_jinbao(){
        return this.show_jinbao;
    }
    public void setJc_des(String jc_des){
        this.jc_des = jc_des;
    }
    public String getJc_des(){
        return this.jc_des;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public String getTitle(){
        return this.title;
    }
    public void setNid(String nid){
        this.nid = nid;
    }
    public String getNid(){
        return this.nid;
    }
    public void setType(String type){
        this.type = type;
    }
    public String getType(){
        return this.type;
    }
    public void setSummary(String summary){
        this.summary = summary;
    }
    public String getSummary(){
        return this.summary;
    }
    public void setDateline(int dateline){
        this.dateline = dateline;
    }
    public int getDateline(){
        return this.dateline;
    }
    public void setViewnum(String viewnum){
        this.viewnum = viewnum;
    }
    public String getViewnum(){
        return this.viewnum;
    }
    public void setIs_login(String is_login){
        this.is_login = is_login;
    }
    public String getIs_login(){
        return this.is_login;
    }
    public void setThumb1(String thumb1){
        this.thumb1 = thumb1;
    }
    public String getThumb1(){
        return this.thumb1;
    }
    public void setThumb2(String thumb2){
        this.thumb2 = thumb2;
    }
    public String getThumb2(){
        return this.thumb2;
    }
    public void setThumb3(String thumb3){
        this.thumb3 = thumb3;
    }
    public String getThumb3(){
        return this.thumb3;
    }
    public void setThumb(String[] thumb){
        this.thumb = thumb;
    }
    /**
     * Returns the stored array, not a copy; writing into it changes this bean's contents directly.
     */
    public String[] getThumb(){
        return this.thumb;
    }
    public void setCommentnum(String commentnum){
        this.commentnum = commentnum;
    }
    public String getCommentnum(){
        return this.commentnum;
    }
    public void setUrl(String url){
        this.url = url;
    }
    public String getUrl(){
        return this.url;
    }
    public void setTurn(int turn){
        this.turn = turn;
    }
    public int getTurn(){
        return this.turn;
    }
}
