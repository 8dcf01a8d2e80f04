package com.lanvelio.mum.module.user.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The user as the login, register and profile answers send it (JSON keys = field names), and the
 * row UserDao keeps for the logged-in user. gender is "1" for male and "2" for female.
 */
@DatabaseTable(tableName = "UserInfo")
public class UserInfo {

    /**
     * Local row key. UserDao always reads id 1, so every parsed user starts as row 1; transient
     * keeps Gson from reading or writing it, while ORMLite still stores it.
     */
    @DatabaseField(id = true)
    private transient int id = 1;
    /**
     * Each field name is both the JSON key and the column name, so renaming one breaks parsing and
     * the stored rows.
     */
    @DatabaseField
    private String uid;
    @DatabaseField
    private String username;
    @DatabaseField
    private String avatar_url;
    @DatabaseField
    private String signature;
    /**
     * Text "1" or "2", not a number; any other value is kept as it came.
     */
    @DatabaseField
    private String gender;
    @DatabaseField
    private String area;
    @DatabaseField
    private String birthday;

    /**
     * uid has no setter, so it changes only when a new user is parsed.
     */
    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
