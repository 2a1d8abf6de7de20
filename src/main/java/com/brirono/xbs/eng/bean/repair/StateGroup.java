package com.brirono.xbs.eng.bean.repair;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 任务状态分组：一个工作页签的名称及其包含的任务状态编码
 */
public class StateGroup implements Serializable {
    private String label;
    private ArrayList<String> codes;

    public String getLabel() {
        return label;
    }

    public ArrayList<String> getCodes() {
        return codes;
    }
}
