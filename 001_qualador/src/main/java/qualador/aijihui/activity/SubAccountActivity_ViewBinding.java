/*
 * Assigns SubAccountActivity's one @BindView field, createLayout, by finding R.id.create_layout in
 * the source through the Finder, and sets it back to null on unbind.
 */
package qualador.aijihui.activity;

import qualador.aijihui.R;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class SubAccountActivity_ViewBinding<T extends SubAccountActivity> implements Unbinder {
  protected T target;

  public SubAccountActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.createLayout = finder.findRequiredViewAsType(source, R.id.create_layout, "field 'createLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.createLayout = null;

    this.target = null;
  }
}
