package com.brirono.widget.verticalText;

import java.util.List;

/**
 * VerticalRollingTextView 的数据：子类给出每条数据显示的文字
 */
public abstract class DataSetAdapter<T> {

    private final List<T> data;

    public DataSetAdapter(List<T> data) {
        this.data = data;
    }

    protected abstract CharSequence getText(T obj);

    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int index) {
        return data.get(index);
    }
}
