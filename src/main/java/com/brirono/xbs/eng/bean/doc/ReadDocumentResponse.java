package com.brirono.xbs.eng.bean.doc;

import java.io.Serializable;

public class ReadDocumentResponse implements Serializable {
    private String docId;
    private String host;
    private String token;

    public String getDocId() {
        return docId;
    }

    public String getHost() {
        return host;
    }

    public String getToken() {
        return token;
    }
}
