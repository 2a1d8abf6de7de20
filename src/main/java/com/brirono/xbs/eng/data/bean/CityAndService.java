package com.brirono.xbs.eng.data.bean;

import java.util.ArrayList;

/**
 * Description:传递选择的城市和服务的数据类
 */
public class CityAndService {
    private ArrayList<Area> selectedAreas;
    private ArrayList<RepairService> selectedServices;

    public ArrayList<Area> getSelectedAreas() {
        return selectedAreas;
    }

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
