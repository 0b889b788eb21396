/*
 * Thin wrapper over an ORMLite Dao for UserBean keyed by String ids, taken from the shared
 * DatabaseHelper. Each method forwards exactly one Dao call and rethrows any SQLException as a
 * RuntimeException, so callers handle no checked exceptions.
 */
package com.example.lujun.minuo.activity.db;

import android.content.Context;

import com.example.lujun.minuo.activity.dbbean.UserBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 购物车表 user 的增删改查
 */
public class UserDao {

    private Dao<UserBean, String> dao;

    /**
     * Each new UserDao fetches the Dao again from the shared helper, and construction fails with a
     * RuntimeException if that lookup fails.
     */
    public UserDao(Context context) {
        try {
            dao = DatabaseHelper.getHelper(context).getDao(UserBean.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public List<UserBean> selectAll() {
        try {
            // Loads every row into memory; an empty table gives an empty list.
            return dao.queryForAll();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public UserBean queryById(String shopId) {
        try {
            // ORMLite returns null when no row has this id.
            return dao.queryForId(shopId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void insert(UserBean bean) {
        try {
            dao.create(bean);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void update(UserBean bean) {
        try {
            // ORMLite update and delete find the row by the bean's id field.
            dao.update(bean);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void delete(UserBean bean) {
        try {
            dao.delete(bean);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    //删除全部
    public void deleted() {
        try {
            // A delete builder with no where clause removes every row in the table.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
