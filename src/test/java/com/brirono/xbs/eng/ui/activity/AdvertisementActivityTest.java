package com.brirono.xbs.eng.ui.activity;

import static com.brirono.xbs.eng.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.brirono.bos.BosServer;
import com.brirono.common.SpHelper;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.server.XbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private XbsServer server;
    private BosServer bos;

    @Before
    public void startServers() throws Exception {
        server = Screens.startServer();
        bos = BosServer.start(0);
    }

    @After
    public void stopServers() {
        server.stop();
        bos.stop();
    }

    @Test
    public void currentAdIsFetchedAndShownAtTheNextStartThenSkippedToTheMainScreen() throws Exception {
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
        String url = bos.endpoint() + "/xbs/ad/20302.png";
        new OkHttpClient().newCall(new Request.Builder().url(url).put(RequestBody.create(null, picture.toByteArray())).build())
                .execute().close();
        server.store.get("adv", "20302").addProperty("fileContent", url); // the current ad's picture, in the storage
        SpHelper prefs = new SpHelper("AppInfo");
        prefs.put(app, "isNotNewVersion", true);
        Robolectric.buildActivity(MainActivity.class).setup(); // asks for the latest ad and fetches its picture
        await(() -> prefs.getBoolean(app, "adPrepared"));
        Activity ad = Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(AdvertisementActivity.class, ad.getClass());
        View skip = ad.findViewById(R.id.tv_go);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // frames: the picture waits for its view's size
            return skip.getVisibility() == View.VISIBLE; // the picture shows and the countdown runs
        });
        skip.performClick();
        assertEquals(MainActivity.class, Screens.next(ad).getClass());
        ReflectionHelpers.callInstanceMethod(ad, "onDestroy");
        assertNull(shadowOf(ad).getNextStartedActivity()); // one main screen, not a second on closing
    }
}
