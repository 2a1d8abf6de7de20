package com.brirono.xbs.eng.bean.doc;

import java.io.Serializable;

public class LibraryShit implements Serializable {
    private String id;
    private String title;
    private String content;
    private String time;
    private int page;
    private String url;

    public LibraryShit(String id, String title, String content, String time, int page, String url) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.time = time;
        this.page = page;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getPage() {
        return page;
    }

    public String getUrl() {
        return url;
    }
}
