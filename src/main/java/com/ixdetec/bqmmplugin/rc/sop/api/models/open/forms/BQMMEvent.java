package com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms;

import java.io.Serializable;

/**
 * A usage event kept in the database until it is reported; event_param is JSON text.
 */
public class BQMMEvent implements Serializable {

    private int id;
    private String event_title;
    private String event_type;
    private long timestamp;
    private String event_param;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEvent_title() {
        return event_title;
    }

    public void setEvent_title(String event_title) {
        this.event_title = event_title;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getEvent_param() {
        return event_param;
    }

    public void setEvent_param(String event_param) {
        this.event_param = event_param;
    }
}
