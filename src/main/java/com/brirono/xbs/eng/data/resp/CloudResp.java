/*
 * Response wrapper holding one CloudBucket as data alongside the fields BaseResp provides.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CloudBucket;

public class CloudResp extends BaseResp {

    private CloudBucket data;

    public CloudBucket getData() {
        return data;
    }

    public void setData(CloudBucket data) {
        this.data = data;
    }
}
