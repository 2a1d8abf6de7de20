/*
 * Generic result holder pairing a status code and message with a single item or a list of that
 * item type.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models;

import java.io.Serializable;
import java.util.List;

public class ApiResponse<T> implements Serializable {

    private Integer code;
    private String message;
    private T data;
    private List<T> list;
    private Long timestamp;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        // Stores the argument times 1000, so 5 reads back as 5000; null throws
        // NullPointerException on unboxing.
        this.timestamp = timestamp * 1000;
    }

}
