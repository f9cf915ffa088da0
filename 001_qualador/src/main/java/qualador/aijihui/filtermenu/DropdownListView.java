/*
 * A scrollable list of DropdownItem rows tied to a header button. setItems rebuilds the rows,
 * reusing existing row and divider views, and tags each row with its item. It selects the item
 * whose id matches selectedId, or else the first item, and wires the header click to the
 * Listener's show or hide. Clicking a row updates selectedItem, repaints the check marks and
 * header label, then calls the Listener. Each setItems overload is paired with its own refresh
 * method and button field, so a refresh must follow the overload that set that button.
 */
package qualador.aijihui.filtermenu;

import qualador.aijihui.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.LinkedList;
import java.util.List;

public class DropdownListView extends ScrollView {
    /**
     * Children alternate item row, divider, item row; a list of 3 items holds 5 children.
     */
    public LinearLayout container;

    /**
     * Matched by reference, not by id, in the refresh methods.
     */
    public DropdownItem selectedItem;
    List<? extends DropdownItem> items;
    /**
     * Set only by the DropdownButton overload of setItems; refreshSelection needs it to be
     * non-null once a row is checked.
     */
    public DropdownButton dropdownButton;
    /**
     * Set only by the OutlesDropdownButton overload; refreshOutlesSelection reads it.
     */
    public OutlesDropdownButton outlesDropdownButton;


    public DropdownListView(Context context) {
        this(context, null);
    }


