/*
 * Partner qualification screen: the user picks company or individual and then answers every active
 * qualification option fetched from the server, and the choices go on to
 * PartnerProfileCertiNextActivity. onCreate starts a QualificationOptionGetAllActiveRequest tagged
 * 1; onResult, as the ConfigCallback, stores the option count and builds one inflated block per
 * option, a radio group for SINGLE options and a column of checkboxes for MULTI ones. Every button
 * is tagged "order_valueId", and the listeners keep selectedOptions in step with what is checked.
 * onClick then reads qualificationType, selectedOptions and optionCount to decide whether to move
 * on.
 */
package qualador.aijihui.activity.register;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.AccountType;
import qualador.aijihui.constant.SelectMode;
import qualador.aijihui.extendmodel.venderorder.VenderQualificationOption;
import qualador.aijihui.extendmodel.venderorder.VenderQualificationOptionValue;
import qualador.aijihui.request2.QualificationOptionGetAllActiveRequest;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 合作商注册（公司或个人）
 */
public class PartnerProfileCertiActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, ConfigCallback {

	@ViewInject(id = R.id.selection_container_layout)
	LinearLayout selectionContainerLayout = null;
	
	@ViewInject(id = R.id.next_btn_id)
	Button nextBtn = null;

	/**
	 * Hidden in onCreate, so this screen shows no navigation exit.
	 */
	@ViewInject(id = R.id.home_button_id)
	ImageButton navigatorButton = null; // 导航出口

	RadioGroup typeGroup; // 公司 个人 单选
	RadioButton companyRadio;
	RadioButton personalRadio;

	/**
	 * Built with this activity as its callback, so its result arrives in onResult.
	 */
	QualificationOptionGetAllActiveRequest presenter;

