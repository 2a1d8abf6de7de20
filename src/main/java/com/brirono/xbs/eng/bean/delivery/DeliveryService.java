/*
 * Adds unit, unit label, ykg and total fields to RepairService, with a plain getter and setter for
 * each.
 */
package com.brirono.xbs.eng.bean.delivery;

import com.brirono.xbs.eng.bean.repair.RepairService;

import java.math.BigDecimal;

public class DeliveryService  extends RepairService{
    private String unit;
    private  String unitLabel;
    /**
     * ykg is typed as the abstract Number, so it can hold any numeric subclass, and callers must
     * convert it, for example with doubleValue(), before doing arithmetic. total is a BigDecimal
     * and is not derived from ykg here.
     */
    private Number ykg;
    private BigDecimal total;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Number getYkg() {
        return ykg;
    }

    public void setYkg(Number ykg) {
        this.ykg = ykg;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public String getUnitLabel() {
        return unitLabel;
    }

    public void setUnitLabel(String unitLabel) {
        this.unitLabel = unitLabel;
    }
}
