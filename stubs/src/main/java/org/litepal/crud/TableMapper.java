/* Stand-in for LitePal (not served by the registry): a small working replacement written from this app's callers. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Maps model classes to tables: field scan, CREATE TABLE, row to object and back. */
public final class TableMapper {

    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<>();

    private TableMapper() {
    }

    public static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** Creates the class's table if missing and returns its name. */
    public static String ensureTable(SQLiteDatabase db, Class<?> modelClass) {
        // The table takes the class's simple name and is created with CREATE TABLE IF NOT EXISTS
        // on each save or delete, so a field added later never gets a column; LitePal itself
        // builds its tables from the classes listed in litepal.xml.
        String table = modelClass.getSimpleName();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(modelClass)) {
            sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
        return table;
    }

    /** Non-static, non-transient fields of supported types, from the class up to LitePalSupport. */
    static synchronized List<Field> columns(Class<?> modelClass) {
        List<Field> list = COLUMNS.get(modelClass);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class;
                 c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || "id".equalsIgnoreCase(f.getName()) || sqlType(f.getType()) == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            COLUMNS.put(modelClass, list);
        }
        return list;
    }

    /**
     * Only int, long, boolean, Date, float, double, their wrappers and String get a column type;
     * any other type, such as short, char or byte[], which LitePal stores, gives null, so
     * columns() leaves that field out.
     */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return t == String.class ? "TEXT" : null;
    }

    static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                String name = f.getName();
                Object v = f.get(model);
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Integer) {
                    values.put(name, (Integer) v);
                } else if (v instanceof Long) {
                    values.put(name, (Long) v);
                } else if (v instanceof Boolean) {
                    values.put(name, (Boolean) v ? 1 : 0);
                } else if (v instanceof Date) {
                    values.put(name, ((Date) v).getTime());
                } else if (v instanceof Float) {
                    values.put(name, (Float) v);
                } else if (v instanceof Double) {
                    values.put(name, (Double) v);
                } else {
                    values.put(name, (String) v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Builds a model from the cursor's current row (the class needs a no-argument constructor). */
    public static <T> T fromCursor(Cursor cursor, Class<T> modelClass) {
        try {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            T model = ctor.newInstance();
            for (Field f : columns(modelClass)) {
                int i = cursor.getColumnIndex(f.getName());
                if (i < 0 || cursor.isNull(i)) {
                    if (!f.getType().isPrimitive()) {
                        f.set(model, null);
                    }
                    continue;
                }
                Class<?> t = f.getType();
                Object v;
                if (t == int.class || t == Integer.class) {
                    v = cursor.getInt(i);
                } else if (t == long.class || t == Long.class) {
                    v = cursor.getLong(i);
                } else if (t == boolean.class || t == Boolean.class) {
                    v = cursor.getInt(i) != 0;
                } else if (t == Date.class) {
                    v = new Date(cursor.getLong(i));
                } else if (t == float.class || t == Float.class) {
                    v = cursor.getFloat(i);
                } else if (t == double.class || t == Double.class) {
                    v = cursor.getDouble(i);
                } else {
                    v = cursor.getString(i);
                }
                f.set(model, v);
            }
            setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + modelClass.getName(), e);
        }
    }

    /** Sets the row id on the model, and on its own id field if it declares one. */
    static void setId(Object model, long id) {
        if (model instanceof LitePalSupport) {
            ((LitePalSupport) model).setBaseObjId(id);
        }
        for (Class<?> c = model.getClass(); c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!"id".equalsIgnoreCase(f.getName()) || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    if (t == long.class || t == Long.class) {
                        f.set(model, id);
                    } else if (t == int.class || t == Integer.class) {
                        f.set(model, (int) id);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }
}
