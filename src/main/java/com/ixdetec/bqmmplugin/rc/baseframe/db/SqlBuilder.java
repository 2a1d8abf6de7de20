package com.ixdetec.bqmmplugin.rc.baseframe.db;

import com.ixdetec.bqmmplugin.rc.baseframe.db.table.TableInfo;

import java.lang.reflect.Field;

public class SqlBuilder {

    /**
     * CREATE TABLE of an entity class: an autoincrement id and one untyped column per field.
     */
    public static String getCreateTableSql(Class<?> clazz) {
        TableInfo table = TableInfo.get(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getTableName())
                .append(" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : table.getColumns()) {
            sql.append(", \"").append(field.getName()).append('"');
        }
        return sql.append(')').toString();
    }
}
