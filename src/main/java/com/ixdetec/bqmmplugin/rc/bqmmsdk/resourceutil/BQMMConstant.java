package com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil;

/**
 * Settings and state the SDK's parts share.
 */
public class BQMMConstant {

    /** "bqmm_im" (chat) or "bqmm_cm" (comments), set by BQMM.setMode. */
    public static String BQMM_EDITTYPE = "bqmm_im";

    /** Size in pixels of the page dots under the keyboard's grids. */
    public static int FacePagePointSize = 16;

    /** The keyboard tab and the page inside it that were shown last. */
    public static int keyBoardParentViewpageIndex = 0;
    public static int keyBoardChildViewpageIndex = 0;

    /** Prefix of the image downloader's log lines. */
    public static String IMAGEDOWNLOADER_LOG = "BQMM ImageDownloader: ";
}
