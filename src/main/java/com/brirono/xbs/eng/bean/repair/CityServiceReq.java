package com.brirono.xbs.eng.bean.repair;

import java.util.ArrayList;
import java.io.Serializable;

public class CityServiceReq implements Serializable {
    private ArrayList<String> cityIds;
    private ArrayList<String> repairServiceIds;

    public void setCityIds(ArrayList<String> cityIds) {
        this.cityIds = cityIds;
    }

    public void setRepairServiceIds(ArrayList<String> repairServiceIds) {
        this.repairServiceIds = repairServiceIds;
    }
}
