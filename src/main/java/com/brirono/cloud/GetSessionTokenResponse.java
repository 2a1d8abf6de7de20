package com.brirono.cloud;

/**
 * STS 临时密钥
 */
public class GetSessionTokenResponse {

    private String accessKeyId;
    private String secretAccessKey;
    private String sessionToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
