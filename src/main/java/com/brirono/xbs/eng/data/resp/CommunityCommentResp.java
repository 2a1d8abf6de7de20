/*
 * Response wrapper holding a list of CommunityComment items as data alongside the fields inherited
 * from BaseResp.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommunityComment;

import java.util.List;

public class CommunityCommentResp extends BaseResp {
    private List<CommunityComment> data;

    public List<CommunityComment> getData() {
        return data;
    }

    public void setData(List<CommunityComment> data) {
        this.data = data;
    }
}
