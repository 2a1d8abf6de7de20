package com.ixdetec.bqmmplugin.rc.bqmmsdk.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A downloaded image: its URL, where it is kept (stance CACHE or STORAGE) and when it was last used. Type 1 is png, 2 gif.
 */
public class ImageRecord implements Serializable {

    private int id;
    private String url;
    private int urlHash;
    private int type;
    private String stance;
    private Date accessTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUrlHash() {
        return urlHash;
    }

    public void setUrlHash(int urlHash) {
        this.urlHash = urlHash;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStance(String stance) {
        this.stance = stance;
    }

    public Date getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(Date accessTime) {
        this.accessTime = accessTime;
    }

    /** Folder of the file under images/: one per image type. */
    public String getLocalDirName() {
        return type == 2 ? "gif" : "png";
    }

    public String getLocalFileName() {
        return urlHash + (type == 2 ? ".gif" : ".png");
    }
}
