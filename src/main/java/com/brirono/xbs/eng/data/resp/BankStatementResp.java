/*
 * Response wrapper carrying a list of BankStatement records as data; the list stays null until the
 * setter is called.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.BankStatement;

import java.util.List;

public class BankStatementResp extends BaseResp {
    private List<BankStatement> data;

    public List<BankStatement> getData() {
        return data;
    }

    public void setData(List<BankStatement> data) {
        this.data = data;
    }
}
