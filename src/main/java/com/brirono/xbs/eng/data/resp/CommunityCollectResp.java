/*
 * Response wrapper holding one CommunityCollect object as data alongside the fields inherited from
 * BaseResp.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommunityCollect;

public class CommunityCollectResp extends BaseResp {

    private CommunityCollect data;

    public CommunityCollect getData() {
        return data;
    }

    public void setData(CommunityCollect data) {
        this.data = data;
    }
}
