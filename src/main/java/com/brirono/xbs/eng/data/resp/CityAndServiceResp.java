/*
 * Response wrapper adding one CityAndService object as data to the fields inherited from BaseResp.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CityAndService;

public class CityAndServiceResp extends BaseResp {
    private CityAndService data;

    public CityAndService getData() {
        return data;
    }

    public void setData(CityAndService data) {
        this.data = data;
    }
}
