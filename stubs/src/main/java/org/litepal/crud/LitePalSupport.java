/* Stand-in for LitePal (not served by the registry): a small working replacement written from this app's callers. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

/** Base of the model classes: each saved object is one row of its class's table. */
public class LitePalSupport {

    /** Row id, 0 while not saved. Transient so Gson and the column scan skip it. */
    private transient long baseObjId;

    protected long getBaseObjId() {
        return baseObjId;
    }

    void setBaseObjId(long id) {
        baseObjId = id;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the object, or updates its row when it was saved before. False if SQLite fails. */
    public boolean save() {
        synchronized (LitePal.class) {
            SQLiteDatabase db = LitePal.getDatabase();
            String table = TableMapper.quote(TableMapper.ensureTable(db, getClass()));
            ContentValues values = TableMapper.toValues(this);
            try {
                if (baseObjId > 0 && db.update(table, values, "id = ?",
                        new String[]{String.valueOf(baseObjId)}) > 0) {
                    return true;
                }
                long id = db.insertOrThrow(table, null, values);
                TableMapper.setId(this, id);
                return true;
            } catch (SQLException e) {
                return false;
            }
        }
    }

    /** Deletes the saved row; returns the number of rows deleted (0 if never saved). */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        synchronized (LitePal.class) {
            SQLiteDatabase db = LitePal.getDatabase();
            String table = TableMapper.quote(TableMapper.ensureTable(db, getClass()));
            int rows = db.delete(table, "id = ?", new String[]{String.valueOf(baseObjId)});
            TableMapper.setId(this, 0);
            return rows;
        }
    }
}
