/*
 * Carries the extra credentials sent when opening an IM connection: a client salt, a validation
 * signature and a token. Three constructors fill none, one or all of these fields. Any field that
 * is not passed stays null.
 */
package com.brirono.xbs.eng.bean.im;

public class CreateConnectExtra {

    /**
     * 客户端随机数
     */
    private String salt;
    /**
     * 签名结果，依次为connectId/userNo/randomNumber中心签名拼接字符串后的签名结果
     */
    private String validationMsg;
    /**
     * Token 信息
     */
    private String token;

    public CreateConnectExtra() {

    }

    /**
     * Sets only validationMsg, and leaves salt and token null for later setters.
     */
    public CreateConnectExtra(String validationMsg) {
        this.validationMsg = validationMsg;
    }

    /**
     * Arguments are taken in the order salt, signature, token; all three are Strings, so swapping
     * two of them compiles without any error.
     */
    public CreateConnectExtra(String salt, String validationMsg, String token) {
        this.salt = salt;
        this.validationMsg = validationMsg;
        this.token = token;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getValidationMsg() {
        return validationMsg;
    }

    public void setValidationMsg(String validationMsg) {
        this.validationMsg = validationMsg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
