/*
 * Notified with the new index when a selection changes.
 */
package com.brirono.xbs.eng.callback;

public interface SelectionListener {
    void onIndexChanged(int index);
}
