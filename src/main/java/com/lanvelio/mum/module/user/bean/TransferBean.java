/*
 * Plain mutable holder for one item's display data: a title, a description, an author, an image
 * reference, counts kept as strings, and an integer favourite flag. Each field has a getter and
 * setter that store and return the value with no checks, so every field is null, or 0 for the
 * flag, until it is set.
 */
package com.lanvelio.mum.module.user.bean;

public class TransferBean {
    private String title;
    private String des;
    private String sauthor;//作者
    /**
     * Kept as a String rather than a number, so callers must parse it before doing arithmetic and
     * handle null or non-numeric text.
     */
    private String commentnum;//评论数
    private String fav;
    private String icon;//图片
    private String people_num;
    /**
     * A primitive int, so it is 0 until set and can never be null, unlike the String fields.
     */
    private int is_favorite;


    public String getSauthor() {
        return sauthor;
    }

    public void setSauthor(String sauthor) {
        this.sauthor = sauthor;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPeople_num() {
        return people_num;
    }

    public void setPeople_num(String people_num) {
        this.people_num = people_num;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public String getFav() {
        return fav;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public String getCommentnum() {
        return commentnum;
    }


}
