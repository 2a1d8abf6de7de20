package com.brirono.xbs.eng.bean.device;

import com.brirono.xbs.eng.bean.BaseBean;

public class MyEquipment extends BaseBean {
    private String brand;
    private String deviceName;
    private String imageUrl;
    private String model;

    public MyEquipment(String id) {
        super(id);
    }

    public String getBrand() {
        return brand;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getModel() {
        return model;
    }
}
