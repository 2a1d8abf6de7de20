/*
 * Measures as a grid tall enough for all its rows and tracks which cell the finger is over during
 * a drag selection, reporting each change to a listener. A selection starts only when a caller
 * invokes beginSelection while edit mode is on, normally during a gesture that began here. Move
 * events then compare the cell under the finger with the last one and report only changes. Up or
 * cancel ends the selection and reports -1.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * Emoji Grid View
 */
public class EmojiGridView extends GridView {

	/**
	 * Set on down and overwritten on every move, so during a drag they hold the latest touch point
	 * rather than the starting one.
	 */
	private int downX = -1;
	private int downY = -1;

	private boolean selecting = false;
	/**
	 * Cell last reported to the listener; -1 when the touch is over no cell.
	 */
	private int lastPosition;

	/**
	 * Stays -1 until a down arrives, so move events before any down are ignored.
	 */
	private int pointerId = -1;

	private boolean editModeEnabled = true;

	private OnCheckChangeListener checkChangeListener;

	public EmojiGridView(Context context) {
		super(context);
	}

	public void setOnCheckChangeListener(OnCheckChangeListener linstener) {
		this.checkChangeListener = linstener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size makes the grid measure every row instead of limiting
		// its height; shifting by 2 keeps the size within the bits a MeasureSpec leaves free
		// beside its mode.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			pointerId = ev.getPointerId(0);
            if(isEnabled()){
                // Lays out the children first so pointToPosition sees their current positions.
                layoutChildren();
                lastPosition = pointToPosition(downX, downY);
            }else if(!isEnabled()){
                // Returning false on a down tells the framework the view does not want this
                // gesture, so its later events are not delivered here.
                return false;
            }
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endSelection();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pointerId == -1)
				break;
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			int pos = pointToPosition(downX, downY);
			// pos may be -1 when the finger is over a gap, and that is reported as well.
			if (selecting && pos != lastPosition) {
				lastPosition = pos;
				if (null != checkChangeListener)
					checkChangeListener.onPositionChanged(lastPosition);
			}
		}
		return super.onTouchEvent(ev);
	}

	public void beginSelection(int position) {
		if(!isEditModeEnabled()){
			return;
		}
		// Stops ancestors from intercepting the rest of the gesture, so a scrolling parent does
		// not take over the drag.
		requestDisallowInterceptTouchEvent(true);
		selecting = true;
	}

	private void endSelection() {
		selecting = false;
		if (null != checkChangeListener)
			checkChangeListener.onPositionChanged(-1);
	}

	public interface OnCheckChangeListener {
		void onPositionChanged(int position);
	}

	/**
	 * Check the current edit mode
	 * @return <bold>true</bold> current entered into the edit mode,
	 * otherwise <bold>false</bold>
	 */
	public boolean isEditModeEnabled() {
		return editModeEnabled;
	}

	/**
	 * set the edit mode
	 * @param isEditModeEnabled whether the edit mode is enabled
	 */
	public void setmIsEditModeEnabled(boolean isEditModeEnabled) {
		this.editModeEnabled = isEditModeEnabled;
	}

}
