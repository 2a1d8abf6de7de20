package com.ixdetec.bqmmplugin.rc.baseframe.db.table;

public class TableNameUtils {

    /**
     * The table of a class: its full name with '_' for '.'.
     */
    public static String getTableName(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }
}
