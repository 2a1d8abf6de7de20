package com.ixdetec.bqmmplugin.rc.baseframe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdetec.bqmmplugin.rc.baseframe.db.table.TableInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A small object store over SQLite: each entity class is a table (see {@link TableInfo}), made when first
 * used; an object's fields are its columns, its int field {@code id} the key.
 */
public class DbHelper {

    public interface UpgradeListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private static final String DB_NAME = "bqmm_sdk.db";
    private static DbHelper instance;

    private SQLiteOpenHelper openHelper;

    private DbHelper(Context context, int version, UpgradeListener listener) {
        open(context, version, listener);
    }

    private void open(Context context, int version, final UpgradeListener listener) {
        openHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        };
        TableInfo.resetChecks();
    }

    /** Opens the database of this context (again, if it was opened for another). */
    public static synchronized void init(Context context, int version, UpgradeListener listener) {
        if (instance == null) {
            instance = new DbHelper(context, version, listener);
        } else {
            instance.open(context, version, listener);
        }
    }

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context, 1, null);
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return openHelper.getWritableDatabase();
    }

    public synchronized <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null);
    }

    public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return query(clazz, where, null);
    }

    /** The first {@code limit} objects in the order they were saved. */
    public synchronized <T> List<T> findByLimit(Class<T> clazz, int limit) {
        return query(clazz, null, " ORDER BY id LIMIT " + limit);
    }

    /** Saves an object, or each object of a list; a saved object gets its new id. */
    public synchronized void save(Object obj) {
        if (obj instanceof List) {
            for (Object o : (List<?>) obj) {
                save(o);
            }
            return;
        }
        TableInfo table = checkTable(obj.getClass());
        long id = db().insert(table.getTableName(), null, values(table, obj));
        try {
            if (table.getIdField() != null) {
                table.getIdField().setInt(obj, (int) id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void update(Object obj) {
        TableInfo table = checkTable(obj.getClass());
        db().update(table.getTableName(), values(table, obj), "id=" + idOf(table, obj), null);
    }

    public synchronized void delete(Object obj) {
        TableInfo table = checkTable(obj.getClass());
        db().delete(table.getTableName(), "id=" + idOf(table, obj), null);
    }

    public synchronized void deleteByWhere(Class<?> clazz, String where) {
        db().delete(checkTable(clazz).getTableName(), where, null);
    }

    /** Deletes the first {@code limit} objects in the order they were saved. */
    public synchronized void deleteByLimit(Class<?> clazz, int limit) {
        String name = checkTable(clazz).getTableName();
        db().execSQL("DELETE FROM " + name + " WHERE id IN (SELECT id FROM " + name + " ORDER BY id LIMIT " + limit + ")");
    }

    public synchronized long count(Class<?> clazz) {
        Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM " + checkTable(clazz).getTableName(), null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private TableInfo checkTable(Class<?> clazz) {
        TableInfo table = TableInfo.get(clazz);
        if (!table.isCheckDatabase()) {
            db().execSQL(SqlBuilder.getCreateTableSql(clazz));
            table.setCheckDatabase(true);
        }
        return table;
    }

    private <T> List<T> query(Class<T> clazz, String where, String tail) {
        TableInfo table = checkTable(clazz);
        String sql = "SELECT * FROM " + table.getTableName() + (where == null ? "" : " WHERE " + where)
                + (tail == null ? "" : tail);
        List<T> list = new ArrayList<>();
        Cursor cursor = db().rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                list.add(read(table, clazz, cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static int idOf(TableInfo table, Object obj) {
        try {
            return table.getIdField().getInt(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ContentValues values(TableInfo table, Object obj) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : table.getColumns()) {
                Object value = field.get(obj);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T> T read(TableInfo table, Class<T> clazz, Cursor cursor) throws ReflectiveOperationException {
        T obj = clazz.newInstance();
        if (table.getIdField() != null) {
            table.getIdField().setInt(obj, cursor.getInt(cursor.getColumnIndex("id")));
        }
        for (Field field : table.getColumns()) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(obj, cursor.getString(index));
            } else if (type == int.class || type == Integer.class) {
                field.set(obj, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(obj, cursor.getLong(index));
            } else if (type == float.class || type == Float.class) {
                field.set(obj, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(obj, cursor.getDouble(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(obj, cursor.getInt(index) != 0);
            } else if (type == Date.class) {
                field.set(obj, new Date(cursor.getLong(index)));
            }
        }
        return obj;
    }
}
