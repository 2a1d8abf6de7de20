/*
 * Response wrapper holding one CommunityLibrary object as data, the single-item counterpart of
 * CommunityLibraryResp.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommunityLibrary;

/**
 * @描述:我的资料库，删除，公开response
 */

public class CommunityLibraryResp2 extends BaseResp {
    private CommunityLibrary data;

    public CommunityLibrary getData() {
        return data;
    }

    public void setData(CommunityLibrary data) {
        this.data = data;
    }
}
