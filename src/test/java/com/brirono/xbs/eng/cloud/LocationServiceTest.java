package com.brirono.xbs.eng.cloud;

import static org.junit.Assert.assertEquals;

import com.baidu.location.LocationClient;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.server.XbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private XbsServer backend;

    @Before
    public void startServer() throws Exception {
        backend = Screens.startServer();
    }

    @After
    public void stop() {
        backend.stop();
        LocationClient.clearDeviceLocation();
        LocationService.getInstance().stopAll();
    }

    @Test
    public void fixSetsTheCityItIsIn() {
        AppState.cityCode = null;
        AppState.cityName = null;
        LocationService.getInstance().stopAll();
        LocationService.getInstance().init(RuntimeEnvironment.getApplication()).startLocation(); // as App starts it

        LocationClient.setDeviceLocation(31.2304, 121.4737, "上海市", "上海市黄浦区人民大道200号");
        Screens.await(() -> AppState.cityCode != null);
        assertEquals("310100", AppState.cityCode);
        assertEquals("上海市", AppState.cityName);
    }
}
