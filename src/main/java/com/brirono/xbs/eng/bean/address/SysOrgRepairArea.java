/*
 * Associates a SysOrg with an Area as a single BaseBean record; both references start null and
 * change only through the plain setters.
 */
package com.brirono.xbs.eng.bean.address;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.user.SysOrg;

public class SysOrgRepairArea extends BaseBean {
    private Area area;
    private SysOrg org;

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public SysOrg getOrg() {
        return org;
    }

    public void setOrg(SysOrg org) {
        this.org = org;
    }
}
