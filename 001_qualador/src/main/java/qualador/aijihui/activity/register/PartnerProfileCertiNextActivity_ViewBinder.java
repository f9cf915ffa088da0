/*
 * Returns a new PartnerProfileCertiNextActivity_ViewBinding built from the given target, finder
 * and source each time a is called.
 */
package qualador.aijihui.activity.register;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.c_2;

public final class PartnerProfileCertiNextActivity_ViewBinder implements c_2<PartnerProfileCertiNextActivity> {
  @Override public Unbinder a(final b_2 finder, final PartnerProfileCertiNextActivity target,
      Object source) {
    return new PartnerProfileCertiNextActivity_ViewBinding<>(target, finder, source);
  }
}
