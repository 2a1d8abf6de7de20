package com.ixdetec.bqmmplugin.rc.baseframe.db.table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of an entity class: its name, the id field and the column fields (fields of a plain type,
 * neither static nor transient). Cached per class.
 */
public class TableInfo {

    private static final Map<Class<?>, TableInfo> tables = new HashMap<>();

    private final String tableName;
    private Field idField;
    private final List<Field> columns = new ArrayList<>();
    private boolean checkDatabase;

    private TableInfo(Class<?> clazz) {
        tableName = TableNameUtils.getTableName(clazz);
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || !isColumnType(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                if (field.getName().equals("id")) {
                    idField = field;
                } else {
                    columns.add(field);
                }
            }
        }
    }

    public static synchronized TableInfo get(Class<?> clazz) {
        TableInfo table = tables.get(clazz);
        if (table == null) {
            table = new TableInfo(clazz);
            tables.put(clazz, table);
        }
        return table;
    }

    /** Tables are checked again in a database opened anew. */
    public static synchronized void resetChecks() {
        for (TableInfo table : tables.values()) {
            table.checkDatabase = false;
        }
    }

    private static boolean isColumnType(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Date.class || Number.class.isAssignableFrom(type)
                || type == Boolean.class;
    }

    public String getTableName() {
        return tableName;
    }

    public Field getIdField() {
        return idField;
    }

    public List<Field> getColumns() {
        return columns;
    }

    public boolean isCheckDatabase() {
        return checkDatabase;
    }

    public void setCheckDatabase(boolean checkDatabase) {
        this.checkDatabase = checkDatabase;
    }
}
