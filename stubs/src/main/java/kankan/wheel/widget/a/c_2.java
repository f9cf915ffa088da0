// Stands in for android-wheel's ArrayWheelAdapter under its short name: a(int) = setItemResource, b(int) = setItemTextResource.
package kankan.wheel.widget.a;

import android.content.Context;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class c_2<T> extends ArrayWheelAdapter<T> {

    public c_2(Context context, T[] items) {
        super(context, items);
    }

    public void a(int itemResource) {
        setItemResource(itemResource);
    }

    public void b(int itemTextResource) {
        setItemTextResource(itemTextResource);
    }
}
