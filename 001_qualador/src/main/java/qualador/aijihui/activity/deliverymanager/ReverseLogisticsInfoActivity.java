/*
 * Collects a sender address for a courier pickup of the given order numbers and submits it through
 * ReverseLogisticsPresenter. onCreate reads the orderNos extra and asks the presenter for the
 * regions under the vender group's region id. onRegionsLoaded resolves those regions into
 * province, city and district ids and names held in fields, then fills the address, contact and
 * phone views. A confirm click builds an NxCreateModel from those fields plus the vender's account
 * and mobile, and submits it only when every value is present. Otherwise it shows a toast naming
 * the missing piece.
 */
package qualador.aijihui.activity.deliverymanager;

import qualador.aijihui.R;
import qualador.aijihui.activity.deliverymanager.presenter.ReverseLogisticsPresenter;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.extendmodel.common.Region;
import qualador.aijihui.extendmodel.reverselogistics.VenderInvoiceReceiverInfo;
import qualador.aijihui.extendmodel.venderorder.VenderInvoice;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;
import qualador.aijihui.requestmodel.invoice.NxCreateModel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

/**
 * 逆向物流信息提交页面
 */
public class ReverseLogisticsInfoActivity extends BaseActivity implements View.OnClickListener, ConfigCallback {

    private static final String CLASS_NAME = ReverseLogisticsInfoActivity.class.getSimpleName();
    private Logger logger = Logger.getLogger(getClass());

    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;

    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    @ViewInject(id = R.id.express_address_et_id)
    EditText expressAddressEt = null;

    @ViewInject(id = R.id.express_contact_tv_id)
    TextView expressContactTv = null;

    @ViewInject(id = R.id.express_phone_tv_id)
    TextView expressPhoneTv = null;


    @ViewInject(id = R.id.confirm_btn_id)
    Button confirmBtn;

    @ViewInject(id = R.id.go_to_pinch_image)
    ImageView goToPinchImage = null;


    /**
     * Replaced by the "orderNos" extra whenever an intent exists; if that extra is absent,
     * getSerializableExtra yields null and the model is built with null.
     */
    List<String> orderNos = new ArrayList<>();
    ReverseLogisticsPresenter presenter = null;
    VenderInvoiceReceiverInfo receiverInfo = null;

    private String provinceName = null;
    private String cityName = null;
    private String districtName = null;

