/*
 * Looks up store_type_et in the source, casts it into the activity's storeTypeTv field, and sends
 * its taps to OnSelectStoreType through a debouncing listener. The constructor does all binding;
 * unbind drops the target, clears the listener and nulls the stored view. Because the view is
 * nulled, unbind is meant to run once after construction.
 */
package qualador.aijihui.activity.storemanager;

import qualador.aijihui.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class AddStoreActivity_ViewBinding<T extends AddStoreActivity> implements Unbinder {
    protected T target;

    private View clickedView;

    public AddStoreActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view = finder.findRequiredView(source, R.id.store_type_et, "field 'storeTypeTv' and method 'OnSelectStoreType'");
        target.storeTypeTv = finder.castView(view, R.id.store_type_et, "field 'storeTypeTv'", TextView.class);
        clickedView = view;
        clickedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSelectStoreType();

            }
        });
    }

    @Override
    public void unbind() {
        target = null;
        clickedView.setOnClickListener(null);
        clickedView = null;

    }
}
