/*
 * Sends a batch of SDK events to the service's events callback endpoint. reportEvents builds the
 * request and tags it with an sdk_mode taken from the current edit type. sendEvents posts it and
 * turns the reply into an ApiResponse whose data must be a non-null string. The caller's callback
 * receives the outcome directly, both success and error.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.net.report;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.BaseResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.EventRequest;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.SopRequestManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter extends SopRequestManager {

	public static void reportEvents(List<BQMMEvent> events, final ModelResultCallback<String> callback){
		EventReporter sendTask = new EventReporter();
		EventRequest request = new EventRequest();
		// sdk_mode is "im" when the == test of BQMMConstant.BQMM_EDITTYPE against "bqmm_im" holds,
		// and "remark" in every other case.
		request.setSdk_mode(BQMMConstant.BQMM_EDITTYPE == "bqmm_im"?"im":"remark");
		request.setEvents(events);
		sendTask.sendEvents(request, callback);
	}

	 /**
	  * Success needs only a non-null data string; code and message are ignored here.
	  */
	 private Boolean isValid(ApiResponse<String> response) {
	        String lect= response.getData();
	        if (lect==null) {
	            return false;
	        }

	        return true;
	    }

	    /**
	     * data is null when the key is absent or JSON null, so isValid then rejects the reply.
	     */
	    private ApiResponse<String> parseResult(BaseResponse response) throws JSONException {
	        ApiResponse<String> result = new ApiResponse<>();
	        result.setCode(response.getCode());
	        result.setMessage(response.getMessage());

	        JSONObject apiResponse = new JSONObject(response.getBody());
	        result.setData(apiResponse.isNull("data") ? null : apiResponse.getString("data"));
	        return result;
	    }

	    /**
	     * JSON errors and replies with no data become callback.onError, and transport errors are
	     * forwarded to it unchanged.
	     */
	    public void sendEvents(EventRequest request, final ModelResultCallback<String> callback) {
	        final String url = "/callback/events";
	        ModelCallback apiCallback = new ModelCallback() {
	            @Override
	            public void onSuccess(BaseResponse response) {
	                try {
	                    ApiResponse<String> result = parseResult(response);
	                    if (isValid(result)) {
	                        callback.onSuccess(result);
	                    } else {
	                        callback.onError(new Exception("response is empty or not right"));
	                    }
	                } catch (JSONException e) {
	                    callback.onError(e);
	                }

	            }

	            @Override
	            public void onError(Throwable throwException) {
	                callback.onError(throwException);
	            }
	        };
	        postObject(url, request, apiCallback);
	    }
}
