// Stand-in for RongCloud IM's io.rong.imkit.manager.IUnReadMessageObserver: told the unread message total.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
