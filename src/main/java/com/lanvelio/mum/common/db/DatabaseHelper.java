package com.lanvelio.mum.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lanvelio.mum.module.user.bean.UserInfo;

import java.sql.SQLException;

/**
 * Opens the app's SQLite database and hands out the DAO for the UserInfo table. One helper is
 * shared by the whole process, so every UserDao works on the same connection.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "mum.db";
    /**
     * Raising this number runs onUpgrade, which drops and rebuilds the user table.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private Dao<UserInfo, Integer> userDao;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The helper is built on the application context, so holding it never keeps an activity
     * alive.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, UserInfo.class);
        } catch (SQLException e) {
            // Wrapped because the override cannot throw SQLException. A failed table creation
            // fails the database open.
            throw new RuntimeException(e);
        }
    }

    /**
     * The table only caches the logged-in user, so an upgrade drops it and the user logs in again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // true ignores errors, so a table that is already missing does not stop the rebuild.
            TableUtils.dropTable(connectionSource, UserInfo.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Synchronized so that concurrent first calls create a single DAO.
     */
    public synchronized Dao<UserInfo, Integer> getUserDao() throws SQLException {
        if (userDao == null) {
            userDao = getDao(UserInfo.class);
        }
        return userDao;
    }
}
