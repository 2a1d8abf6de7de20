/*
 * Serializes the request objects into JSON text for posting. buildBody checks the runtime type of
 * its argument against three request classes and writes each one's fields under snake_case keys,
 * turning null or empty lists into empty arrays. A null argument gives an empty string, and any
 * other type gives an empty object, {}.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.net.rest.json;

import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BatchQueryRequest;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.EmoticionUsage;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.EmoticionUsageRequest;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.EventRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBodyBuilder {

    public static String buildBody(Object body) {
        if (body == null)
            return "";
        JSONObject jsonObject = new JSONObject();
        try {
            if (body instanceof EmoticionUsageRequest) {
                EmoticionUsageRequest usages = (EmoticionUsageRequest) body;
                // An empty or null package id is left out entirely rather than written as an empty
                // string.
                if (usages.getPackageId() == null || usages.getPackageId().equals("")) {
                } else {
                    jsonObject.put("package_id", usages.getPackageId());
                }
                //put emoticionList
                if (usages.getUsages() == null || usages.getUsages().size() == 0) {
                    jsonObject.put("usages", new JSONArray());
                } else {
                    JSONArray jsonArray = new JSONArray();
                    for (EmoticionUsage usage : usages.getUsages()) {
                        JSONObject json2 = new JSONObject();
                        // org.json removes the key when the value is null, so a null emoji id,
                        // text or action is simply absent from that object.
                        json2.put("emoji_id", usage.getEmojiId());
                        json2.put("emoji_text", usage.getEmojiText());
                        json2.put("action", usage.getAction());

                        if (usage.getPackage_id() == null || usage.getPackage_id().equals("")) {
                        } else {
                            json2.put("package_id", usage.getPackage_id());
                        }
                        jsonArray.put(json2);
                    }
                    jsonObject.put("usages", jsonArray);
                }
            } else if (body instanceof BatchQueryRequest) {
                // Codes are copied as strings in the list's own order.
                BatchQueryRequest batchQueryRequest = (BatchQueryRequest) body;
                //put codes
                if (batchQueryRequest.getCodes() == null || batchQueryRequest.getCodes().size() == 0) {
                    jsonObject.put("codes", new JSONArray());
                } else {
                    JSONArray jsonArray = new JSONArray();
                    for (String code : batchQueryRequest.getCodes()) {
                        jsonArray.put(code);
                    }
                    jsonObject.put("codes", jsonArray);
                }
            } else if (body instanceof EventRequest) {
                // A null sdk_mode leaves the key out, for the same org.json reason as in the usage
                // branch.
                EventRequest eventRequest = (EventRequest) body;
                //put sdkmode
                jsonObject.put("sdk_mode", eventRequest.getSdk_mode());
                //put event list
                if (eventRequest.getEvents() == null || eventRequest.getEvents().size() == 0) {
                    jsonObject.put("events", new JSONArray());
                } else {
                    JSONArray jsonArray = new JSONArray();
                    for (BQMMEvent event : eventRequest.getEvents()) {
                        JSONObject json2 = new JSONObject();
                        //put event_title
                        json2.put("event_title", event.getEvent_title());
                        //put event_type
                        json2.put("event_type", event.getEvent_type());
                        //put timestamp
                        json2.put("timestamp", event.getTimestamp());
                        //put event_param
                        if (!isBlank(event.getEvent_param())) {
                            // The stored parameter string must itself be a JSON object; if it is
                            // not, the JSONException skips the remaining events and the events
                            // key, and the catch below still returns what was built so far, e.g.
                            // only sdk_mode.
                            json2.put("event_param", new JSONObject(event.getEvent_param()));
                        }
                        jsonArray.put(json2);
                    }
                    jsonObject.put("events", jsonArray);
                }
            }
        } catch (JSONException e1) {
            // Failures are only printed; the method never throws and returns the partially filled
            // object.
            e1.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Only null and the empty string count as blank; a string of spaces does not.
     */
    private static boolean isBlank(String s) {
        return s == null || s.equals("");
    }

}
