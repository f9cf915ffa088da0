/*
 * Binds a CreateOrderActivity by building a CreateOrderActivity_ViewBinding for the given finder
 * and source; the returned Unbinder releases those bindings.
 */
package qualador.aijihui.activity.createorder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CreateOrderActivity_ViewBinder implements ViewBinder<CreateOrderActivity> {
  @Override
  public Unbinder bind(final Finder finder, final CreateOrderActivity target, Object source) {
    return new CreateOrderActivity_ViewBinding<>(target, finder, source);
  }
}
