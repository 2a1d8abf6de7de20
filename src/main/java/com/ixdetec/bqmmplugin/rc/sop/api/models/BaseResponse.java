/*
 * Raw server reply: the code and message ResponseParser lifts from the JSON, plus the whole
 * unparsed text as body for callers to parse further.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    private Integer code;
    private String message;
    private String body;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        // A null message reads as an empty string.
        return message != null ? message : "";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
