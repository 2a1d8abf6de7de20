/*
 * Holds a list of CommunityLabel items as data; it extends BaseBean, not BaseResp, so it inherits
 * BaseBean's members instead.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.BaseBean;
import com.brirono.xbs.eng.data.bean.CommunityLabel;

import java.util.List;

/**
 * @描述:标签response
 */

public class CommunityLabelResp extends BaseBean {
    private List<CommunityLabel> data;

    public List<CommunityLabel> getData() {
        return data;
    }

    public void setData(List<CommunityLabel> data) {
        this.data = data;
    }
}
