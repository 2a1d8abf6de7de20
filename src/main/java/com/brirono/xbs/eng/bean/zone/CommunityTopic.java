package com.brirono.xbs.eng.bean.zone;

import com.brirono.xbs.eng.bean.BaseBean;

public class CommunityTopic extends BaseBean {
    private String titleLabel;

    public String getTitleLabel() {
        return titleLabel;
    }
}
