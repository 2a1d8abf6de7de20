/*
 * Holds a list of CommunityAnswer items as data; it declares no superclass, so it carries no
 * BaseResp fields.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommunityAnswer;

import java.util.List;

public class CommunityAnswerResp {
    private List<CommunityAnswer> data;

    public List<CommunityAnswer> getData() {
        return data;
    }

    public void setData(List<CommunityAnswer> data) {
        this.data = data;
    }
}
