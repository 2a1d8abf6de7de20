/*
 * Bundles the result of reading a document: publish metadata, reading details and a status string
 * that says whether the read succeeded.
 */
package com.brirono.xbs.eng.bean.doc;

public class ReadDocResponse {
    /**
     * 发布信息
     */
    private DocumentPublishInfo publishInfo;
    /**
     * 阅读信息
     */
    private ReadDocumentResponse readInfo;
    /**
     * 0：读取成功 1：版本变更，需要重新拉取 其它：异常
     */
    private String status;
    public DocumentPublishInfo getPublishInfo() {
        return publishInfo;
    }

    public void setPublishInfo(DocumentPublishInfo publishInfo) {
        this.publishInfo = publishInfo;
    }

    public ReadDocumentResponse getReadInfo() {
        return readInfo;
    }

    public void setReadInfo(ReadDocumentResponse readInfo) {
        this.readInfo = readInfo;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Status is a String, so checks must use equals with "0" or "1" rather than a numeric
     * comparison; null is also possible when unset.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