	/**
	 * Tag that onResult matches to recognise the option request.
	 */
	private static final Integer REQUEST_QUALIFICATION_TYPE = 1;
	/**
	 * Stays null until a radio in group01 is checked; afterwards holds the AccountType value of
	 * the chosen button.
	 */
	Integer qualificationType = null; // 公司，个人
	/**
	 * Entries look like "2_15" (option order, underscore, value id): at most one per SINGLE
	 * option, any number per MULTI option.
	 */
	List<String> selectedOptions = new ArrayList<String>(); // 用户选择的资质属性
	String mobile = null;
	/**
	 * Number of options the server returned; onClick wants at least this many selections.
	 */
	Integer optionCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partner_profile_certi);
		this.setTitle("合作商资料认证");
		typeGroup = (RadioGroup) findViewById(R.id.group01);
		companyRadio = (RadioButton) findViewById(R.id.gongsi_radio);
		personalRadio = (RadioButton) findViewById(R.id.geren_radio);
		typeGroup.setOnCheckedChangeListener(this);
		nextBtn.setOnClickListener(this);
		navigatorButton.setVisibility(View.GONE);
		// The mobile extra is passed on unchanged to the next screen and stays null if the intent
		// lacks it.
		Intent intent = getIntent();
		if (null != intent) {
			mobile = intent.getStringExtra("mobile");
		}
		presenter = new QualificationOptionGetAllActiveRequest(this);
		presenter.setTag(REQUEST_QUALIFICATION_TYPE);
		// The options arrive later through onResult, which builds the selection views.
		presenter.execute();
	}

	/**
	 * 显示所有有效的认证属性
	 */
	public void showQualificationOptions(List<VenderQualificationOption> result) {

		// A null or empty list leaves the container exactly as the layout inflated it.
		if (null == result || result.size() < 1) {
			return;
		}
		// Cleared first so that building the options again does not stack a second copy of every
		// block.
		selectionContainerLayout.removeAllViews();
		selectionContainerLayout.setOrientation(LinearLayout.VERTICAL);
		// One params object, width wrap, height match, weight 1.0, shared by every radio button
		// and checkbox built below.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

		// Options whose type is null or matches neither SINGLE nor MULTI are skipped and get no
		// block.
		for (VenderQualificationOption venderQualificationOption : result) { 
			/*
			 * SingleRadioButton
			 */
			if (null != venderQualificationOption.getOptionType() && venderQualificationOption.getOptionType() == SelectMode.SINGLE.getValue()) {
				
				// SINGLE branch: one titled radio group holding a button per option value.
				LinearLayout singleButtonContainer = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.single_radio_button_item, null);
				TextView textView = (TextView) singleButtonContainer.findViewById(R.id.single_txt_id);
				textView.setText(venderQualificationOption.getDescription());
				RadioGroup radioGroup = (RadioGroup) singleButtonContainer.findViewById(R.id.single_group);
				List<VenderQualificationOptionValue> venderQualificationOptionValues = venderQualificationOption.getOptionValues();
				
				if (null != venderQualificationOptionValues && venderQualificationOptionValues.size() > 0) {
					for (VenderQualificationOptionValue venderQualificationOptionValue : venderQualificationOptionValues) {
						RadioButton radioButton = new RadioButton(this);
						radioButton.setText(venderQualificationOptionValue.getName());
						// Order 2 and value id 15 give the tag "2_15"; the part before the
						// underscore identifies the option in selectedOptions.
						String tag = venderQualificationOption.getOrder() + "_" + venderQualificationOptionValue.getId(); 
						radioButton.setTag(tag);
						// The view id is the value id, which lets the listener find the button
						// again with findViewById(checkedId).
						radioButton.setId(venderQualificationOptionValue.getId());
						radioButton.setLayoutParams(params);
						radioGroup.addView(radioButton,params);
					}
				}
				radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
				
						// Looked up through the activity, which works because the block is added
						// to the container before the user can check anything.
						RadioButton radioButton = (RadioButton) findViewById(checkedId);
						
						String tag = radioButton.getTag().toString();
						// For the tag "2_15" the prefix is "2".
						String prefix = tag.split("_")[0];
						// Iterating a copy lets the loop remove from selectedOptions without a
						// ConcurrentModificationException.
						List<String> tmpSelectedOptions = new ArrayList<String>();
						tmpSelectedOptions.addAll(selectedOptions);
						// 清除相同prefix的项目
						for (String option : tmpSelectedOptions) {
							// Drops the earlier choice for this option: with ["2_15", "3_7"] and a
							// new pick "2_16", "2_15" goes, then "2_16" is appended, giving
							// ["3_7", "2_16"].
							if (option.startsWith(prefix)) {
								selectedOptions.remove(option);
							}
						}
						selectedOptions.add(tag);
						logger.debug("单选属性选择 "+selectedOptions);
					}
				});
				selectionContainerLayout.addView(singleButtonContainer, LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Skips the MULTI test for an option that already has its block.
				continue;
			}

			/*
			 * multiple checkbox button
			 */

			if (null != venderQualificationOption.getOptionType() && venderQualificationOption.getOptionType() == SelectMode.MULTI.getValue()) {
				
				// MULTI branch: one titled column with a checkbox per option value.
				LinearLayout multiCheckBoxContainer = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.multi_checkbox_button_item, null);
				TextView textView = (TextView) multiCheckBoxContainer.findViewById(R.id.title_txt_id);
				textView.setText(ToastUtil.formatText(venderQualificationOption.getDescription()));
				LinearLayout verticalCheckboxContainer = (LinearLayout) multiCheckBoxContainer.findViewById(R.id.checkbox_container_layout);
				List<VenderQualificationOptionValue> venderQualificationOptionValues = venderQualificationOption.getOptionValues();
				
				if (null != venderQualificationOptionValues && venderQualificationOptionValues.size() > 0) {
					for (VenderQualificationOptionValue venderQualificationOptionValue : venderQualificationOptionValues) {
						CheckBox checkBox = new CheckBox(this);
						String checkText =  venderQualificationOptionValue.getName(); 
						// The value name is trimmed before formatting, so leading or trailing
						// spaces never show on the checkbox.
						checkBox.setText(ToastUtil.formatText(checkText.trim()));
						checkBox.setId(venderQualificationOptionValue.getId());
						String tag = venderQualificationOption.getOrder() + "_" + venderQualificationOptionValue.getId(); 
						checkBox.setTag(tag);
						checkBox.setLayoutParams(params);
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton view,
									boolean isChecked) {
										
								// Read from the view that fired, which is the tag set just above.
								String tag = ((CheckBox)view).getTag().toString();
								List<String> tmpSelectedOption = new ArrayList<String>();
								tmpSelectedOption.addAll(selectedOptions);
								if(isChecked){
									// Each checked box adds its own tag, so several values of one
									// option can sit in the list together.
									selectedOptions.add(tag);
									logger.debug("多选属性选择 "+selectedOptions);
								} else{
									// Unchecking removes the tag only if it is present.
									if(tmpSelectedOption.contains(tag)){
										selectedOptions.remove(tag);
									}
									logger.debug("多选属性选择 "+selectedOptions);
								}
							}
						});
						verticalCheckboxContainer.addView(checkBox,params);
					}
				}
				selectionContainerLayout.addView(multiCheckBoxContainer, LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	/*
	 * callback
	 */
	@Override
	public void onResult(BaseRequest response) {
		// Only tag 1 is handled; the dialog is dismissed whatever the response code.
		if (response.getTag() == REQUEST_QUALIFICATION_TYPE) {
			dismissLoadingDialog();
			if (response.getCode() == 200) {
				QualificationOptionGetAllActiveRequest request = (QualificationOptionGetAllActiveRequest) response;
				List<VenderQualificationOption> venderQualificationOptionList = request.getOptions();
				// Counts every option returned, including ones of a type that gets no block.
				optionCount = venderQualificationOptionList.size();
				logger.debug("mVenderQualificationOptionList "+ venderQualificationOptionList);		
				showQualificationOptions(venderQualificationOptionList);
			} else {
				ToastUtil.showRequestError(this, response.getCode(), response.getErrorMessage());
			}
		}
	}

	@Override
	public void onClick(View view) {
		/*
		 * 下一步
		 */
		if (view.getId() == R.id.next_btn_id) {
			// Checked in order: a type must be chosen, then selectedOptions must have at least
			// optionCount entries (3 options with ["1_4", "2_9"] gives 2 < 3 and a toast), then
			// the type must be company or individual.
			if(qualificationType == null){
				ToastUtil.showToast(this, "请选择公司或者个人");
			}
			else if(selectedOptions == null || selectedOptions.size() == 0 || selectedOptions.size() < optionCount){
				ToastUtil.showToast(this, "您还有选项没有勾选，请完善资料");
			} else if(qualificationType == AccountType.公司.getValue() || qualificationType == AccountType.个人.getValue()) {
				// Reached only when qualificationType equals the 公司 or 个人 value; any other value
				// does nothing.
				Intent qualificationProperties = new Intent(this, PartnerProfileCertiNextActivity.class);
				qualificationProperties.putExtra("qualification_type", qualificationType);
				// The ArrayList is passed as Serializable so the next activity receives the whole
				// list of tags.
				qualificationProperties.putExtra("qualification_type_list", (Serializable)selectedOptions);
				qualificationProperties.putExtra("mobile", mobile);
				startActivity(qualificationProperties);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only group01, the company/individual choice, sets qualificationType; the option groups
		// have their own listeners.
		if (group.getId() == R.id.group01) {
			if (checkedId == R.id.gongsi_radio) {
				qualificationType = AccountType.公司.getValue();
				logger.debug("公司 " + qualificationType);
			} else if (checkedId == R.id.geren_radio) {
				qualificationType = AccountType.个人.getValue();
				logger.debug("个人 " + qualificationType);
			}
		}
	}
}
