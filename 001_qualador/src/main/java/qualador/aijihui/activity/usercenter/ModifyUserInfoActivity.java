/*
 * Shows a vendor's contact name, phone and email, and opens a separate editor screen when the
 * contact, phone, email or password row is tapped. Starting values come from the launching Intent,
 * and each editor that returns result code 200 hands back an updated Vender as a Serializable
 * extra. For contact and email, the activity then fetches the vendor again through one shared
 * VenderDetailRequest and tags it so onResult knows which text view to refresh; the fetched vendor
 * is also stored in DataManager. onResume repaints all three fields from DataManager's vendor
 * without a null check, so a vendor must be cached there before this screen resumes.
 */
package qualador.aijihui.activity.usercenter;

import qualador.aijihui.R;
import qualador.aijihui.activity.password.ModifyPasswordActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.FieldType;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.vender.VenderDetailRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 用户信息活动.
 */
public class ModifyUserInfoActivity extends BaseActivity implements View.OnClickListener,ConfigCallback{

    /**
     * 修改联系人.
     */
    public static final Integer requestCodeContact=1;

    /**
     * 修改手机.
     */
    public static final Integer requestCodePhone=2;

    /**
     * 修改邮箱.
     */
    public static final Integer requestCodeEmail=3;

    /**
     * 修改密码.
     */
    public static final Integer requestCodePassword=4;

    /*
     * 更新联系人.
     */
    private static final  Integer updateContactCode=5;

    /*
     * 更新邮箱.
     */
    private static final  Integer updateEmailCode=6;

    /**
     * 联系人.
     */
    @ViewInject(id=R.id.contact_name_layout)
    LinearLayout contactNameLayout=null;

    /**
     * 手机
     */
    @ViewInject(id=R.id.phone_layout)
    LinearLayout phoneLayout=null;

    /**
     * 邮箱
     */
    @ViewInject(id=R.id.email_layout)
    LinearLayout emailLayout=null;

    /**
     * 密码
     */
    @ViewInject(id=R.id.psd_layout)
    LinearLayout psdLayout=null;

    /**
     * 联系人
     */
    @ViewInject(id =R.id.contact_name_tv)
    TextView contactNameTv=null;

    /**
     * 手机
     */
    @ViewInject(id =R.id.phone_tv)
    TextView phoneTv=null;

    /**
     * 邮箱
     */
    @ViewInject(id =R.id.email_tv)
    TextView emailTv=null;

    /**
     * 密码
     */
    @ViewInject(id =R.id.psd_tv)
    TextView psdTv=null;

    /**
     * 返回按钮.
     */
    @ViewInject(id=R.id.back_button_id)
    ImageButton backButton=null;

    /**
     * 主菜单按钮
     */
    @ViewInject(id=R.id.home_button_id)
    ImageButton homeButton=null;


    /**
     * 主菜单按钮.
     */
    ImageButton homeButtonView=null;

    /**
     * 联系人姓名.
     */
    String contactName=null;

    /**
     * 联系电话.
     */
    String contactPhone=null;

    /**
     * 联系邮箱.
     */
    String contactEmail=null;

    /**
     * 密码.
     */
    String password=null;

    /**
     * 供应商Id.
     */
    Integer venderId=null;

    /**
     * 供应商.
     */
    Vender vender=null;

    /**
     * 供应商请求.
     */
    VenderDetailRequest venderInfoRequest=null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout is set before any view field is touched, because the injected views are
        // dereferenced right below.
        setContentView(R.layout.activity_modify_user_info);

        setTitle("用户中心");
        //显示左侧返回按钮.
        backButton.setVisibility(ImageButton.VISIBLE);
        // The home button is hidden but still gets a click listener at the next step, and a click
        // on it routes to showPopupMenu in onClick.
        homeButton.setVisibility(ImageButton.INVISIBLE);
        contactNameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        psdLayout.setOnClickListener(this);

        //主菜单按钮.
        homeButtonView=(ImageButton)findViewById(R.id.home_button_id);
        homeButtonView.setOnClickListener(this);

        // A single request object serves both the contact refresh and the email refresh; the tag
        // set before each execute is what lets onResult tell them apart.
        venderInfoRequest=new VenderDetailRequest(this);

        Intent intent=getIntent();
        if(intent!=null){
            contactName=intent.getStringExtra("contact_name");
            contactPhone=intent.getStringExtra("contact_phone");
            contactEmail=intent.getStringExtra("contact_email");
            // A missing vender_id extra gives 0 rather than null.
            venderId=intent.getIntExtra("vender_id",0);
        }

        //设置联系人姓名.
        contactNameTv.setText(contactName);

        //设置手机.
        phoneTv.setText(contactPhone);

