package com.ixdetec.bqmmplugin.rc.bqmmsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A store category with its packages.
 */
public class PackageCategoryBean implements Serializable {

    private String guid;
    private String categoryName;
    private String codeField;
    private boolean active;
    private List<EmojiPackage> emojiPackages;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCodeField(String codeField) {
        this.codeField = codeField;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<EmojiPackage> getEmojiPackages() {
        return emojiPackages;
    }

    public void setEmojiPackages(List<EmojiPackage> emojiPackages) {
        this.emojiPackages = emojiPackages;
    }
}
