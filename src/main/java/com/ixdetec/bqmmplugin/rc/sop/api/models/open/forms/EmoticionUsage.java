/*
 * One emoji usage record, serializable through BaseModel; JsonBodyBuilder turns each instance
 * inside an EmoticionUsageRequest into an object with emoji_id, emoji_text, action and package_id
 * keys.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms;

import com.ixdetec.bqmmplugin.rc.sop.api.models.BaseModel;

public class EmoticionUsage extends BaseModel {

    private static final long serialVersionUID = -2040052239439551219L;

    private String emojiId;

    private String action;

    private String emojiText;

    /**
     * Named like its JSON key; JsonBodyBuilder omits package_id from the output when this is null
     * or empty.
     */
    private String package_id;

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public void setEmojiText(String emojiText) {
        this.emojiText = emojiText;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

}