        //设置邮箱.
        emailTv.setText(contactEmail);
    }

    /**
     * Both tagged branches close the loading dialog opened in onActivityResult. On code 200 the
     * fetched vendor replaces the one cached in DataManager, so later clicks and onResume see it.
     * Any other code shows an error toast built from the code and the request's cache key. A
     * request with some other tag is ignored.
     */
    @Override
    public void onResult(BaseRequest request)
    {
        if(request.getTag()==updateContactCode){
            dismissLoadingDialog();

            if (request.getCode() == 200) {
                vender = ((VenderDetailRequest) request).getVender();

                DataManager.getInstance().setVender(vender);

                // The contact name is written only when the detail part is present, the same guard
                // the email branch needs for getMail.
                if(vender.getVenderDetail()!=null){
                    //设置联系人姓名.
                    contactNameTv.setText(vender.getContact());
                }

            } else {
                ToastUtil.showErrorToast(this,request.getCode(),request.getCacheKey());
            }
        }else if(request.getTag()==updateEmailCode)
        {
            dismissLoadingDialog();

            if (request.getCode() == 200) {
                vender = ((VenderDetailRequest) request).getVender();

                DataManager.getInstance().setVender(vender);

                if(vender.getVenderDetail()!=null){
                    //设置邮箱.
                    emailTv.setText(vender.getVenderDetail().getMail());
                }

            } else {
                ToastUtil.showErrorToast(this,request.getCode(),request.getCacheKey());
            }
        }
    }

    /**
     * The vendor falls back to DataManager's copy so the field is set even when no branch below
     * matches. Success is result code 200, not an Android result constant, so editors must return
     * exactly 200. For example, returning from the password editor (request code 4) matches no
     * branch and changes nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(vender==null){
            vender=DataManager.getInstance().getVender();
        }

        if(requestCode==requestCodeContact&&resultCode==200){
            if(data!=null){
                vender=(Vender)data.getSerializableExtra("vender");

                //发请求.
                venderInfoRequest.setTag(updateContactCode);
                // The id comes from the vendor the editor returned, not from the venderId extra
                // read in onCreate.
                venderInfoRequest.setVenderId(vender.getVenderId());
                venderInfoRequest.execute();

                // The dialog stays up until onResult dismisses it for the matching tag.
                showLoadingDialog();
            }
        }else if(requestCode==requestCodePhone&&resultCode==200){
            if(data!=null){
                vender=(Vender)data.getSerializableExtra("vender");

                // Phone changes are shown straight from the returned vendor with no request.
                // onResume runs after this and repaints the phone from DataManager's vendor, so
                // the number shown is whatever that cached vendor holds.
                phoneTv.setText(vender.getVenderMobile());
            }
        }else if(requestCode==requestCodeEmail&&resultCode==200){
            if(data!=null){
                vender=(Vender)data.getSerializableExtra("vender");

                //发请求.
                venderInfoRequest.setTag(updateEmailCode);
                venderInfoRequest.setVenderId(vender.getVenderId());
                venderInfoRequest.execute();

                showLoadingDialog();
            }
        }

    }

    /**
     * The vendor is filled from DataManager first, because every row below reads its id. Each
     * editor receives a modify_type from FieldType and the vendor id, and the contact, phone and
     * email editors also get the text currently shown.
     */
    @Override
    public void onClick(View v)
    {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        if(v.getId()==R.id.contact_name_layout){

            // Contact and email share one editor activity, and modify_type decides which field it
            // edits.
            Intent intent=new Intent(this, ModifyKAHeadSingleInfoActivity.class);
            intent.putExtra("modify_type", FieldType.联系人.getValue());
            intent.putExtra("contact_name", contactNameTv.getText().toString());
            intent.putExtra("vender_id", vender.getVenderId());

            startActivityForResult(intent,requestCodeContact);

        }else if(v.getId()==R.id.phone_layout){

            Intent intent=new Intent(this, ModifyPhoneActivity.class);
            // The from extra names this screen to the phone editor.
            intent.putExtra("from","ModifyUserInfoActivity");
            intent.putExtra("modify_type", FieldType.手机.getValue());
            intent.putExtra("phone",phoneTv.getText().toString());
            intent.putExtra("vender_id", vender.getVenderId());

            startActivityForResult(intent,requestCodePhone);

        }else if(v.getId()==R.id.email_layout){

            Intent intent=new Intent(this,ModifyKAHeadSingleInfoActivity.class);
            intent.putExtra("modify_type", FieldType.邮箱.getValue());
            intent.putExtra("email",emailTv.getText().toString());
            intent.putExtra("vender_id",vender.getVenderId());

            startActivityForResult(intent,requestCodeEmail);

        }else if(v.getId()==R.id.psd_layout){

            Intent intent=new Intent(this,ModifyPasswordActivity.class);
            intent.putExtra("modify_type", FieldType.密码.getValue());
            intent.putExtra("vender_id",vender.getVenderId());

            startActivityForResult(intent,requestCodePassword);

        }else if(v.getId()==R.id.home_button_id){

            showPopupMenu(v);
        }
    }

    /**
     * 填充供应商信息.
     *
     * @param currentVender
     */
    private void fillVenderInfo(Vender currentVender)
    {
        //联系人.
        contactNameTv.setText(currentVender.getContact());

        //手机.
        phoneTv.setText(currentVender.getVenderMobile());

        //邮箱.
        if(currentVender.getVenderDetail()!=null){
            // A vendor without detail leaves the previous email text in place.
            emailTv.setText(currentVender.getVenderDetail().getMail());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        fillVenderInfo(DataManager.getInstance().getVender());
    }
}
