/*
 * Links one user to a related business item as a participant. It records the item, its business
 * type, the organization id, the participant type and memo, and an executor status, and the
 * accessors store and return each field unchanged.
 */
package com.brirono.xbs.eng.bean.screen;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.user.User;

public class WorkParticipant extends BaseBean {
    private WorkRefBiz workRefBiz;    //跟单
    /**
     * Stored separately from workRefBiz, so nothing here keeps this type consistent with the
     * linked item.
     */
    private Integer refBizType;    //业务类型
    private String sysOrgId;
    private String participantType;    //参与人类型
    private String participantMemo;    //参与人备注
    /**
     * The field and its accessors keep the spelling executorStauts. It is a boxed Integer that
     * stays null until set, so check it before unboxing.
     */
    private Integer executorStauts;    //执行人
    private User user;    //参与人

    public String getSysOrgId() {
        return sysOrgId;
    }

    public void setSysOrgId(String sysOrgId) {
        this.sysOrgId = sysOrgId;
    }

    public WorkRefBiz getWorkRefBiz() {
        return workRefBiz;
    }

    public void setWorkRefBiz(WorkRefBiz workRefBiz) {
        this.workRefBiz = workRefBiz;
    }

    public Integer getRefBizType() {
        return refBizType;
    }

    public void setRefBizType(Integer refBizType) {
        this.refBizType = refBizType;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getParticipantMemo() {
        return participantMemo;
    }

    public void setParticipantMemo(String participantMemo) {
        this.participantMemo = participantMemo;
    }

    public String getParticipantType() {
        return participantType;
    }

    public void setParticipantType(String participantType) {
        this.participantType = participantType;
    }

    public Integer getExecutorStauts() {
        return executorStauts;
    }

    public void setExecutorStauts(Integer executorStauts) {
        this.executorStauts = executorStauts;
    }
}
