package com.brirono.xbs.eng.bean;

import java.io.Serializable;

public class CloudFile implements Serializable {
    private int type;
    private String path;
    private String lastUrl;
    private String newUrl;
    private byte[] bitmapByte;

    public CloudFile() {
    }

    public CloudFile(int type, String path, String lastUrl) {
        this.type = type;
        this.path = path;
        this.lastUrl = lastUrl;
    }

    public CloudFile(int type, byte[] bitmapByte) {
        this.type = type;
        this.bitmapByte = bitmapByte;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLastUrl() {
        return lastUrl;
    }

    public void setLastUrl(String lastUrl) {
        this.lastUrl = lastUrl;
    }

    public String getNewUrl() {
        return newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }

    public byte[] getBitmapByte() {
        return bitmapByte;
    }
}
