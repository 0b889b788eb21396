/*
 * ORMLite SQLite helper for the database minuo.db at schema version 1, holding the single UserBean
 * table. getHelper hands out one shared instance built on the application context. onCreate builds
 * the table. onUpgrade drops the table, losing its rows, and then rebuilds it through onCreate.
 */
package com.example.lujun.minuo.activity.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.lujun.minuo.activity.dbbean.UserBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Shared instance, guarded by the synchronized getHelper.
     */
    private static DatabaseHelper helper;
    private final Context context;

    /**
     * Private, so instances come only from getHelper, which always passes an application context.
     */
    private DatabaseHelper(Context context) {
        super(context, "minuo.db", null, 1);
        this.context = context;
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        Context app = context.getApplicationContext();
        // A new helper is built only when none exists or the stored context differs from the
        // application context. Since the stored context is always an application context, the same
        // instance is normally reused.
        if (helper == null || helper.context != app) {
            helper = new DatabaseHelper(app);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, UserBean.class);
        } catch (SQLException e) {
            // Rethrown unchecked because onCreate's signature cannot declare SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // true ignores errors, so dropping a table that does not exist does not fail before
            // the rebuild.
            TableUtils.dropTable(connectionSource, UserBean.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
