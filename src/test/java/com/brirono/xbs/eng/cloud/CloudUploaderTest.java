package com.brirono.xbs.eng.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirono.bos.BosServer;
import com.brirono.xbs.eng.Screens;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.server.XbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class CloudUploaderTest {
    private BosServer bos;
    private XbsServer backend;
    private final List<String> events = new ArrayList<>();
    private boolean loaded;

    @Before
    public void startServers() throws Exception {
        bos = Screens.startStorage();
        backend = Screens.startServer();
        Screens.login(backend, "13800000001");
    }

    @After
    public void stopServers() {
        backend.stop();
        bos.stop();
    }

    @Test
    public void photoLandsInStorageAndItsUrlComesBack() throws Exception {
        byte[] photo = bytes(20 * 1024);
        CloudFile file = new CloudFile(1, write("photo.jpg", photo), null);
        CloudUploader.getInstance().setTokenParams(2, 1, 7, "T1").setFiles(Collections.singletonList(file)).upload(listener());
        await();
        String url = file.getNewUrl();
        assertTrue(url, url.startsWith("https://xbs.bos.localhost/7/T1/") && url.endsWith(".jpg"));
        assertArrayEquals(photo, bos.getObject("xbs", url.substring("https://xbs.bos.localhost/".length())));
        assertEquals("[progress 1/1]", events.toString());
    }

    @Test
    public void largeFileGoesUpInParts() throws Exception {
        byte[] video = bytes(2 * 1024 * 1024 + 300);
        CloudFile file = new CloudFile(2, write("video.mp4", video), null);
        CloudUploader.getInstance().setTokenParams(2, 1, 6, "T2").setUploadFiles(true, Collections.singletonList(file)).upload(listener());
        await();
        String url = file.getNewUrl();
        assertTrue(url, url.startsWith("https://xbs.bos.localhost/6/T2/") && url.endsWith(".mp4"));
        assertArrayEquals(video, bos.getObject("xbs", url.substring("https://xbs.bos.localhost/".length())));
        assertEquals("[progress 0/3, progress 1/3, progress 2/3]", events.toString());
    }

    private CloudFileListener listener() {
        return new CloudFileListener() {
            @Override
            public void onFilesLoaded(List<CloudFile> files) {
                loaded = true;
            }

            @Override
            public void onFileSaved(String uploadRef) {
                events.add(uploadRef);
            }

            @Override
            public void onProgress(int state, int progress) {
                events.add("progress " + state + "/" + progress);
            }
        };
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return data;
    }

    private static String write(String name, byte[] data) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), System.nanoTime() + name);
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file.getPath();
    }

    private void await() {
        long end = System.currentTimeMillis() + 20000;
        while (!loaded) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer: " + events);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
