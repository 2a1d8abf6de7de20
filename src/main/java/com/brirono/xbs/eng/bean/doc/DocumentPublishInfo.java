/*
 * Carries a document's publish details as a plain holder: page count, size in bytes and cover
 * image URL.
 */
package com.brirono.xbs.eng.bean.doc;

public class DocumentPublishInfo {

    /**
     * 页数
     */
    private Integer pageCount;
    /**
     * M DOC文件大小
     */
    private Integer sizeInBytes;
    /**
     * M DOC封面Url
     */
    private String coverUrl;

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public Integer getSizeInBytes() {
        return sizeInBytes;
    }

    /**
     * The size is an Integer, so it can hold at most Integer.MAX_VALUE bytes, and it stays null
     * until set.
     */
    public void setSizeInBytes(Integer sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
