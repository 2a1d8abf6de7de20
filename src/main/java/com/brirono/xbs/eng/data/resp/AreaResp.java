/*
 * Response wrapper that adds a single Area as data to whatever BaseResp carries.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.Area;

public class AreaResp extends BaseResp {

    private Area data;


    public Area getData() {
        return data;
    }

    public void setData(Area data) {
        this.data = data;
    }
}
