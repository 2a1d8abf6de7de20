package com.brirono.provider.file.picker;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * 单列选择：点“确定”时把选中项的下标和文字交给 OnPickListener
 */
public class OptionPicker2 extends WheelPicker {

    private final List<String> labels;
    private int selectedIndex;
    private WheelView wheel;
    private OnPickListener onPickListener;

    public OptionPicker2(Activity activity, List<String> labels) {
        super(activity);
        this.labels = labels;
    }

    /** 预先选中的一项（不在列表中时选第一项） */
    public void setSelectedItem(String label) {
        selectedIndex = Math.max(0, labels.indexOf(label));
    }

    public void setOnPickListener(OnPickListener listener) {
        onPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        wheel = makeWheel(labels.toArray(new String[0]), selectedIndex);
        return row(wheel);
    }

    @Override
    protected void onSubmit() {
        selectedIndex = wheel.getSelected();
        if (onPickListener != null && selectedIndex < labels.size()) {
            onPickListener.onPicked(selectedIndex, labels.get(selectedIndex));
        }
    }

    public interface OnPickListener {
        void onPicked(int index, String item);
    }
}
