package com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos;

import com.ixdetec.bqmmplugin.rc.sop.api.models.BaseModel;

import java.util.List;

/**
 * An emoticon as the server describes it.
 */
public class Emoticon extends BaseModel {

    private String guid;
    private String emoText;
    private String emoCode;
    private String thumbail;
    private String mainImage;
    private String package_id;
    private List<Tags> tags;
    private boolean isEmoji;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getEmoText() {
        return emoText;
    }

    public void setEmoText(String emoText) {
        this.emoText = emoText;
    }

    public String getEmoCode() {
        return emoCode;
    }

    public void setEmoCode(String emoCode) {
        this.emoCode = emoCode;
    }

    public String getThumbail() {
        return thumbail;
    }

    public void setThumbail(String thumbail) {
        this.thumbail = thumbail;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public void setTags(List<Tags> tags) {
        this.tags = tags;
    }

    public boolean getIsEmoji() {
        return isEmoji;
    }

    public void isEmoji(boolean isEmoji) {
        this.isEmoji = isEmoji;
    }
}
