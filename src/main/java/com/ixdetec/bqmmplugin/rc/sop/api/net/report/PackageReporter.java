package com.ixdetec.bqmmplugin.rc.sop.api.net.report;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.BaseResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.SopRequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the service that an action happened on an emoticon package. reportPackage issues the call
 * and only logs the outcome. sendPackageAction sends a GET to the package's callback path with the
 * action in a parameter map, then passes the reply through parseResult and isValid before calling
 * back.
 */
public class PackageReporter extends SopRequestManager{
	
	 public static void reportPackage(String guid, final String action){
	        PackageReporter sendTask = new PackageReporter();
	        sendTask.sendPackageAction(guid, action, new ModelResultCallback<String>() {
	            @Override
	            public void onSuccess(ApiResponse<String> response) {
	                // The action and the response code are joined with no separator, so action
	                // "show" with code 200 logs "show200 success".
	                KJLoger.debug("BQMMSDK packageCallback:"+ action + response.getCode() + " success" );
	            }

	            @Override
	            public void onError(Throwable throwException) {
	                // The throwable's message is not logged, so each failure logs the same fixed
	                // text.
	                KJLoger.debug("BQMMSDK packageCallback:Show error");
	            }
	        });
	    }
	
    /**
     * The action is the only entry in the parameter map sent with the GET to /callback/package/
     * followed by the guid. JSON errors and replies with no data become callback.onError.
     */
    private void sendPackageAction(String guid, String action, final ModelResultCallback<String> callback){
        Map<String, String> params = new HashMap<>();
        params.put("action", action);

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
        String url = "/callback/package/"+ guid;
        getWithParams(url, "", params, apiCallback);
    }

    /**
     * Success needs only a non-null data string; the response code is not checked.
     */
    private Boolean isValid(ApiResponse<String> response) {
        String lect= response.getData();
        if (lect==null) {
            return false;
        }

        return true;
    }

    /**
     * data is null when the key is absent or JSON null, which makes isValid fail and routes the
     * reply to onError.
     */
    private ApiResponse<String> parseResult(BaseResponse response) throws JSONException {
        ApiResponse<String> result = new ApiResponse<>();
        result.setCode(response.getCode());
        result.setMessage(response.getMessage());

        JSONObject apiResponse = new JSONObject(response.getBody());
        result.setData(apiResponse.isNull("data") ? null : apiResponse.getString("data"));
        return result;
    }
}
