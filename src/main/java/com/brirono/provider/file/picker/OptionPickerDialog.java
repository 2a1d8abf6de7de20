package com.brirono.provider.file.picker;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 单列选择框，选中结果交给 OnOptionSelectedListener
 */
public class OptionPickerDialog extends OptionPicker2 {

    public OptionPickerDialog(Activity activity, ArrayList<String> labels) {
        super(activity, labels);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        setOnPickListener(listener::onOptionSelected);
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int index, String text);
    }
}
