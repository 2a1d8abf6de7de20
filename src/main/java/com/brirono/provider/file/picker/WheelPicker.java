package com.brirono.provider.file.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的滚轮选择框：顶部“取消 / 标题 / 确定”，中间是子类的滚轮；点“确定”时子类把选中的值交给监听器
 */
public abstract class WheelPicker {

    protected final Activity activity;
    private final Dialog dialog;
    private CharSequence titleText = "";
    private int titleTextColor = Color.BLACK;
    private int titleTextSize = 16;
    private int cancelTextColor = Color.BLACK;
    private int cancelTextSize = 15;
    private int submitTextColor = Color.BLACK;
    private int submitTextSize = 15;
    private int topBackgroundColor = Color.WHITE;
    private int topHeight = 40;
    private int topLineColor = 0xFFDDDDDD;
    private boolean topLineVisible = true;
    private int backgroundColor = Color.WHITE;
    private int textColorSelected = 0xFF0288CE;
    private int textColorNormal = 0xFFBBBBBB;
    private int textSize = 16;
    private boolean cycleDisable = true;
    protected int paddingHorizontal;
    protected int paddingVertical;
    private DividerConfig dividerConfig = new DividerConfig();
    private int gravity = Gravity.BOTTOM;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public WheelPicker(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    /** 中间的滚轮 */
    protected abstract View makeCenterView();

    /** 点了“确定” */
    protected abstract void onSubmit();

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setTitleTextSize(int sp) {
        titleTextSize = sp;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setCancelTextSize(int sp) {
        cancelTextSize = sp;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setSubmitTextSize(int sp) {
        submitTextSize = sp;
    }

    public void setTopBackgroundColor(int color) {
        topBackgroundColor = color;
    }

    public void setTopHeight(int dp) {
        topHeight = dp;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    public void setTopLineVisible(boolean visible) {
        topLineVisible = visible;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** 选中项与其他项的文字颜色 */
    public void setTextColor(int selected, int normal) {
        textColorSelected = selected;
        textColorNormal = normal;
    }

    public void setTextSize(int sp) {
        textSize = sp;
    }

    /** 滚轮分隔线颜色 */
    public void setLineColor(int color) {
        dividerConfig.color = color;
    }

    public void setLineVisible(boolean visible) {
        dividerConfig.visible = visible;
    }

    public DividerConfig getDividerConfig() {
        return dividerConfig;
    }

    public void setDividerConfig(DividerConfig config) {
        dividerConfig = config == null ? new DividerConfig() : config;
    }

    /** true：滚轮不循环 */
    public void setCycleDisable(boolean disable) {
        cycleDisable = disable;
    }

    public void setCycleEnabled(boolean enabled) {
        cycleDisable = !enabled;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getScreenWidthPixels() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenWidth() {
        return getScreenWidthPixels();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);

        LinearLayout top = new LinearLayout(activity);
        top.setBackgroundColor(topBackgroundColor);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = makeText("取消", cancelTextColor, cancelTextSize);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView title = makeText(titleText, titleTextColor, titleTextSize);
        TextView submit = makeText("确定", submitTextColor, submitTextSize);
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            onSubmit();
        });
        top.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        top.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(top, ViewGroup.LayoutParams.MATCH_PARENT, dp(topHeight));
        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(topLineColor);
            root.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        View center = makeCenterView();
        center.setPadding(dp(paddingHorizontal), dp(paddingVertical), dp(paddingHorizontal), dp(paddingVertical));
        root.addView(center, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        window.setLayout(width, height);
        dialog.show();
    }

    private TextView makeText(CharSequence text, int color, int sp) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(15), 0, dp(15), 0);
        return view;
    }

    protected int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 一个滚轮，按当前的文字、分隔线和循环设置 */
    WheelView makeWheel(String[] labels, int selected) {
        WheelView wheel = new WheelView(activity, textColorSelected, textColorNormal,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, activity.getResources().getDisplayMetrics()),
                dividerConfig.color, dividerConfig.visible);
        setWheelValues(wheel, labels, selected);
        return wheel;
    }

    /** 换滚轮的内容，选中下标限制在范围内 */
    void setWheelValues(WheelView wheel, String[] labels, int selected) {
        wheel.setItems(labels, selected, !cycleDisable);
    }

    /** 多个滚轮横排 */
    protected LinearLayout row(View... wheels) {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        for (View wheel : wheels) {
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    /** 多个滚轮按内容宽度居中横排 */
    LinearLayout rowWrapped(View... wheels) {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        for (View wheel : wheels) {
            row.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return row;
    }

    /** 滚轮分隔线 */
    public static class DividerConfig {
        public int color = 0xFF83CDE6;
        public boolean visible = true;
    }
}
