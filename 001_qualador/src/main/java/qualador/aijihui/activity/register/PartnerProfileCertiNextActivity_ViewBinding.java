/*
 * Fills four view fields of a PartnerProfileCertiNextActivity from layout ids and clears them
 * again on unbind. The constructor stores the target and assigns legalPhoneLayout, legalPhoneEt,
 * saleRadio and repairRadio from finder.a calls; unbind sets all four to null and drops the
 * target.
 */
package qualador.aijihui.activity.register;

import qualador.aijihui.R;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.a.b_2;

public class PartnerProfileCertiNextActivity_ViewBinding<T extends PartnerProfileCertiNextActivity>
    implements Unbinder {
  protected T target;


  public PartnerProfileCertiNextActivity_ViewBinding(final T target, b_2 finder, Object source) {
    this.target = target;

    target.legalPhoneLayout = finder.a(source, R.id.legal_phone_layout, "field 'legalPhoneLayout'", LinearLayout.class);
    target.legalPhoneEt = finder.a(source, R.id.legal_phone_et, "field 'legalPhoneEt'", EditText.class);
    target.saleRadio = finder.a(source, R.id.sale_radio_id, "field 'saleRadio'", RadioButton.class);
    target.repairRadio = finder.a(source, R.id.repair_radio_id, "field 'repairRadio'", RadioButton.class);
  
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.legalPhoneLayout = null;
    target.legalPhoneEt = null;
    target.saleRadio = null;
    target.repairRadio = null;

    this.target = null;
  }
}
