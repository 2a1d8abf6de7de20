package com.brirono.xbs.eng.util.file;

/**
 * 文件后缀与 MIME 类型的对照（打开下载的文档时用）
 */
public class MimeTypes {
    public static final String[][] TYPES = {
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".doc", "application/msword"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".xls", "application/vnd.ms-excel"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pps", "application/vnd.ms-powerpoint"},
            {".pot", "application/vnd.ms-powerpoint"},
            {".vsd", "application/vnd.visio"},
            {".rtf", "application/rtf"},
            {".wps", "application/vnd.ms-works"},
            {".et", "application/vnd.ms-excel"},
            {".dps", "application/vnd.ms-powerpoint"},
            {".pdf", "application/pdf"},
            {".txt", "text/plain"},
            {".epub", "application/epub+zip"},
            {".htm", "text/html"},
            {".png", "image/png"},
            {".jpg", "image/jpeg"},
            {".zip", "application/zip"},
            {"", "*/*"}
    };
}
