package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.drag;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Lets the user reorder a list by dragging: a long press lifts the item as a floating view (made by the
 * DragSortListener) that follows the finger; where it is let go, the DropListener is told to move it.
 */
public class DragSortController implements View.OnTouchListener, AdapterView.OnItemLongClickListener {

    public interface DragSortListener {
        View createFloatView(int position);

        void destroyFloatView(View floatView);

        void dragFloatView(View floatView, Point location, Point touch);
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    private final ListView listView;
    private final DragSortListener dragListener;
    private final DropListener dropListener;
    private View floatView;
    private int fromPosition = -1;
    private int touchOffsetY;
    private final Point location = new Point(), touch = new Point();

    public DragSortController(ListView listView, DragSortListener dragListener, DropListener dropListener) {
        this.listView = listView;
        this.dragListener = dragListener;
        this.dropListener = dropListener;
        listView.setOnItemLongClickListener(this);
        listView.setOnTouchListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int item = position - listView.getHeaderViewsCount();
        if (item < 0) {
            return false;
        }
        View lifted = dragListener.createFloatView(item);
        if (lifted == null || !(listView.getParent() instanceof ViewGroup)) {
            return false;
        }
        floatView = lifted;
        fromPosition = item;
        touchOffsetY = touch.y - view.getTop();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
        ((ViewGroup) listView.getParent()).addView(floatView, params);
        move(view.getTop());
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touch.set((int) event.getX(), (int) event.getY());
        if (floatView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                move(touch.y - touchOffsetY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int to = listView.pointToPosition(touch.x, touch.y) - listView.getHeaderViewsCount();
                ((ViewGroup) floatView.getParent()).removeView(floatView);
                dragListener.destroyFloatView(floatView);
                floatView = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && to >= 0 && to != fromPosition) {
                    dropListener.drop(fromPosition, to);
                }
                return true;
            default:
                return true;
        }
    }

    private void move(int top) {
        floatView.setTranslationX(listView.getLeft());
        floatView.setTranslationY(listView.getTop() + top);
        location.set(listView.getLeft(), listView.getTop() + top);
        dragListener.dragFloatView(floatView, location, touch);
    }
}
