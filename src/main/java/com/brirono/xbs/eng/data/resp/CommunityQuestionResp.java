/*
 * Holds a list of CommunityQuestion items as data; it declares no superclass, so no BaseResp
 * fields come with it.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommunityQuestion;

import java.util.List;

public class CommunityQuestionResp {
    private List<CommunityQuestion> data;

    public List<CommunityQuestion> getData() {
        return data;
    }

    public void setData(List<CommunityQuestion> data) {
        this.data = data;
    }
}
