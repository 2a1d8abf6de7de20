package com.ixdetec.bqmmplugin.rc.baseframe.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StringUtils {

    /**
     * Escapes single quotes for a value put between quotes in SQL.
     */
    public static String replaceSinglemark(String str) {
        return str == null ? "" : str.replace("'", "''");
    }

    /**
     * Decodes a percent-encoded string (a URL as the server sends it).
     */
    public static String decodestr(String str) {
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return str;
        }
    }
}
