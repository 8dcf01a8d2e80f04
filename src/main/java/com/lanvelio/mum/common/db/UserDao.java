/*
 * Keeps the logged-in user in a local ORMLite table, with methods to save, read, update and clear
 * that user. Each method gets the Dao from DatabaseHelper.getHelper(context) on every call. The
 * read methods look up the row with id 1, so login state depends on the saved user having that id.
 * SQL errors are caught, leaving null, false or no change.
 */
package com.lanvelio.mum.common.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.lanvelio.mum.module.user.bean.UserInfo;

import java.sql.SQLException;

public class UserDao {

    private Context context;

    public UserDao(Context context) {
        this.context = context;
    }

    //保存用户数据
    public void setUserInfo(UserInfo user) {
        try {
            Dao dao = DatabaseHelper.getHelper(context).getUserDao();
            // create always inserts a new row; setUserInfoUpdate uses createOrUpdate to replace a
            // row with the same id.
            dao.create(user);
        } catch (SQLException e) {
            e.getNextException();
        }
    }

    //获取用户数据
    public UserInfo getUserInfo() {
        UserInfo userInfo = null;
        try {
            Dao dao = DatabaseHelper.getHelper(context).getUserDao();
            // Stays null when no row has id 1 or when the query throws.
            userInfo = (UserInfo) dao.queryForId(1);
        } catch (SQLException e) {
        }
        return userInfo;
    }

    //判断是否登录
    public boolean isLogin() {
        try {
            Dao dao = DatabaseHelper.getHelper(context).getUserDao();
            UserInfo userInfo = (UserInfo) dao.queryForId(1);
            if (userInfo != null) {
                return true;
            }
        } catch (SQLException e) {
        }
        return false;
    }

    //修改用户信息
    public void setUserInfoUpdate(UserInfo user) {
        try {
            Dao dao = DatabaseHelper.getHelper(context).getUserDao();
            dao.createOrUpdate(user);
        } catch (SQLException e) {
        }
    }

    //清除用户信息
    public void clearUser() {
        try {
            Dao dao = DatabaseHelper.getHelper(context).getUserDao();
            // Deletes every row in the table, so isLogin returns false afterwards.
            TableUtils.clearTable(dao.getConnectionSource(), UserInfo.class);
        } catch (SQLException e) {
        }
    }

}
