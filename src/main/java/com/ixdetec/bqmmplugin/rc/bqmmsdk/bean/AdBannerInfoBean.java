package com.ixdetec.bqmmplugin.rc.bqmmsdk.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A store banner with the packages it shows.
 */
public class AdBannerInfoBean implements Serializable {

    private String guid;
    private String bannerName;
    private String codeField;
    private boolean active;
    private Date createtime;
    private Date updatetime;
    private List<EmojiPackage> emojiPackages;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public void setCodeField(String codeField) {
        this.codeField = codeField;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public void setUpdatetime(Date updatetime) {
        this.updatetime = updatetime;
    }

    public List<EmojiPackage> getEmojiPackages() {
        return emojiPackages;
    }

    public void setEmojiPackages(List<EmojiPackage> emojiPackages) {
        this.emojiPackages = emojiPackages;
    }
}
