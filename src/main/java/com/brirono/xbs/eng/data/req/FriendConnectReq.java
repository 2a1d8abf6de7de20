/*
 * Request body holding an IM user, extra connection data and a message id, each set and read
 * through plain accessors with no validation; only the implicit no-argument constructor exists, so
 * every field starts null.
 */
package com.brirono.xbs.eng.data.req;

import com.brirono.xbs.eng.data.bean.CreateConnectExtra;
import com.brirono.xbs.eng.data.bean.ImUser;

public class FriendConnectReq {

   private ImUser imUser;
   private CreateConnectExtra createConnectExtra;
   private String msgId;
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
