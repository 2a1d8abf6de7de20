/*
 * Event batch plus an SDK mode; JsonBodyBuilder always writes events, as an empty array if null,
 * while a null sdk_mode leaves that key out.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms;

import java.util.List;

public class EventRequest {

    private List<BQMMEvent> events;

    private String sdk_mode;

    public List<BQMMEvent> getEvents() {
        return events;
    }

    public void setEvents(List<BQMMEvent> events) {
        this.events = events;
    }

    public String getSdk_mode() {
        return sdk_mode;
    }

    public void setSdk_mode(String sdk_mode) {
        this.sdk_mode = sdk_mode;
    }

}