    /**
     * Integer.MIN_VALUE marks an id not yet resolved; Integer.MAX_VALUE is set for city and
     * district when only one region was loaded, meaning the province also serves as the city.
     */
    private int provinceId = Integer.MIN_VALUE;
    private int cityId = Integer.MIN_VALUE;
    private int districtId = Integer.MIN_VALUE;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse_logistics_layout);
        setTitle("帮我叫快递");

        ButterKnife.bind(this);

        presenter = new ReverseLogisticsPresenter(this);

        confirmBtn.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        goToPinchImage.setOnClickListener(this);
        // Lets the user select and copy the filled address text.
        expressAddressEt.setTextIsSelectable(true);

        // vender is not declared here, so it is the inherited field, filled from DataManager when
        // still null.
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        Intent intent = getIntent();
        if (intent != null) {
            orderNos = (List<String>) intent.getSerializableExtra("orderNos");
        }
        // Without a group region id no regions are requested, every id stays at MIN_VALUE, and a
        // later confirm ends in the region error toast.
        if (vender.getVenderGroup() != null && vender.getVenderGroup().getRegionId() != null) {

            presenter.loadRegions(vender.getVenderGroup().getRegionId().intValue());

        } else {
            ToastUtil.showToast(this, "该账户所属门店的区域信息不完善，请联系总账户完善！");
        }

    }

    @Override
    public void onClick(View v) {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        if (v.getId() == R.id.back_button_id) {

            finish();
        } else if (v.getId() == R.id.confirm_btn_id) {

            // The nested checks run in order: group, province, city, account, then mobile. Each
            // failure shows its own toast and nothing is submitted, and the district is never put
            // into the model.
            NxCreateModel createModel = new NxCreateModel();
            createModel.setOrderNos(orderNos);

            if (vender.getVenderGroup() != null) {
                createModel.setSenderDetailAddress(vender.getVenderGroup().getDetailAddress());

                if (provinceId != Integer.MIN_VALUE) {
                    createModel.setSenderProvince(provinceId);
                    createModel.setSenderProvinceName(provinceName);

                    if (cityId != Integer.MIN_VALUE) {

                        // Single-region case: with only region id 5 loaded, provinceId is 5 and
                        // cityId is MAX_VALUE, so the sender city is sent as 5 with the province
                        // name.
                        if (cityId == Integer.MAX_VALUE) {

                            createModel.setSenderCity(provinceId);
                            createModel.setSenderCityName(provinceName);

                        } else {
                            createModel.setSenderCity(cityId);
                            createModel.setSenderCityName(cityName);

                        }

                        if (vender.getVenderAccount() != null) {
                            createModel.setSenderName(vender.getVenderAccount());
                            if (vender.getVenderMobile() != null) {
                                createModel.setSenderMobile(vender.getVenderMobile());

                                // Reached only when the group, province, city, account and mobile
                                // checks all passed.
                                presenter.submitReverseLogistics(createModel);
                            } else {
                                ToastUtil.showToast(this, "获取账户手机号错误，请联系客服！");
                            }
                        } else {
                            ToastUtil.showToast(this, "获取账户名信息错误，请联系客服！");
                        }
                    } else {
                        ToastUtil.showToast(this, "获取门店区域信息错误，请联系客服！");
                    }
                } else {
                    ToastUtil.showToast(this, "获取门店区域信息错误，请联系客服！");
                }
            } else {
                ToastUtil.showToast(this, "获取门店地址信息错误，请联系客服！");
            }
        } else if (v.getId() == R.id.home_button_id) {

            // Opens the popup menu provided by the base activity, anchored on the home button.
            showPopupMenu(v);
        } else if (v.getId() == R.id.go_to_pinch_image) {
            Intent intent = new Intent(this, PinchImage4ExpressActivity.class);
            startActivity(intent);
        }
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP returns to an existing DeliveryManagerActivity and drops the
     * activities above it, and the "from" extra tells it where the user came from.
     */
    public void returnToDeliveryManager(VenderInvoice invoice) {

        Intent intent = new Intent(this, DeliveryManagerActivity.class);
        intent.putExtra("from", "ReverseLogisticsInfoActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    public void onRegionsLoaded(List<Region> regions) {

        if (regions != null && regions.size() > 0) {
            boolean isFoundProvince = false;
            // The province is the region with a null parent; if several have none, the last one in
            // the list wins.
            for (Region region : regions) {
                if (region.getParent() == null) {
                    provinceName = region.getName();
                    provinceId = region.getId();
                    isFoundProvince = true;
                }
            }

            // With exactly one region, that region is used as the province whatever its parent is.
            // The method fills the short address form and returns before the fillAddress(2) check
            // below.
            if (regions.size() == 1) {
                provinceName = regions.get(0).getName();
                provinceId = regions.get(0).getId();
                cityId = Integer.MAX_VALUE;
                districtId = Integer.MAX_VALUE;

                fillAddress(1);

                return;

            } else {

                if (isFoundProvince) {
                    // Single pass in list order: a city is a region whose parent is the province,
                    // and a district is matched against cityId as it stands at that moment. A
                    // district listed before its city is therefore skipped, and with several
                    // cities the last one wins.
                    for (Region region : regions) {

                        if (provinceId != Integer.MIN_VALUE && region.getParent() != null && region.getParent().equals(provinceId)) {
                            cityName = region.getName();
                            cityId = region.getId();
                        } else if (cityId != Integer.MIN_VALUE && region.getParent() != null && region.getParent().equals(cityId)) {
                            districtName = region.getName();
                            districtId = region.getId();
                        }

                    }

                } else {

                    // With no province found, provinceId stays at MIN_VALUE, so the fillAddress(2)
                    // check below also fails and the views stay empty.
                    ToastUtil.showToast(this, "获取门店区域信息错误，请联系客服！");
                }
            }


        }

        logger.debug("province = " + provinceName + " city = " + cityName + " district = " + districtName);
        // A district is not required here, so the address can be filled with districtName still
        // unset.
        if (provinceId != Integer.MIN_VALUE && cityId != Integer.MIN_VALUE) {

            fillAddress(2);

        }
    }

    /**
     * Step 1 joins province and detail address with "-", and any other step joins province, city,
     * district and detail address. Example: 省-市-区-detail.
     */
    private void fillAddress(int step) {
        String address = null;

        if (step == 1) {
            address = provinceName + "-" + vender.getVenderGroup().getDetailAddress();

        } else {
            address = provinceName + "-" + cityName + "-" + districtName + "-" + vender.getVenderGroup().getDetailAddress();

        }
        expressAddressEt.setText(address);

        // Moves the caret to the end of the filled text.
        expressAddressEt.setSelection(address.length());

        //设置联系人
        expressContactTv.setText(vender.getVenderName());


        //联系电话
        expressPhoneTv.setText(vender.getVenderMobile());
    }

    @Override
    public void onResult(BaseRequest request) {
        // Results do not change this screen; only the loading dialog is closed.
        dismissLoadingDialog();



    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("ReverseLogisticsInfoActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReverseLogisticsInfoActivity");
    }
}
