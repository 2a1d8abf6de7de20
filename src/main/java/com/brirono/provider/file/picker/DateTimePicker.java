package com.brirono.provider.file.picker;

import android.app.Activity;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年/月/日/时（24 小时）/分 选择，不早于 setDateRangeStart 的日期；
 * 点“确定”时交给监听器：4 位年，2 位补零的月（从 1 起）、日、时、分
 */
public class DateTimePicker extends WheelPicker {

    private int startYear;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int[] years;
    private int[] months;
    private int[] days;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private OnDateTimePickListener listener;

    /** timeMode：3 为 24 小时制 */
    public DateTimePicker(Activity activity, int timeMode) {
        super(activity);
        Calendar now = Calendar.getInstance();
        startYear = now.get(Calendar.YEAR) - 10;
        endYear = now.get(Calendar.YEAR) + 10;
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
    }

    /** 最早可选的日期，月从 1 起 */
    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
        endYear = Math.max(endYear, year + 10);
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    public void setOnDateTimePickListener(OnDateTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View makeCenterView() {
        year = Math.max(startYear, Math.min(endYear, year));
        years = range(startYear, endYear);
        yearWheel = makeWheel(labels(years), year - startYear);
        monthWheel = makeWheel(new String[0], 0);
        dayWheel = makeWheel(new String[0], 0);
        hourWheel = makeWheel(labels(range(0, 23)), hour);
        minuteWheel = makeWheel(labels(range(0, 59)), minute);
        yearWheel.setOnChanged(this::refreshMonths);
        monthWheel.setOnChanged(this::refreshDays);
        refreshMonths();
        return row(yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel);
    }

    /** 所选年份可选的月份 */
    private void refreshMonths() {
        year = years[yearWheel.getSelected()];
        months = range(year == startYear ? startMonth : 1, 12);
        setWheelValues(monthWheel, labels(months), indexOf(months, month));
        refreshDays();
    }

    /** 所选年月可选的日 */
    private void refreshDays() {
        month = months[monthWheel.getSelected()];
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        int first = year == startYear && month == startMonth ? startDay : 1;
        days = range(first, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        setWheelValues(dayWheel, labels(days), indexOf(days, day));
    }

    @Override
    protected void onSubmit() {
        day = days[dayWheel.getSelected()];
        hour = hourWheel.getSelected();
        minute = minuteWheel.getSelected();
        if (listener != null) {
            listener.onDateTimePicked(String.valueOf(year), two(month), two(day), two(hour), two(minute));
        }
    }

    static int[] range(int from, int to) {
        int[] values = new int[Math.max(0, to - from + 1)];
        for (int i = 0; i < values.length; i++) {
            values[i] = from + i;
        }
        return values;
    }

    static String[] labels(int[] values) {
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i] > 999 ? String.valueOf(values[i]) : two(values[i]);
        }
        return labels;
    }

    /** 值在数组中的下标；不在时取最近的一端 */
    static int indexOf(int[] values, int value) {
        if (values.length == 0 || value <= values[0]) {
            return 0;
        }
        return Math.min(values.length - 1, value - values[0]);
    }

    static String two(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    public interface OnDateTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }
}
