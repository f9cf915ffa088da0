package qualador.aijihui;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own ViewAnimator code run in place of Robolectric's shadow, whose setDisplayedChild does not
 * wrap past the last child: a flipper given its only page at index 0 (the calendar) showed nothing.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
