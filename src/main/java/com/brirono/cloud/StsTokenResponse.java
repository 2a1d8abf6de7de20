package com.brirono.cloud;

/**
 * 云存储临时授权：桶、对象目录、访问域名后缀和临时密钥
 */
public class StsTokenResponse {

    private String bucketName;
    /** 对象 key 的目录前缀 */
    private String objectKey;
    /** 桶名之后的域名后缀，如 .bj.bcebos.com */
    private String uriSuffix;
    private GetSessionTokenResponse getSessionTokenResponse;

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getUriSuffix() {
        return uriSuffix;
    }

    public GetSessionTokenResponse getGetSessionTokenResponse() {
        return getSessionTokenResponse;
    }
}
