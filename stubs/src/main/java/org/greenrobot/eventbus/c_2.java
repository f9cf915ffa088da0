// Stands in for EventBus under its scrambled name: hands on to the real default EventBus.
package org.greenrobot.eventbus;

public class c_2 {
    private static final c_2 DEFAULT = new c_2(EventBus.getDefault());

    private final EventBus bus;

    private c_2(EventBus bus) {
        this.bus = bus;
    }

    /** getDefault */
    public static c_2 a() {
        return DEFAULT;
    }

    /** post */
    public void c(Object event) {
        bus.post(event);
    }
}
