package com.brirono.cloud;

/**
 * 获取云存储临时授权（STS）的请求体
 */
public class StsTokenReq {

    /** 可见范围：-1 不可见，0 令牌，1 公开，2 团队，3 管理者，4 老板 */
    private Integer visableType;
    /** 业务类型 */
    private Integer bussinessType;
    /** 目录类型 */
    private Integer dicType;
    /** 目标 ID */
    private String targetId;

    public StsTokenReq(Integer visableType, Integer bussinessType, Integer dicType, String targetId) {
        this.visableType = visableType;
        this.bussinessType = bussinessType;
        this.dicType = dicType;
        this.targetId = targetId;
    }
}
