package com.brirono.xbs.eng.bean.shop;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.SysFileMeta;

public class CommodityMinorCategory extends BaseBean {
    private SysFileMeta img;
    private String name;

    public SysFileMeta getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
