package com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil;

import android.content.Context;
import android.content.res.Resources;

/**
 * Finds resources of the host app by name, through its R class.
 */
public class ResourceReflector {

    public static int getId(Context context, String type, String name) throws ClassNotFoundException {
        try {
            return rClass(context, type).getField(name).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
    }

    public static int[] getIdArray(Context context, String type, String name) throws ClassNotFoundException {
        try {
            return (int[]) rClass(context, type).getField(name).get(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
    }

    private static Class<?> rClass(Context context, String type) throws ClassNotFoundException {
        return Class.forName(context.getPackageName() + ".R$" + type);
    }
}
