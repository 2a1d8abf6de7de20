/*
 * Links one Office to one Area, held in sysArea, and adds nothing to BaseBean beyond these two
 * references and their plain accessors.
 */
package com.brirono.xbs.eng.bean.address;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.resume.Office;

public class OfficeArea extends BaseBean{
    private Office office;
    private Area sysArea;

    public Office getOffice() {
        return office;
    }

    public void setOffice(Office office) {
        this.office = office;
    }

    public Area getSysArea() {
        return sysArea;
    }

    public void setSysArea(Area sysArea) {
        this.sysArea = sysArea;
    }
}
