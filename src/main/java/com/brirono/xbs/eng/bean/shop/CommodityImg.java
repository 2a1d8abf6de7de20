package com.brirono.xbs.eng.bean.shop;

import com.brirono.xbs.eng.bean.SysFileMeta;

public class CommodityImg extends SysFileMeta {
}
