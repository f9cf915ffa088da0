/*
 * ButterKnife binder for DeliveryGoodsDetailsActivity: bind passes the finder, target and source
 * to a new DeliveryGoodsDetailsActivity_ViewBinding, which does every view lookup.
 */
package qualador.aijihui.activity.deliverymanager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeliveryGoodsDetailsActivity_ViewBinder implements ViewBinder<DeliveryGoodsDetailsActivity> {
    @Override
    public Unbinder bind(Finder finder, DeliveryGoodsDetailsActivity target, Object source) {
        return new DeliveryGoodsDetailsActivity_ViewBinding(target, finder, source);
    }
}
