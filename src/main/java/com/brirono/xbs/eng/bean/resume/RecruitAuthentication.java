package com.brirono.xbs.eng.bean.resume;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.SysOrg;

public class RecruitAuthentication extends BaseBean {
    private SysFileMeta businessLicencePath;
    private SysFileMeta handIdCardReversePath;
    private SysFileMeta idCardFrontPath;
    private SysFileMeta idCardReversePath;
    private String isApproval;
    private String notApproval;
    private SysOrg org;

    public SysFileMeta getBusinessLicencePath() {
        return businessLicencePath;
    }

    public void setBusinessLicencePath(SysFileMeta businessLicencePath) {
        this.businessLicencePath = businessLicencePath;
    }

    public SysFileMeta getHandIdCardReversePath() {
        return handIdCardReversePath;
    }

    public void setHandIdCardReversePath(SysFileMeta handIdCardReversePath) {
        this.handIdCardReversePath = handIdCardReversePath;
    }

    public SysFileMeta getIdCardFrontPath() {
        return idCardFrontPath;
    }

    public void setIdCardFrontPath(SysFileMeta idCardFrontPath) {
        this.idCardFrontPath = idCardFrontPath;
    }

    public SysFileMeta getIdCardReversePath() {
        return idCardReversePath;
    }

    public void setIdCardReversePath(SysFileMeta idCardReversePath) {
        this.idCardReversePath = idCardReversePath;
    }

    public String getIsApproval() {
        return isApproval;
    }

    public String getNotApproval() {
        return notApproval;
    }

    public SysOrg getOrg() {
        return org;
    }

    public void setOrg(SysOrg org) {
        this.org = org;
    }
}
