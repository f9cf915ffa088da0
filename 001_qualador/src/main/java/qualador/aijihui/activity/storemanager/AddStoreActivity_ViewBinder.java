/*
 * Builds an AddStoreActivity_ViewBinding for the given activity when ButterKnife binds it and
 * returns it as the Unbinder.
 */
package qualador.aijihui.activity.storemanager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddStoreActivity_ViewBinder implements ViewBinder<AddStoreActivity> {
    @Override
    public Unbinder bind(Finder finder, AddStoreActivity target, Object source) {
        return new AddStoreActivity_ViewBinding<>(target, finder, source);
    }
}
