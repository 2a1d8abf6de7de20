package com.brirono.widget.photoview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    @Test
    public void showsTheImageAtTheGivenIndex() {
        ViewGroup root = start(1, "/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg");
        assertEquals(1, ((ViewPager) root.getChildAt(0)).getCurrentItem());
        assertEquals("2/3", ((TextView) root.getChildAt(1)).getText().toString());
    }

    private static ViewGroup start(int index, String... urls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class);
        intent.putExtra("image_index", index);
        intent.putExtra("image_urls", new ArrayList<>(Arrays.asList(urls)));
        PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(0);
    }
}
