/*
 * Holds the city-level areas and the repair service items that were selected, as two lists set by
 * the caller.
 */
package com.brirono.xbs.eng.bean.repair;

import com.brirono.xbs.eng.bean.address.Area;

import java.util.ArrayList;

public class CityAndService {
    //选择的维修区域（市级）
    private ArrayList<Area> selectedAreas;

    //选择的维修服务项
    private ArrayList<RepairService> selectedServices;

    public ArrayList<Area> getSelectedAreas() {
        return selectedAreas;
    }

    /**
     * The list reference is stored, not copied, so later changes the caller makes to the list show
     * through the getter.
     */
    public void setSelectedAreas(ArrayList<Area> selectedAreas) {
        this.selectedAreas = selectedAreas;
    }

    public ArrayList<RepairService> getSelectedServices() {
        return selectedServices;
    }

    public void setSelectedServices(ArrayList<RepairService> selectedServices) {
        this.selectedServices = selectedServices;
    }
}
