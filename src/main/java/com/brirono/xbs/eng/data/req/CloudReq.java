/*
 * Bundles four values fixed at construction; the class declares no getters or setters, so nothing
 * here changes or exposes them after the constructor runs.
 */
package com.brirono.xbs.eng.data.req;

public class CloudReq {
    private int visableType;    //可见类型(-1-不可见,0-token, 1-公开, 2-队员可见,3-管理者可见,4-老板可见)
    private int bussinessType;  //业务id
    private int dicType;    //原始文件类型
    private String targetId;

    public CloudReq(int visableType, int bussinessType, int dicType, String targetId) {
        this.visableType = visableType;
        this.bussinessType = bussinessType;
        this.dicType = dicType;
        this.targetId = targetId;
    }
}
