package com.brirono.provider.file.picker;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * 两列选择（如最低、最高薪资）：点“确定”时把两列选中的下标交给 OnPickListener
 */
public class OptionPicker extends WheelPicker {

    private final List<String> firstLabels;
    private final List<String> secondLabels;
    private int firstIndex;
    private int secondIndex;
    private WheelView firstWheel;
    private WheelView secondWheel;
    private OnPickListener onPickListener;

    public OptionPicker(Activity activity, List<String> firstLabels, List<String> secondLabels) {
        super(activity);
        this.firstLabels = firstLabels;
        this.secondLabels = secondLabels;
    }

    public void setSelectedIndex(int firstIndex, int secondIndex) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    /** 滚轮分隔线是否显示 */
    public void setDividerVisible(boolean visible) {
        setLineVisible(visible);
    }

    /** 滚轮区域的左右、上下留白（dp） */
    public void setContentPadding(int horizontal, int vertical) {
        paddingHorizontal = horizontal;
        paddingVertical = vertical;
    }

    public void setOnPickListener(OnPickListener listener) {
        onPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        firstWheel = makeWheel(firstLabels.toArray(new String[0]), firstIndex);
        secondWheel = makeWheel(secondLabels.toArray(new String[0]), secondIndex);
        return row(firstWheel, secondWheel);
    }

    @Override
    protected void onSubmit() {
        firstIndex = firstWheel.getSelected();
        secondIndex = secondWheel.getSelected();
        if (onPickListener != null) {
            onPickListener.onPicked(firstIndex, secondIndex);
        }
    }

    public interface OnPickListener {
        void onPicked(int firstIndex, int secondIndex);
    }
}
