/*
 * Holds one CommunityLikedNumRecord as data; it declares no superclass, so no BaseResp fields come
 * with it.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommunityLikedNumRecord;

public class CommunityLikedNumRecordResp {

    private CommunityLikedNumRecord data;

    public CommunityLikedNumRecord getData() {
        return data;
    }

    public void setData(CommunityLikedNumRecord data) {
        this.data = data;
    }
}
