/*
 * Request body for connecting with another IM user. It bundles the target user, a message ID and
 * the connection credentials held in a CreateConnectExtra.
 */
package com.brirono.xbs.eng.bean.im;

public class FriendConnectReq {
    /**
     * 目标用户
     */
    private ImUser imUser;

    /**
     * 消息ID
     */
    private String msgId;

    /**
     * Stays null unless set; no default CreateConnectExtra instance is created here.
     */
    private CreateConnectExtra createConnectExtra;

    public ImUser getImUser() {
        return imUser;
    }

    public void setImUser(ImUser imUser) {
        this.imUser = imUser;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public CreateConnectExtra getCreateConnectExtra() {
        return createConnectExtra;
    }

    public void setCreateConnectExtra(CreateConnectExtra createConnectExtra) {
        this.createConnectExtra = createConnectExtra;
    }
}
