/* Stand-in for LitePal (not served by the registry): a small working replacement written from this app's callers. */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.TableMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A small ORM over Android's SQLite: one table per model class (its simple name), one column per
 * plain field, and an auto "id" column. Tables are created when first used.
 */
public class LitePal {

    public static final String DB_NAME = "litepal.db";

    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context) {
            if (helper != null) {
                helper.close();
                helper = null;
            }
            context = app;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize not called");
        }
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are made on first use
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** All rows of the model's table in id order, or only those with the given ids. */
    public static synchronized <T> List<T> findAll(Class<T> modelClass, long... ids) {
        SQLiteDatabase db = getDatabase();
        String table = TableMapper.ensureTable(db, modelClass);
        String where = null;
        String[] args = null;
        if (ids != null && ids.length > 0) {
            StringBuilder sb = new StringBuilder("id IN (");
            args = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                sb.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids[i]);
            }
            where = sb.append(')').toString();
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = db.query(TableMapper.quote(table), null, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                result.add(TableMapper.fromCursor(cursor, modelClass));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Deletes the rows matching conditions (a where clause with ? marks, then its arguments),
     * or all rows when none are given. Returns the number of rows deleted.
     */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = getDatabase();
        String table = TableMapper.ensureTable(db, modelClass);
        String where = null;
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        return db.delete(TableMapper.quote(table), where, args);
    }
}
