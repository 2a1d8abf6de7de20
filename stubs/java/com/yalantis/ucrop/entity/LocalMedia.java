package com.yalantis.ucrop.entity;

import java.io.Serializable;

/**
 * Stand-in for LocalMedia of PictureSelector 1.x's ucrop fork (com.yalantis.ucrop.entity): one picked or shown
 * picture or video. The (type, id, path, url) form is the app's own: a picture already on the server, whose url is
 * both its compressed path and its photo url.
 */
public class LocalMedia implements Serializable {
    private int type = 1;
    private String id;
    private String path;
    private String compressPath;
    private String photoUrl;
    private String fileStatus;
    private long duration;

    public LocalMedia() {
    }

    public LocalMedia(int type, String id, String path, String url) {
        this.type = type;
        this.id = id;
        this.path = path;
        this.compressPath = url;
        this.photoUrl = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(String fileStatus) {
        this.fileStatus = fileStatus;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
