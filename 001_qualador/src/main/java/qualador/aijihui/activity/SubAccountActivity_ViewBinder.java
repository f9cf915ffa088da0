/*
 * Called by ButterKnife: bind hands the target, finder and source to a new
 * SubAccountActivity_ViewBinding, which assigns the fields and is returned as the Unbinder.
 */
package qualador.aijihui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SubAccountActivity_ViewBinder implements ViewBinder<SubAccountActivity> {
  @Override public Unbinder bind(Finder finder, SubAccountActivity target,
      Object source) {
    return new SubAccountActivity_ViewBinding<>(target, finder, source);
  }
}
