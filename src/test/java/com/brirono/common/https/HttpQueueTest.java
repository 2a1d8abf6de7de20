package com.brirono.common.https;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirono.xbs.eng.bean.news.SysNews;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.server.XbsServer;
import com.yanzhenjie.nohttp.RequestMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpQueueTest {
    private XbsServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = XbsServer.start(0);
        HttpsContext.host = server.url();
        HttpsContext.userToken = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void userCallWithoutTokenFails() {
        BeanRequest<User> request = new BeanRequest<>("/a/u/user/getUserInfo", RequestMethod.GET, User.class);
        HttpQueue.getInstance().request(request, new HttpListener<BaseResp<User>>() {
            @Override
            public void onSucceed(BaseResp<User> response) {
                results.add("succeeded");
            }

            @Override
            public void onFailed(String code, String msg) {
                results.add(code + " " + msg);
            }
        });
        await();
        assertEquals("[401 未登录或登录已过期]", results.toString());
    }

    @Test
    public void listIsPagedByPathSegments() {
        BeanListRequest<SysNews> request = new BeanListRequest<>("/a/sysNews/getInfo/1", RequestMethod.GET, SysNews.class);
        request.path(2).path("2");
        HttpQueue.getInstance().request(request, new HttpListener<BaseResp<List<SysNews>>>() {
            @Override
            public void onSucceed(BaseResp<List<SysNews>> response) {
                for (SysNews news : response.getData()) results.add(news.getId());
            }
        });
        await();
        assertEquals("[106, 107]", results.toString()); // the 3rd and 4th news of type 1
    }

    private void await() {
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
