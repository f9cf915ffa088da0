/*
 * A variant of DropdownButton inflated from its own layout. Its label is set by
 * DropdownListView.refreshOutlesSelection, and its click toggles the list through the
 * OutlesDropdownButton overload of setItems.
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

public class OutlesDropdownButton extends RelativeLayout {
    TextView textView;
    View bottomLine;

    public OutlesDropdownButton(Context context) {
        this(context, null);
    }


    public OutlesDropdownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public OutlesDropdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains here, so the child views exist before setText or setChecked
        // runs.
        initViews();
    }


    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // attachToRoot true adds the layout under this RelativeLayout and returns this view, so
        // the lookups search its new children.
        View v = inflater.inflate(R.layout.outles_dropdown_button, this, true);
        textView = v.findViewById(R.id.textView);
        bottomLine = v.findViewById(R.id.bottomLine);
    }


    public void setText(CharSequence text) {
        textView.setText(text);
    }


    /**
     * Unlike DropdownButton, the text stays white in both states; only the arrow drawable and the
     * bottom line's visibility change with checked.
     */
    public void setChecked(boolean checked) {
        Drawable d;

        if (checked) {
            d = getResources().getDrawable(R.mipmap.search_arrow_down_normal);
            textView.setTextColor(getResources().getColor(R.color.white));
            bottomLine.setVisibility(View.VISIBLE);

        } else {
            d = getResources().getDrawable(R.mipmap.search_arrow_up_normal);
            textView.setTextColor(getResources().getColor(R.color.white));
            bottomLine.setVisibility(View.GONE);
        }

        // The chosen arrow is placed at the right end at its intrinsic size, and the other three
        // sides are cleared.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
    }
}
