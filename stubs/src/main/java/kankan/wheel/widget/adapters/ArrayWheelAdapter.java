// Stands in for android-wheel's ArrayWheelAdapter: makes one item view per array element for a WheelView.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {

    private final Context context;
    private final T[] items;
    private int itemResource = -1;
    private int itemTextResource;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public int getItemsCount() {
        return items.length;
    }

    /** An index outside the array gives an empty row of the same look, used to pad the wheel's ends. */
    public View getItem(int index, ViewGroup parent) {
        View view;
        TextView textView;
        if (itemResource == -1) {
            textView = new TextView(context);
            textView.setTextColor(0xFF101010);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            textView.setGravity(Gravity.CENTER);
            textView.setLines(1);
            view = textView;
        } else {
            view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            textView = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        }
        // android-wheel's adapter returns null from getItem for an index outside the array and
        // builds padding rows through getEmptyItem instead.
        textView.setText(index >= 0 && index < items.length ? String.valueOf(items[index]) : "");
        return view;
    }
}
