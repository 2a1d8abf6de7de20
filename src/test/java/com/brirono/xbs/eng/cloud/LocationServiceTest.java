package com.brirono.xbs.eng.cloud;

import static org.junit.Assert.assertEquals;

import com.baidu.location.LocationClient;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.base.AppState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private HttpServer backend;

    @Before
    public void startAreaLookup() throws Exception {
        // Until the backend replacement serves it: /a/area/getAreaByName answers the area of the city it is sent.
        backend = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        backend.createContext("/a/area/getAreaByName", exchange -> {
            JsonObject req = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            String name = req.get("name").getAsString();
            JsonObject area = new JsonObject();
            area.addProperty("id", name.equals("上海市") ? "310100" : name.equals("南京市") ? "320100" : null);
            area.addProperty("name", name);
            JsonObject answer = new JsonObject();
            answer.addProperty("returnCode", "200");
            answer.addProperty("returnMsg", "成功");
            answer.add("data", area.get("id").isJsonNull() ? null : area);
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        backend.start();
        HttpsContext.host = "http://127.0.0.1:" + backend.getAddress().getPort();
    }

    @After
    public void stop() {
        backend.stop(0);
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
        LoginManagerTest.await(() -> AppState.cityCode != null);
        assertEquals("310100", AppState.cityCode);
        assertEquals("上海市", AppState.cityName);
    }
}
