package com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil;

/**
 * Colours used when the host app defines none of the name (field DEFAULT_COLOR_ + the name in upper case).
 */
public class DefaultResValues {

    public static int DEFAULT_COLOR_BQMM_UI_IMAGE_BG = 0xffcfcfcf;
}
