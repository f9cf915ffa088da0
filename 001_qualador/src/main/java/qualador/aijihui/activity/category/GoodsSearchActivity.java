/*
 * Lets the user search products by keyword within one category and pick a result to start a
 * verification order. The category comes from the launching intent or from the dropdown list. A
 * keyword search from the keyboard's search action clears the grid and requests page 0, and
 * pulling up at the end of the grid requests the next page through the same request object.
 * onResult appends each page to the shared products list and turns off further loading once a page
 * comes back shorter than pageSize. Tapping a product adds it to the cart through DataManager and
 * opens the SKU filter screen, first asking for an issue type for categories 1 and 6.
 */
package qualador.aijihui.activity.category;

import qualador.aijihui.R;
import qualador.aijihui.adapter.ProductGridAdapter;
import qualador.aijihui.activity.createorder.VerifyProductPropertyFilterSkuActivity;
import qualador.aijihui.dialog.IssueTypeDialog;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.request3.ProductSearchRequest;
import qualador.aijihui.extendmodel.common.Category;
import qualador.aijihui.extendmodel.inquiry.Product;
import qualador.aijihui.filtermenu.DropdownItem;
import qualador.aijihui.filtermenu.DropdownListView;
import qualador.aijihui.filtermenu.OutlesDropdownButton;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;
import qualador.aijihui.model.OrderCarItem;
import qualador.aijihui.model.OrderItem;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.e_2;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class GoodsSearchActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, ConfigCallback {
    private EditText searchEditText;

    private DropdownListView dropdownList;
    private OutlesDropdownButton categoryFilterButton;

    /**
     * Inner class, so it reads and sets the activity's currentCategoryId directly.
     */
    private DropdownController dropdownController = new DropdownController();

    private ProductGridAdapter productAdapter = null;

    /**
     * Stays -1 until set from the intent or the dropdown; it is sent as the only category ID in
     * each search and stored with each cart item.
     */
    private int currentCategoryId = -1;

    /**
     * Tag set on productRequest so onResult can pick out its replies from any other request
     * reported to this callback.
     */
    private static final Integer REQUEST_TYPE_ID = 1;

    @ViewInject(id = R.id.goods_type_gridview)
    final PullToRefreshGridView mGoodsTypeGridview = null;


    /**
     * Zero-based number of the last requested page; it is incremented before each load-more
     * request and rolled back in onResult if that request fails.
     */
    private int currentPage = 0;


    /**
     * Page size sent with each request, and also the threshold onResult uses to decide that no
     * further pages exist.
     */
    private int pageSize = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search_layout);
        categoryFilterButton = (OutlesDropdownButton) findViewById(R.id.choose_search_type);
        categoryFilterButton.setOnClickListener(this);
        dropdownList = (DropdownListView) findViewById(R.id.dropdown_operation_order);

        maskView = findViewById(R.id.mask);
        dropdownInAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_in);
        dropdownOutAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_out);
        maskOutAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out);

        ImageButton backBtn = (ImageButton) findViewById(R.id.cancel_button_id);
        backBtn.setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.search_content_id);
        searchEditText.setOnEditorActionListener(this);

        searchEditText.setHintTextColor(Color.parseColor("#666666"));

        productAdapter = new ProductGridAdapter(this, products);

        mGoodsTypeGridview.setMode(e_2.b_2.PULL_FROM_END);

        if (mGoodsTypeGridview != null) {
            mGoodsTypeGridview.setOnRefreshListener(new e_2.f_2<GridView>() {

                @Override
                public void a(e_2<GridView> refreshView) {
                    logger.debug("onPullDownToRefresh");

                    mGoodsTypeGridview.a();

                }

                @Override
                public void b(e_2<GridView> refreshView) {
                    // Load-more reuses productRequest with the keyword and category set by the
                    // last search, changing only the page and size.
                    currentPage++;
                    logger.debug("onPullUpToRefresh mCurrentPage = " + currentPage);

                    productRequest.setPage(currentPage);
                    productRequest.setPageSize(pageSize);
                    productRequest.execute();

                }
            });

            mGoodsTypeGridview.setAdapter(productAdapter);
            mGoodsTypeGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final Product pi = products.get(position);
                    logger.debug("Submit new order pi.getId() = " + pi.getId() + ", pi.getCategoryid() = " + currentCategoryId + ", pi.getName() = "
                            + pi.getName());

                    // Names containing any of these substrings skip the issue dialog and go
                    // straight on with issue type 0, whatever the category.
                    if (pi.getName() != null && (pi.getName().contains("其他") || pi.getName().contains("诺基亚") || pi.getName().contains("微软"))) {
                        launchVerifyActivity(pi, 0);
                    } else if (currentCategoryId == 1 || currentCategoryId == 6) {
                        // For categories 1 and 6 the user picks an issue in IssueTypeDialog; the
                        // power, touch and screen entries map to issue types 2, 1 and 3, and any
                        // other ID only closes the dialog.
                        IssueTypeDialog.Builder builder = new IssueTypeDialog.Builder(GoodsSearchActivity.this);
                        builder.setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == R.id.power_issue_tv_id) {
                                    launchVerifyActivity(pi, 2);
                                } else if (which == R.id.touch_issue_tv_id) {
                                    launchVerifyActivity(pi, 1);
                                } else if (which == R.id.screen_issue_tv_id) {
                                    launchVerifyActivity(pi, 3);
                                }
                            }
                        });
                        builder.create().show();
                    } else {
                        launchVerifyActivity(pi, 0);
                    }
                }
            });
        }

        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                // Bundle.getInt returns 0 for a missing key, so a bundle without category_id sets
                // the category to 0 rather than keeping -1.
                currentCategoryId = data.getInt("category_id");
                vendorId = data.getInt("vendor_id", -1);

            }
        }

        // Created once after the listeners are registered but before any user input can reach
        // them; both search and load-more share this one request.
        productRequest = new ProductSearchRequest(this);
        productRequest.setTag((Object) REQUEST_TYPE_ID);

        // Fills and wires the category dropdown once at start-up, with the current category
        // preselected.
        dropdownController.showCategoryDropdown();
    }






    /**
     * Registers the product in the cart and opens the SKU filter screen. The item from addToCart
     * replaces any temporary cart items, and if it already holds trades, the ID of the newest one
     * is passed as id_order. issue_type is 0 when no dialog was shown, otherwise 1 to 3.
     */
    private void launchVerifyActivity(Product pi, int issue_type) {
        final OrderCarItem ins = DataManager.getInstance().addToCart(pi.getId().intValue(), currentCategoryId, pi.getName(), pi.getImage());
        DataManager.getInstance().removeTempCartItems();
        DataManager.getInstance().addCartItem(ins);

        int size = ins.getTrades().size();
        Intent intent = new Intent(this, VerifyProductPropertyFilterSkuActivity.class);
        intent.putExtra("product_name", pi.getName());
        intent.putExtra("order_car_info_id", ins.getId().intValue());
        // The product ID is sent as a String, unlike the integer order_car_info_id.
        intent.putExtra("product_id", "" + pi.getId());
        intent.putExtra("order_car_item", ins);
        if (size > 0) {
            List<OrderItem> trades = ins.getTrades();
            intent.putExtra("id_order", trades.get(size - 1).getId());
        }
        intent.putExtra("is_batch_verify", false);
        intent.putExtra("issue_type", issue_type);
        startActivity(intent);
    }

    Animation dropdownInAnim;
    Animation dropdownOutAnim;
    Animation maskOutAnim;
    View maskView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button_id:
                finish();
                break;

            default:
                break;

        }
    }

    private int vendorId = -1;

    ProductSearchRequest productRequest;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.search_content_id) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A new search starts over: results cleared, page reset to 0 and load-more
                // re-enabled, since an earlier short page may have set the grid to DISABLED.
                products.clear();
                productAdapter.notifyDataSetChanged();
                currentPage = 0;
                mGoodsTypeGridview.setMode(e_2.b_2.PULL_FROM_END);

                String search_string = searchEditText.getEditableText().toString();
                // An empty keyword sends no request and only shows a hint toast; the grid was
                // already cleared above and stays empty.
                if (!TextUtils.isEmpty(search_string)) {
                    showLoadingDialog();

                    List<Integer> cids = new ArrayList<Integer>();
                    cids.add(currentCategoryId);
                    productRequest.setCategoryIds(cids);
                    if (vendorId >= 0) {

                    }

                    productRequest.setKeyword(search_string);
                    productRequest.setPage(currentPage);
                    productRequest.setPageSize(pageSize);
                    productRequest.execute();
                } else {
                    ToastUtil.showMessage(this, getString(R.string.search_content_tip));
                }
            }
        }
        // Returning false lets the system still apply its default handling of the editor action.
        return false;
    }

    private List<Product> products = new ArrayList<Product>();

    @Override
    public void onResult(BaseRequest request) {
        // Compares the Integer tag with equals; replies carrying any other tag are ignored.
        if (request.getTag().equals(REQUEST_TYPE_ID)) {
            dismissLoadingDialog();
            if (mGoodsTypeGridview != null) {
                // Called on every matching reply, success or failure, together with closing the
                // loading dialog.
                mGoodsTypeGridview.a();
            }

            if (request.isSuccess()) {

                ProductSearchRequest r = (ProductSearchRequest) request;
                if (r.getProducts() != null) {
                    products.addAll(r.getProducts());
                }
                productAdapter.notifyDataSetChanged();

                // A page shorter than pageSize counts as the last one. With pageSize 18, a reply
                // of 10 products disables load-more and shows no-more-data if the list holds any
                // products, or no-data if it is still empty. A full page of 18 keeps load-more on,
                // so the next pull may return an empty page.
                if (r.getProducts() == null || r.getProducts().size() < pageSize) {
                    mGoodsTypeGridview.setMode(e_2.b_2.DISABLED);
                    if (products.size() > 0) {
                        ToastUtil.showToast(this, R.string.no_more_data);
                    } else {
                        ToastUtil.showToast(this, R.string.no_data);
                    }

                }

            } else {
                // Undoes the load-more increment so the next pull retries the same page; page 0 is
                // never taken below zero.
                if (currentPage > 0) {
                    currentPage--;
                }
                ToastUtil.showError(this, request.getCode(), request.getErrorMessage());
            }
        }
    }

    public void backButtonClicked(View v) {
        finish();
    }

    /**
     * Fills the list from DataManager's categories, shows or hides the dropdown over a mask with
     * animations, and records the chosen category ID.
     */
    private class DropdownController implements DropdownListView.Listener {
        void showCategoryDropdown() {
            hideDropdown();
            List<Category> cs = DataManager.getInstance().getCategories();
            if (cs != null) {
                for (Category c : cs) {
                    // Each item's ID is the category ID, so a selection maps directly onto
                    // currentCategoryId.
                    categoryItems.add(new DropdownItem(c.getName(), c.getId().intValue(), c.getName()));
                }
            }
            dropdownList.setItems(categoryItems, categoryFilterButton, DropdownController.this, currentCategoryId);

            // When the mask fade-out ends and no dropdown has been opened in the meantime, both
            // views are hidden; reopening during the animation keeps them visible.
            maskOutAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (activeDropdown == null) {
                        hideDropdown();
                    }
                }
            });
        }

        @Override
        public void onShow(DropdownListView dd) {
            // Any dropdown already open is animated out and hidden before the new one is shown, so
            // only one is active at a time.
            if (activeDropdown != null) {
                activeDropdown.clearAnimation();
                activeDropdown.startAnimation(dropdownOutAnim);
                activeDropdown.setVisibility(View.GONE);
            }

            activeDropdown = dd;

            maskView.clearAnimation();
            maskView.setVisibility(View.VISIBLE);
            activeDropdown.clearAnimation();
            activeDropdown.startAnimation(dropdownInAnim);
            activeDropdown.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHide() {
            // Only starts the exit animations; the views are hidden later by the maskOutAnim
            // listener when it ends.
            if (activeDropdown != null) {
                activeDropdown.clearAnimation();
                activeDropdown.startAnimation(dropdownOutAnim);
                maskView.clearAnimation();
                maskView.startAnimation(maskOutAnim);
            }
            activeDropdown = null;
        }

        @Override
        public void onItemSelected(DropdownListView dd) {
            if (dd == dropdownList) {
                // Changes the category only for later searches; no request is sent here.
                currentCategoryId = dropdownList.selectedItem.id;
                logger.debug("mCurrentCategoryId = " + currentCategoryId);

            }

        }

        /**
         * Hides the list and mask at once, with no animation, and clears any animation still
         * pending on them.
         */
        void hideDropdown() {
            dropdownList.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);

            dropdownList.clearAnimation();
            maskView.clearAnimation();
        }

        private DropdownListView activeDropdown;

        private List<DropdownItem> categoryItems = new ArrayList<DropdownItem>();
    }

}
