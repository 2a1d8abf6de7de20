/*
 * Notified with the new position when a position changes.
 */
package com.brirono.xbs.eng.callback;

public interface PositionListener {
    void onPositionChanged(int position);
}
