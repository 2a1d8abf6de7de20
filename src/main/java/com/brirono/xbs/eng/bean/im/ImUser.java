package com.brirono.xbs.eng.bean.im;

import com.brirono.xbs.eng.bean.BaseBean;
import java.util.List;

public class ImUser extends BaseBean {
    private List<UserInfo1> friends;

    public ImUser(String id) {
        super(id);
    }

    public List<UserInfo1> getFriends() {
        return friends;
    }
}
