/*
 * Response wrapper holding one CommunityQuestion as data, the single-item counterpart of the
 * list-based CommunityQuestionResp.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommunityQuestion;

public class CommunityQuestionResp2 extends BaseResp {

    private CommunityQuestion data;

    public CommunityQuestion getData() {
        return data;
    }

    public void setData(CommunityQuestion data) {
        this.data = data;
    }


}
