/*
 * A TextView row in the dropdown list that shows its label and marks the checked row with an icon
 * at its right end.
 */
package qualador.aijihui.filtermenu;

import qualador.aijihui.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DropdownListItemView extends TextView {
    public DropdownListItemView(Context context) {
        this(context, null);
    }


    public DropdownListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DropdownListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Text and icon are set together, so a reused row never keeps a stale check mark. Passing
     * false clears every compound drawable, not only the right one.
     */
    public void setTextWithCheck(CharSequence text, boolean checked) {
        setText(text);

        if (checked) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ok_btn_pressed), null);

        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }


}
