/*
 * Holds one CommunityMilieu object as data and declares no superclass, unlike the list-based
 * CommunityMilieuResp.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommunityMilieu;

/**
 * @描述:更新
 */

public class CommunityMilieuResp2 {
    private CommunityMilieu data;

    public CommunityMilieu getData() {
        return data;
    }

    public void setData(CommunityMilieu data) {
        this.data = data;
    }
}
