package com.brirono.xbs.eng.bean.repair;

import java.io.Serializable;

public class RepairServiceEvaluatesBean implements Serializable {
}
