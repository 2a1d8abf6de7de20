/*
 * Extends SysFileMeta with the id of the commodity evaluation the file belongs to.
 */
package com.brirono.xbs.eng.bean.shop;

import com.brirono.xbs.eng.bean.SysFileMeta;

public class CommodityEvaluateAttachment extends SysFileMeta {

    public CommodityEvaluateAttachment() {
    }

    /**
     * Passes the three file values straight to SysFileMeta's constructor; the evaluation id stays
     * null until set.
     */
    public CommodityEvaluateAttachment(String fileContent, String oldFileContent, String fileStatus) {
        super(fileContent, oldFileContent, fileStatus);
    }

    private String commodityEvaluateId;

    public String getCommodityEvaluateId() {
        return commodityEvaluateId;
    }

    public void setCommodityEvaluateId(String commodityEvaluateId) {
        this.commodityEvaluateId = commodityEvaluateId;
    }
}
