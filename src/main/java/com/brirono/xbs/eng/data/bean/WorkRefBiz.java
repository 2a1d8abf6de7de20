/*
 * Adds a single organization-id string, with plain accessors, to whatever BaseBean already
 * carries.
 */
package com.brirono.xbs.eng.data.bean;

public class WorkRefBiz extends BaseBean {
    /*org_id*/
    private  String sysOrgId;

    public String getSysOrgId() {
        return sysOrgId;
    }

    public void setSysOrgId(String sysOrgId) {
        this.sysOrgId = sysOrgId;
    }
}
