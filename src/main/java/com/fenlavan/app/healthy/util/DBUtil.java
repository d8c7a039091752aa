/*
 * Wraps the xUtils database healthy.db with three calls: find the first row matching one
 * condition, delete all rows of a class, and save a list. Each call gets the manager through db()
 * and catches DbException by logging it. Find then returns null; the other two return without
 * reporting the failure.
 */
package com.fenlavan.app.healthy.util;

import android.util.Log;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.List;

/**
 * 本地数据库（xUtils DbManager）
 */
public class DBUtil {
    private static final DbManager.DaoConfig CONFIG = new DbManager.DaoConfig().setDbName("healthy.db").setDbVersion(1);

    /**
     * Each call asks x.getDb for the manager rather than keeping one in a field.
     */
    private DbManager db() throws DbException {
        return x.getDb(CONFIG);
    }

    /**
     * 按条件查出第一条，没有时返回null
     */
    public Object findObj(Class<?> cls, String column, String op, String value) {
        try {
            return db().selector(cls).where(column, op, value).findFirst();
        } catch (DbException e) {
            Log.e("DBUtil", "findObj", e);
            return null;
        }
    }

    public void deleteAll(Class<?> cls) {
        try {
            db().delete(cls);
        } catch (DbException e) {
            Log.e("DBUtil", "deleteAll", e);
        }
    }

    public void saveAllObj(List<?> list) {
        try {
            db().save(list);
        } catch (DbException e) {
            Log.e("DBUtil", "saveAllObj", e);
        }
    }
}
