/*
 * Holds a list of CommunityMilieu items as data; it extends BaseBean, not BaseResp, so it inherits
 * BaseBean's members instead.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.BaseBean;
import com.brirono.xbs.eng.data.bean.CommunityMilieu;

import java.util.List;

public class CommunityMilieuResp extends BaseBean {
    private List<CommunityMilieu> data;

    public List<CommunityMilieu> getData() {
        return data;
    }

    public void setData(List<CommunityMilieu> data) {
        this.data = data;
    }
}
