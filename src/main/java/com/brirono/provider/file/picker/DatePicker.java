package com.brirono.provider.file.picker;

import android.app.Activity;
import android.view.View;

import java.util.Calendar;

/**
 * 日期选择。mode 1：年 + 月（2 位补零），交给 DateSelectListener；
 * mode 5：起止年份两列（止不早于起），交给 OnDateRangeListener
 */
public class DatePicker extends WheelPicker {

    public static final int YEAR_MONTH = 1;
    public static final int YEAR_RANGE = 5;

    private final int mode;
    private int startYear;
    private int startMonth = 1;
    private int endYear;
    private int endMonth = 12;
    private int year;
    private int month;
    private int rangeFrom;
    private int rangeTo;
    private boolean useWeight = true;
    private int[] years;
    /** 第二列的值：月份，或 mode 5 的止年份 */
    private int[] secondValues;
    private WheelView firstWheel;
    private WheelView secondWheel;
    private DateSelectListener dateListener;
    private OnDateRangeListener rangeListener;

    public DatePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        Calendar now = Calendar.getInstance();
        startYear = now.get(Calendar.YEAR) - 20;
        endYear = now.get(Calendar.YEAR) + 20;
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        rangeFrom = year;
        rangeTo = year;
    }

    public void setRangeStart(int year, int month) {
        startYear = year;
        startMonth = month;
    }

    public void setRangeEnd(int year, int month) {
        endYear = year;
        endMonth = month;
    }

    public void setSelectedItem(int year, int month) {
        this.year = year;
        this.month = month;
    }

    /** mode 5：可选的年份范围 */
    public void setYearRange(int from, int to) {
        startYear = from;
        endYear = to;
    }

    /** mode 5：预先选中的起止年份 */
    public void setSelectedYearRange(int start, int end) {
        rangeFrom = start;
        rangeTo = end;
    }

    /** true：各列平分宽度；false：各列按内容宽度居中排列 */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public void setOnDatePickListener(DateSelectListener listener) {
        dateListener = listener;
    }

    public void setOnDateRangeListener(OnDateRangeListener listener) {
        rangeListener = listener;
    }

    @Override
    protected View makeCenterView() {
        years = DateTimePicker.range(startYear, endYear);
        secondWheel = makeWheel(new String[0], 0);
        if (mode == YEAR_RANGE) {
            firstWheel = makeWheel(DateTimePicker.labels(years), DateTimePicker.indexOf(years, rangeFrom));
            firstWheel.setOnChanged(this::refreshEndYears);
            refreshEndYears();
        } else {
            firstWheel = makeWheel(DateTimePicker.labels(years), DateTimePicker.indexOf(years, year));
            firstWheel.setOnChanged(this::refreshMonths);
            refreshMonths();
        }
        return useWeight ? row(firstWheel, secondWheel) : rowWrapped(firstWheel, secondWheel);
    }

    private void refreshEndYears() {
        secondValues = DateTimePicker.range(years[firstWheel.getSelected()], endYear);
        setWheelValues(secondWheel, DateTimePicker.labels(secondValues), DateTimePicker.indexOf(secondValues, rangeTo));
    }

    private void refreshMonths() {
        year = years[firstWheel.getSelected()];
        secondValues = DateTimePicker.range(year == startYear ? startMonth : 1, year == endYear ? endMonth : 12);
        setWheelValues(secondWheel, DateTimePicker.labels(secondValues), DateTimePicker.indexOf(secondValues, month));
    }

    @Override
    protected void onSubmit() {
        String first = String.valueOf(years[firstWheel.getSelected()]);
        int second = secondValues[secondWheel.getSelected()];
        if (mode == YEAR_RANGE) {
            if (rangeListener != null) {
                rangeListener.onDateRange(first, String.valueOf(second));
            }
        } else if (dateListener != null) {
            dateListener.onDatePicked(first, DateTimePicker.two(second));
        }
    }

    public interface DateSelectListener {
        void onDatePicked(String year, String month);
    }

    public interface OnDateRangeListener {
        void onDateRange(String startYear, String endYear);
    }
}
