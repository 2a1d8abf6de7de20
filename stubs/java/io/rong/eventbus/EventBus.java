// Stand-in for RongCloud's private event bus io.rong.eventbus.EventBus (used by the IM kit's own screens).
// The app registers nothing on it, so a post reaches no subscriber, as with the real bus.
package io.rong.eventbus;

public class EventBus {
    private static final EventBus defaultInstance = new EventBus();

    public static EventBus getDefault() {
        return defaultInstance;
    }

    public void post(Object event) {
    }
}
