package com.brirono.provider.file.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private final List<String> picked = new ArrayList<>();

    @Test
    public void optionPickerHandsTheDraggedToItemToItsListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        OptionPicker2 picker = new OptionPicker2(activity, Arrays.asList("小学", "初中", "高中", "大学"));
        picker.setSelectedItem("初中");
        picker.setOnPickListener((index, item) -> picked.add(index + " " + item));
        picker.show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = find(dialog.getWindow().getDecorView(), WheelView.class, null);
        drag(wheel, -wheel.getHeight() / 5); // one item up: the next one
        find(dialog.getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertEquals("[2 高中]", picked.toString());
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void dateTimePickerHandsOverZeroPaddedParts() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DateTimePicker picker = new DateTimePicker(activity, 3);
        picker.setDateRangeStart(2024, 3, 5);
        picker.setSelectedItem(2024, 2, 1, 7, 5); // before the range start: the start day is chosen
        picker.setOnDateTimePickListener((y, m, d, h, min) -> picked.add(y + "-" + m + "-" + d + " " + h + ":" + min));
        picker.show();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertEquals("[2024-03-05 07:05]", picked.toString());
    }

    private static void drag(View view, int dy) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
