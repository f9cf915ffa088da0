/*
 * A tab-style header that inflates its own layout and shows a label through setText. It switches
 * between a checked look (active icon, main_color text, visible bottom line) and an unchecked look
 * (arrow icon, font_02 text, line gone). DropdownListView sets its label to the selected item's
 * title and installs its click handler.
 */
package qualador.aijihui.filtermenu;

import qualador.aijihui.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DropdownButton extends RelativeLayout {
    TextView textView;
    View bottomLine;

    public DropdownButton(Context context) {
        this(context, null);
    }


    public DropdownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DropdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains here, so textView and bottomLine exist before any setter is
        // called.
        initViews();
    }


    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // With attachToRoot true, the layout's views are added under this RelativeLayout and
        // inflate returns this button, so the lookups search the children just added.
        View v = inflater.inflate(R.layout.dropdown_tab_button, this, true);
        textView = v.findViewById(R.id.textView);
        bottomLine = v.findViewById(R.id.bottomLine);
    }


    public void setText(CharSequence text) {
        textView.setText(text);
    }


    public void setChecked(boolean checked) {
        Drawable d;

        if (checked) {
            d = getResources().getDrawable(R.mipmap.ic_dropdown_actived);
            textView.setTextColor(getResources().getColor(R.color.main_color));
            bottomLine.setVisibility(View.VISIBLE);

        } else {
            d = getResources().getDrawable(R.mipmap.arrow);
            textView.setTextColor(getResources().getColor(R.color.font_02));
            bottomLine.setVisibility(View.GONE);
        }

        // The icon goes at the right end of the text at its intrinsic size; left, top and bottom
        // drawables are cleared.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
    }
}
