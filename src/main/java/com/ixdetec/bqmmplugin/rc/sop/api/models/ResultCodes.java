/*
 * Shared Integer result-code constants; being boxed, they must be compared with equals, since ==
 * only reliably matches small cached values such as 0.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models;

public final class ResultCodes {

    public static final Integer CODE_ZERO = 0;

    public static final Integer CODE_10001 = 10001;
    public static final Integer CODE_20001 = 20001;
    public static final Integer CODE_30001 = 30001;
    public static final Integer CODE_40001 = 40001;
    public static final Integer CODE_40002 = 40002;

    public static final Integer CODE_SERVER_ERROR = 500;

}
