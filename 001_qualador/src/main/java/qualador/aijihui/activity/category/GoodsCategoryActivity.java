/*
 * Shows a vertical column of category tabs beside a swipeable pager that holds one brand-list
 * fragment per category, and keeps the tabs and pages in step. onCreate builds the category list
 * from the integer IDs in the launching intent. setupNavigation then inflates one tab per category
 * and setupViewPager attaches the adapter; both read the same list, so tab i always matches page
 * i. Tapping a tab moves the pager to that index, and a page change highlights the matching tab
 * and scrolls the tab column to bring it near the middle. The scroll view's height is measured on
 * first use and cached.
 */
package qualador.aijihui.activity.category;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity2;
import qualador.aijihui.extendmodel.common.Category;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GoodsCategoryActivity extends BaseActivity2 implements View.OnClickListener, ConfigCallback {
    private Logger logger = Logger.getLogger(getClass());
    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;
    /**
     * Filled once in onCreate before the tabs and pager are built; its order fixes both the tab
     * order and the page order.
     */
    private List<Category> categories = new ArrayList<Category>();

    private LayoutInflater inflater;
    /**
     * 装着 所有品类的容器
     */
    private ScrollView scrollView;
    /**
     * scrollview的高
     */
    private int scrollHeight = 0;
    /**
     * scrollview 高的一半
     */
    private int scrollOffset = 0;

    /**
     * Index of the page last handled by onPageSelected, used to skip repeat work for the same
     * page; it starts at 0 to match the tab highlighted in setupNavigation.
     */
    private int currentPage = 0;

    /**
     * Tab label views by position; each label's tag holds its own tab's marker image so
     * highlightTab can show or hide it.
     */
    private TextView[] navTextViews;

    /**
     * Whole inflated tab views by position, kept for their layout bounds when scrolling the tab
     * column.
     */
    private View[] navViews;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods_category);
        scrollView = (ScrollView) findViewById(R.id.tools_scrlllview);

        ImageButton backBtn = (ImageButton) findViewById(R.id.back_button_id);
        backBtn.setOnClickListener(this);
        ImageButton searchBtn = (ImageButton) findViewById(R.id.search_button_id);
        searchBtn.setOnClickListener(this);

        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        inflater = LayoutInflater.from(this);

        Intent i = getIntent();
        if (i != null) {
            // Only IDs are passed in and names come from local string resources: IDs 5, 1 and 6
            // get the notebook, phone and pad names, and any other ID is labelled "Unknown". With
            // no extra the list stays empty and there are no tabs or pages.
            List<Integer> extra = i.getIntegerArrayListExtra("category_ids");
            if (extra != null) {
                for (Integer categoryId:extra) {
                    Category c = new Category();
                    c.setId(categoryId);
                    if (categoryId == 5) {
                        c.setName(getString(R.string.notebook));
                    } else if (categoryId == 1) {
                        c.setName(getString(R.string.phone));
                    } else if (categoryId == 6) {
                        c.setName(getString(R.string.pad));
                    }else{
                        c.setName("Unknown");
                    }

                    categories.add(c);
                }
            }
        }
        setupNavigation();
        setupViewPager();
    }

    private void setupNavigation() {

        LinearLayout toolsLayout = (LinearLayout) findViewById(R.id.tools);
        navTextViews = new TextView[categories.size()];

        navViews = new View[categories.size()];

        for (int i = 0; i < categories.size(); i++) {
            View buttonView = inflater.inflate(R.layout.item_good_nav_layout, null);
            ImageView leftImg = (ImageView) buttonView.findViewById(R.id.left_img_id);
            // The view ID is the tab index so navClickListener can hand it straight to the pager;
            // the tag carries the category ID.
            buttonView.setId(i);
            buttonView.setTag(categories.get(i).getId());
            buttonView.setOnClickListener(navClickListener);
            TextView text = (TextView) buttonView.findViewById(R.id.text);
            text.setText(categories.get(i).getName());
            // Stores the marker image on the label so highlightTab can reach it through
            // navTextViews alone.
            text.setTag(leftImg);
            toolsLayout.addView(buttonView);
            navTextViews[i] = text;
            navViews[i] = buttonView;

        }

        // initialize first button
        if(navTextViews.length>0){
            // Run only when at least one tab exists, because highlightTab indexes the selected tab
            // directly.
            highlightTab(0);
        }

    }

    /**
     * Tab clicks only move the pager; highlighting and scrolling then follow through
     * pageChangeListener, so clicks and swipes share one update route.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(v.getId());
        }
    };

    /**
     * Resets every other tab to the default background, secondary text colour and hidden marker,
     * then gives the selected tab a white background, the main colour and a visible marker.
     * selectedIndex must lie within navTextViews.
     */
    private void highlightTab(int selectedIndex) {
        for (int i = 0; i < navTextViews.length; i++) {
            if (i != selectedIndex) {
                navTextViews[i].setBackgroundResource(R.color.majority_back_color);
                navTextViews[i].setTextColor(getResources().getColor(R.color.second_importment_title03));

                ((ImageView) navTextViews[i].getTag()).setVisibility(View.GONE);
            }
        }
        navTextViews[selectedIndex].setBackgroundResource(android.R.color.white);
        navTextViews[selectedIndex].setTextColor(getResources().getColor(R.color.main_color));

        ((ImageView) navTextViews[selectedIndex].getTag()).setVisibility(View.VISIBLE);

    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.goods_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button_id:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onResult(BaseRequest request) {

    }

    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = new BrandListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("CATEGORY_ID", categories.get(position).getId());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return categories.size();
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            if (viewPager.getCurrentItem() != arg0) {
                viewPager.setCurrentItem(arg0);
            }
            // Reacts only when the page really changes: moving from page 0 to 2 highlights tab 2
            // and scrolls to it, while a repeated report for page 2 changes nothing.
            if (currentPage != arg0) {
                highlightTab(arg0);
                scrollToTab(arg0);
            }
            currentPage = arg0;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    };

    /**
     * 滚动到指定的tab
     */
    private void scrollToTab(int selectedIndex) {
        // Targets the scroll position that centres the tab: its top, minus half the viewport, plus
        // half its own height. For a tab with top 600 and height 80 in a 400-high scroll view,
        // that gives 600 - 200 + 40 = 440.
        int child_height = navViews[selectedIndex].getTop() - getScrollOffset() + (getViewHeight(navViews[selectedIndex]) / 2);
        scrollView.smoothScrollTo(0, child_height);
    }

    /**
     * scrollview 高的一半
     */
    private int getScrollOffset() {
        // Zero means not yet computed; if the scroll view has no height yet the result stays 0 and
        // the check runs again on the next call.
        if (scrollOffset == 0) {
            scrollOffset = getViewportHeight() / 2;
        }
        return scrollOffset;
    }

    /**
     * scrollview的高
     */
    private int getViewportHeight() {
        if (scrollHeight == 0) {
            // Height comes from the laid-out bounds and is cached; a zero result is recomputed on
            // the next call.
            scrollHeight = scrollView.getBottom() - scrollView.getTop();
        }
        return scrollHeight;
    }

    /**
     * view 的高度
     */
    private int getViewHeight(View view) {
        return view.getBottom() - view.getTop();

    }
}
