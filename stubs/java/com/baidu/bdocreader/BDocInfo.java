// Stand-in for Baidu doc reader's com.baidu.bdocreader.BDocInfo: which document to show, and how.
package com.baidu.bdocreader;

public class BDocInfo {
    final String host;
    final String docId;
    final String docType;
    final String token;
    int totalPage;
    String docTitle;
    int startPage = 1;
    int previewPages = -1;

    public BDocInfo(String host, String docId, String docType, String token) {
        this.host = host;
        this.docId = docId;
        this.docType = docType;
        this.token = token;
    }

    /** Where a real reader caches pages; the stand-in keeps no copies. */
    public BDocInfo setLocalFileDir(String localFileDir) {
        return this;
    }

    public BDocInfo setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }

    public BDocInfo setDocTitle(String docTitle) {
        this.docTitle = docTitle;
        return this;
    }

    public BDocInfo setStartPage(int startPage) {
        this.startPage = startPage;
        return this;
    }

    /** Only the first {@code maxPages} pages may be read. */
    public void enablePagePreview(int maxPages) {
        previewPages = maxPages;
    }
}
