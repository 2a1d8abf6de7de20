/*
 * Reports one user action on a set of emoticons to the service's emoji callback endpoint.
 * reportUsage turns each emoticon into a usage record carrying the same action. sendUsage then
 * posts the request through the inherited postObject and passes the reply through parseResult and
 * isValid before calling back. reportUsage only logs the outcome, so its callers get no result.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.net.report;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.BaseResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.EmoticionUsage;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.EmoticionUsageRequest;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.ModelResultCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.net.SopRequestManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmoticonUsageReporter extends SopRequestManager{

	 /**
	  * Builds one record per emoticon, in list order. An empty list still sends a request with no
	  * usages, and a null list throws NullPointerException before anything is sent.
	  */
	 public static void reportUsage(final String action, List<Emoticon> emoticons){
	        EmoticonUsageReporter sendTask = new EmoticonUsageReporter();
	        EmoticionUsageRequest request = new EmoticionUsageRequest();
	        List<EmoticionUsage> usages = new ArrayList<>();
	        for (int i = 0; i < emoticons.size(); i++) {
	            EmoticionUsage usage = new EmoticionUsage();
	            usage.setEmojiId(emoticons.get(i).getGuid());
	            usage.setAction(action);
	            usage.setEmojiText(emoticons.get(i).getEmoText());
	            usage.setPackage_id(emoticons.get(i).getPackage_id());
	            usages.add(usage);
	        }
	        request.setUsages(usages);
	        sendTask.sendUsage(request, new ModelResultCallback<String>() {
	            @Override
	            public void onSuccess(ApiResponse<String> response) {
	                // response.getData() is non-null here, because sendUsage reports success only
	                // after isValid has passed.
	                KJLoger.debug("BQMMSDK EmojiCallback:"+ action+" success" + ";" + "detailed: " + response.getData());
	            }

	            @Override
	            public void onError(Throwable throwException) {
	                KJLoger.debug("BQMMSDK EmojiCallback:"+ action+" error" + "  " +throwException.getMessage());
	            }
	        });
	    }
	
	   /**
	    * Success depends only on a non-null data string; code and message are not checked.
	    */
	   private Boolean isValid(ApiResponse<String> response) {
        String lect= response.getData();
        if (lect==null) {
            return false;
        }

        return true;
    }

    /**
     * Code and message come from the raw response. data is null when the key is absent or JSON
     * null, which makes isValid fail.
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
     * A JSON parse failure, an empty data field and a transport error all reach callback.onError;
     * only a reply with a data string reaches onSuccess.
     */
    public void sendUsage(EmoticionUsageRequest request, final ModelResultCallback<String> callback) {

        final String url = "/callback/emojis";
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
