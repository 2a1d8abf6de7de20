/*
 * Serializable bean holding the parameters of a single emoji event, read and written only through
 * its getters and setters; string fields start as null, while the two int fields start at -1.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms;

import java.io.Serializable;

public class BQMMEventParam implements Serializable {

    /**
     * Fixed so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 2498248783143549690L;

    private String emojiCode;

    private String unicodeString;

    /**
     * Starts at -1 rather than 0, so a never-set index differs from an explicit 0.
     */
    private int index = -1;

    private String keyword;

    /**
     * Held as a String, so it stays null until set instead of defaulting to false.
     */
    private String isNew;

    /**
     * Like index, defaults to -1 when never set.
     */
    private int promotion = -1;

    private String categoryId;

    private String emojiId;

    /**
     * Held as a String; no unit or format is enforced here.
     */
    private String duration;

    private String packageId;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getPromotion() {
        return promotion;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getEmojiCode() {
        return emojiCode;
    }

    public void setEmojiCode(String emojiCode) {
        this.emojiCode = emojiCode;
    }

    public String getUnicodeString() {
        return unicodeString;
    }

    public void setUnicodeString(String unicodeString) {
        this.unicodeString = unicodeString;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
