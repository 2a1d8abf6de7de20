/*
 * Response wrapper adding one BankStatementDetail as data on top of the fields BaseResp provides.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.BankStatementDetail;

public class BankStatementDetailResp extends BaseResp {
    private BankStatementDetail data;

    public BankStatementDetail getData() {
        return data;
    }

    public void setData(BankStatementDetail data) {
        this.data = data;
    }
}
