/*
 * Records one skill of a service engineer: the RepairService and the RepairServiceItem detail they
 * can do, with engineer and service ids and a start date. The ids are separate Integers from the
 * objects, so nothing here keeps serviceId in step with repairService.
 */
package com.brirono.xbs.eng.bean.repair;

import com.brirono.xbs.eng.bean.BaseBean;

/**
 * 服务人员技能实体
 */
public class RepairEngineerSkill extends BaseBean {

    //入驻时间
    private String inDate;

    /**
     * Integer id for the engineer, whereas RepairEngineer itself is built with a String id.
     */
    private Integer engineerId;

    private Integer serviceId;

    /**
     * 服务项，暂存时只提供最后一层服务信息，提交时需包含完整的服务层级结构信息
     */
    private RepairService repairService;

    /**
     * 服务细项
     */
    private RepairServiceItem repairServiceItem;

    public RepairEngineerSkill() {
    }

    /**
     * Sets only engineerId; the service, the item, serviceId and inDate stay null until set.
     */
    public RepairEngineerSkill(Integer engineerId) {
        this.engineerId = engineerId;

    }

    public RepairService getRepairService() {
        return repairService;
    }

    /**
     * As with areas, a temporary save may hold only the last service level, while a submit needs
     * the full hierarchy; no check is made here.
     */
    public void setRepairService(RepairService repairService) {
        this.repairService = repairService;
    }

    public RepairServiceItem getRepairServiceItem() {
        return repairServiceItem;
    }

    public void setRepairServiceItem(RepairServiceItem repairServiceItem) {
        this.repairServiceItem = repairServiceItem;
    }

    public Integer getEngineerId() {
        return engineerId;
    }

    public void setEngineerId(Integer engineerId) {
        this.engineerId = engineerId;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    /**
     * Changing serviceId does not update repairService, and setting repairService does not update
     * serviceId.
     */
    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }
}
