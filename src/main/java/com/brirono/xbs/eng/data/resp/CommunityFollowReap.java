/*
 * Response wrapper holding one CommunityFollow object as data alongside the fields inherited from
 * BaseResp.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommunityFollow;

/**
 * @描述:关注作者
 */

public class CommunityFollowReap extends BaseResp {
    private CommunityFollow data;

    public CommunityFollow getData() {
        return data;
    }

    public void setData(CommunityFollow data) {
        this.data = data;
    }
}
