/*
 * Describes a user found through IM. It pairs the User record with two flags: whether this is the
 * current user and whether the user may be added as a friend.
 */
package com.brirono.xbs.eng.bean.im;

import com.brirono.xbs.eng.bean.user.User;

public class ImUserResponse {
    /**
     * 用户信息
     */
    private User user;
    /**
     * 是否是当前用户
     */
    private boolean me;
    /**
     * 是否可添加好友
     */
    private boolean addAble;

    /**
     * Both flags are primitive booleans that default to false, so a response that omits them reads
     * as not-me and not addable.
     */
    public boolean isMe() {
        return me;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public boolean isAddAble() {
        return addAble;
    }

    public void setAddAble(boolean addAble) {
        this.addAble = addAble;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