    public DropdownListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DropdownListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View v = inflater.inflate(R.layout.dropdown_tab_list, this, true);
        container = v.findViewById(R.id.linearLayout);
    }


    /**
     * Walks every row and checks the one whose tag is selectedItem. A row whose item has a
     * subtitle shows title + subtitle, while the header shows the title alone; for example, title
     * "Shoes" with subtitle " (3)" shows "Shoes (3)" in the row and "Shoes" on the button.
     */
    public void refreshSelection() {
        int n = container.getChildCount();

        for(int i = 0; i < n; i++) {
            View child = container.getChildAt(i);

            if(child instanceof DropdownListItemView) {
                DropdownListItemView view = (DropdownListItemView) child;
                DropdownItem item = (DropdownItem) view.getTag();
                // The return exits the whole method, so rows after an untagged one keep their
                // previous check state.
                if (item == null) return;

                boolean checked = item == selectedItem;

                String subtitle = item.getSubtitle();
                String title = TextUtils.isEmpty(subtitle) ? item.title : (item.title + subtitle);
                view.setTextWithCheck(title, checked);

                if(checked) {
                    dropdownButton.setText(item.title);
                }
            }
        }
    }


    /**
     * Refresh choices from items collection and also reset selection according to selectedId.
     */
    public void setItems(final List<? extends DropdownItem> items, final DropdownButton dropdownButton, final Listener listener, final int selectedId) {
        final DropdownListView dropdownListView = this;
        // Cleared so the id match in the loop below can claim the first matching item.
        selectedItem = null;
        this.items = items;
        this.dropdownButton = dropdownButton;

        // Existing children are pooled for reuse: anything that is not a DropdownListItemView is
        // treated as a divider.
        LinkedList<View> DividerViews = new LinkedList<View>();
        LinkedList<DropdownListItemView> itemViews = new LinkedList<DropdownListItemView>();
        int n = container.getChildCount();

        for (int i = 0; i < n; i++) {
            View view = container.getChildAt(i);

            if (view instanceof DropdownListItemView) {
                itemViews.add((DropdownListItemView) view);

            } else {
                DividerViews.add(view);
            }
        }

        // The pooled views must be detached first, because addView throws IllegalStateException
        // for a view that still has a parent.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View divider;
        DropdownListItemView tab;

        boolean first = true;

        // A divider goes before every item except the first, so n items give n-1 dividers. Pooled
        // views left over after the loop are discarded.
        for(final DropdownItem item : items) {
            if (first) {
                first = false;

            } else {
                divider = DividerViews.poll();

                if(divider == null) {
                    // Inflated with attachToRoot false, so it gets the container's layout params
                    // but is added only by the explicit addView below.
                    divider = inflater.inflate(R.layout.dropdown_tab_list_divider, container, false);
                }

                container.addView(divider);
            }

            tab = itemViews.poll();

            if(tab == null) {
                tab = (DropdownListItemView) inflater.inflate(R.layout.dropdown_tab_list_item, container, false);
            }

            // The tag is how both the click handler and the refresh methods find the row's item.
            tab.setTag(item);

            // The handler captures this call's listener; a reused row gets a new handler that
            // replaces the one from an earlier setItems.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DropdownItem clickedItem = (DropdownItem) view.getTag();
                    if (clickedItem == null) return;

                    DropdownItem oldSelectedItem = selectedItem;

                    selectedItem = clickedItem;
                    refreshSelection();

                    // onHide always runs before onItemSelected. In this overload both branches
                    // notify, so clicking the already-selected item also calls onItemSelected.
                    listener.onHide();

                    if (oldSelectedItem != selectedItem) {
                        listener.onItemSelected(dropdownListView);

                    } else {
                        listener.onItemSelected(dropdownListView);
                    }
                }
            });

            container.addView(tab);

            // When several items share selectedId, the first one wins because later matches see
            // selectedItem already set.
            if (item.id == selectedId && selectedItem == null) {
                selectedItem = item;
            }
        }

        // The toggle decides by this list's visibility, but this class never changes that
        // visibility itself; the Listener must show or hide it.
        dropdownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getVisibility() == View.VISIBLE) {
                    listener.onHide();

                } else {
                    listener.onShow(dropdownListView);
                }
            }
        });

        // If no id matched, the first item is selected. An empty list leaves selectedItem null, so
        // the refresh checks no row and leaves the header text as it was.
        if (selectedItem == null && items.size() > 0) {
            selectedItem = items.get(0);
        }

        refreshSelection();
    }


    /**
     * Same walk as refreshSelection, but it shows the bare title without the subtitle and updates
     * outlesDropdownButton.
     */
    public void refreshOutlesSelection() {
        int n = container.getChildCount();

        for(int i = 0; i < n; i++) {
            View child = container.getChildAt(i);

            if(child instanceof DropdownListItemView) {
                DropdownListItemView view = (DropdownListItemView) child;
                DropdownItem item = (DropdownItem) view.getTag();
                if (item == null) return;

                boolean checked = item == selectedItem;

                view.setTextWithCheck(item.title, checked);

                if(checked) {
                    outlesDropdownButton.setText(item.title);
                }
            }
        }
    }


    /**
     * Refresh choices from items collection and also reset selection according to selectedId.
     */
    public void setItems(final List<? extends DropdownItem> items, final OutlesDropdownButton outlesDropdownButton, final Listener listener, final int selectedId) {
        final DropdownListView dropdownListView = this;
        selectedItem = null;
        this.items = items;
        // dropdownButton is left as it was, so refreshSelection must not be relied on after this
        // overload.
        this.outlesDropdownButton = outlesDropdownButton;

        LinkedList<View> DividerViews = new LinkedList<View>();
        LinkedList<DropdownListItemView> itemViews = new LinkedList<DropdownListItemView>();
        int n = container.getChildCount();

        for (int i = 0; i < n; i++) {
            View view = container.getChildAt(i);

            if (view instanceof DropdownListItemView) {
                itemViews.add((DropdownListItemView) view);

            } else {
                DividerViews.add(view);
            }
        }

        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View divider;
        DropdownListItemView tab;

        boolean first = true;

        for(final DropdownItem item : items) {
            if (first) {
                first = false;

            } else {
                divider = DividerViews.poll();

                if(divider == null) {
                    divider = inflater.inflate(R.layout.dropdown_tab_list_divider, container, false);
                }

                container.addView(divider);
            }

            tab = itemViews.poll();

            if(tab == null) {
                tab = (DropdownListItemView) inflater.inflate(R.layout.dropdown_tab_list_item, container, false);
            }

            tab.setTag(item);

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DropdownItem clickedItem = (DropdownItem) view.getTag();
                    if (clickedItem == null) return;

                    DropdownItem oldSelectedItem = selectedItem;

                    selectedItem = clickedItem;
                    refreshOutlesSelection();

                    listener.onHide();

                    // Unlike the other overload, onItemSelected fires only when the clicked item
                    // differs by reference from the previous selection.
                    if (oldSelectedItem != selectedItem) {
                        listener.onItemSelected(dropdownListView);

                    }
                }
            });

            container.addView(tab);

            if (item.id == selectedId && selectedItem == null) {
                selectedItem = item;
            }
        }

        outlesDropdownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getVisibility() == View.VISIBLE) {
                    listener.onHide();

                } else {
                    listener.onShow(dropdownListView);
                }
            }
        });

        if (selectedItem == null && items.size() > 0) {
            selectedItem = items.get(0);
        }

        refreshOutlesSelection();
    }


    /**
     * Callbacks from the list: onShow receives the list to display, onHide takes no argument, and
     * onItemSelected passes the list so the receiver can read selectedItem.
     */
    public static interface Listener {
        public void onItemSelected(DropdownListView listView);

        public void onShow(DropdownListView listView);

        public void onHide();
    }

}
