package com.brirono.xbs.eng.bean.screen;

import java.io.Serializable;

public class RepairServiceAssess implements Serializable {
}
