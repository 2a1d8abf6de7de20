/*
 * String helpers: an emptiness check and a joiner that renders a map as key=value pairs separated
 * by &.
 */
package com.ixdetec.bqmmplugin.rc.sop.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StringUtils2 {

    public static boolean isNullOrEmpty(String value) {
        return (null == value || value.length() < 1);
    }

    public static String joinParams(Map<String, String> params) {
        return joinParams(params, false);
    }

    /**
     * Values are appended without URL encoding and a null value appears as the text null; a null
     * map gives an empty string.
     */
    public static String joinParams(Map<String, String> params, boolean sort) {
        if (params == null)
            return "";

        StringBuilder sb = new StringBuilder();

        // Sorting uses natural String order, so {b=2, a=1} yields a=1&b=2; unsorted output follows
        // the map's iteration order.
        if (sort) {
            List<String> paramKeyList = new ArrayList<>();
            paramKeyList.addAll(params.keySet());
            Collections.sort(paramKeyList);
            for (String value : paramKeyList) {
                sb.append(value).append("=").append(params.get(value)).append("&");
            }
        } else {
            for (String value : params.keySet()) {
                sb.append(value).append("=").append(params.get(value)).append("&");
            }
        }

        // drop the trailing "&"
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

}
