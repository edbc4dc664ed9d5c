// Small replacement for xUtils 2's DbUtils: stores model objects in SQLite, one table per class built from its fields.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();
    private final SQLiteDatabase mDb;
    private boolean mAllowTransaction;

    private DbUtils(SQLiteDatabase db) {
        mDb = db;
    }

    /** Opens (creating if needed) the database file name in folder dir; one instance per file. */
    public static synchronized DbUtils create(Context context, String dir, String name) {
        File file = dir == null ? context.getDatabasePath(name) : new File(dir, name);
        file.getParentFile().mkdirs();
        DbUtils db = OPEN.get(file.getAbsolutePath());
        if (db == null || !db.mDb.isOpen()) {
            db = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
            OPEN.put(file.getAbsolutePath(), db);
        }
        return db;
    }

    /** When on, writes of several rows run in one transaction. */
    public DbUtils configAllowTransaction(boolean allow) {
        mAllowTransaction = allow;
        return this;
    }

    public void createTableIfNotExist(Class<?> type) throws DbException {
        TableInfo t = TableInfo.of(type);
        try (Cursor c = mDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{t.name})) {
            if (c.moveToFirst()) return;
        } catch (SQLException e) {
            throw new DbException(e);
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE `" + t.name + "` (");
        for (Map.Entry<String, Field> e : t.columns.entrySet()) {
            Field f = e.getValue();
            if (sql.charAt(sql.length() - 1) != '(') sql.append(", ");
            sql.append('`').append(e.getKey()).append("` ").append(sqlType(f.getType()));
            if (f == t.id) sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        }
        try {
            mDb.execSQL(sql.append(')').toString());
            if (t.execAfter.length() > 0) mDb.execSQL(t.execAfter);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Inserts the object, or replaces the row with its id; a new auto-increment id is written back. */
    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo t = TableInfo.of(entity.getClass());
        createTableIfNotExist(entity.getClass());
        try {
            ContentValues cv = new ContentValues();
            for (Map.Entry<String, Field> e : t.columns.entrySet()) put(cv, e.getKey(), e.getValue().get(entity));
            Object idValue = t.id == null ? null : t.id.get(entity);
            if (t.autoId && (idValue == null || ((Number) idValue).longValue() == 0)) {
                cv.remove(t.idColumn);
                long row = mDb.insertOrThrow(t.name, null, cv);
                if (t.id.getType() == int.class || t.id.getType() == Integer.class) t.id.set(entity, (int) row);
                else t.id.set(entity, row);
            } else if (mDb.insertWithOnConflict(t.name, null, cv, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                throw new DbException("cannot save into " + t.name);
            }
        } catch (IllegalAccessException | SQLException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        TableInfo t = TableInfo.of(selector.getEntityType());
        List<T> list = new ArrayList<T>();
        try (Cursor c = mDb.rawQuery("SELECT * FROM `" + t.name + "`" + selector.getTail(), selector.getArgs())) {
            Constructor<?> ctor = selector.getEntityType().getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                Object o = ctor.newInstance();
                for (Map.Entry<String, Field> e : t.columns.entrySet()) {
                    int i = c.getColumnIndex(e.getKey());
                    if (i >= 0) read(c, i, e.getValue(), o);
                }
                list.add((T) o);
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return list;
    }

    /** Deletes the rows of these objects, found by their id. */
    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        if (mAllowTransaction) mDb.beginTransaction();
        try {
            for (Object o : entities) {
                TableInfo t = TableInfo.of(o.getClass());
                if (t.id == null) throw new DbException(t.name + " has no id column");
                mDb.delete(t.name, "`" + t.idColumn + "` = ?", new String[]{String.valueOf(t.id.get(o))});
            }
            if (mAllowTransaction) mDb.setTransactionSuccessful();
        } catch (IllegalAccessException | SQLException e) {
            throw new DbException(e);
        } finally {
            if (mAllowTransaction) mDb.endTransaction();
        }
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        try {
            mDb.delete(TableInfo.of(type).name, where == null ? null : where.sql(), where == null ? null : where.args());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static String sqlType(Class<?> c) {
        if (c == float.class || c == Float.class || c == double.class || c == Double.class) return "REAL";
        if (c == String.class) return "TEXT";
        return "INTEGER";
    }

    private static void put(ContentValues cv, String col, Object v) {
        if (v == null) cv.putNull(col);
        else if (v instanceof Boolean) cv.put(col, (Boolean) v ? 1 : 0);
        else if (v instanceof Double || v instanceof Float) cv.put(col, ((Number) v).doubleValue());
        else if (v instanceof Number) cv.put(col, ((Number) v).longValue());
        else cv.put(col, v.toString());
    }

    private static void read(Cursor c, int i, Field f, Object o) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) f.set(o, null);
        } else if (t == String.class) f.set(o, c.getString(i));
        else if (t == int.class || t == Integer.class) f.set(o, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(o, c.getLong(i));
        else if (t == short.class || t == Short.class) f.set(o, c.getShort(i));
        else if (t == byte.class || t == Byte.class) f.set(o, (byte) c.getInt(i));
        else if (t == boolean.class || t == Boolean.class) f.set(o, c.getInt(i) != 0);
        else if (t == float.class || t == Float.class) f.set(o, c.getFloat(i));
        else f.set(o, c.getDouble(i));
    }

    /** The table of a class: @Table name (else the class name), columns from its and its superclasses' fields. */
    private static class TableInfo {
        String name, execAfter = "", idColumn;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();
        Field id;
        boolean autoId;

        static TableInfo of(Class<?> type) {
            TableInfo t = new TableInfo();
            Table a = type.getAnnotation(Table.class);
            t.name = a != null && a.name().length() > 0 ? a.name() : type.getName().replace('.', '_').replace('$', '_');
            if (a != null) t.execAfter = a.execAfterTableCreated();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || f.isAnnotationPresent(Transient.class) || !storable(f.getType())) continue;
                    Column col = f.getAnnotation(Column.class);
                    String name = col != null ? col.column() : f.getName();
                    if (t.columns.containsKey(name)) continue;
                    f.setAccessible(true);
                    t.columns.put(name, f);
                    if (t.id == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
                        t.id = f;
                        t.idColumn = name;
                        Class<?> k = f.getType();
                        t.autoId = !f.isAnnotationPresent(NoAutoIncrement.class) && (k == int.class || k == Integer.class
                                || k == long.class || k == Long.class);
                    }
                }
            }
            return t;
        }

        private static boolean storable(Class<?> c) {
            return c.isPrimitive() && c != char.class || c == String.class || c == Integer.class || c == Long.class
                    || c == Short.class || c == Byte.class || c == Boolean.class || c == Float.class || c == Double.class;
        }
    }
}
