/*
 * Builds a popup for VerifyProductPropertyNewActivity that lists product properties as name and
 * value rows, followed by a fixed serial-number row. A key or value may carry an id after an
 * underscore, and that id becomes the tag of the row's views. Tapping a tagged view dismisses the
 * popup and asks the activity to scroll to that property, or to its bottom for the "IMEI" tag. The
 * preview image closes the popup and calls showPreviewButton. The popup's height comes from the
 * row count and the parent height passed in.
 */
package qualador.aijihui.activity.category;

import qualador.aijihui.R;
import qualador.aijihui.activity.createorder.VerifyProductPropertyNewActivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ProductPropertyPreviewPopup extends PopupWindow implements View.OnClickListener,View.OnTouchListener {

	private Logger log = Logger.getLogger(getClass());

	private Context context;
	private View contentView;
	/**
	 * The constructor replaces this with the caller's map, whose iteration order sets the order of
	 * the rows.
	 */
	private Map<String, String> properties = new LinkedHashMap<String, String>();
	private int parentWidth = 0;
	private int parentHeight = 0;
	private VerifyProductPropertyNewActivity activity = null;
	private String imei = null;

	public ProductPropertyPreviewPopup(Context context, Map<String, String> properties, int parentWidth, int parentHeight, VerifyProductPropertyNewActivity activity, String imei) {

		this.activity = activity;
		this.imei = imei;
		this.contentView = LayoutInflater.from(context).inflate(R.layout.preview_activity, null);
		this.contentView.setFocusable(true);
		this.contentView.setFocusableInTouchMode(true);

		this.context = context;
		this.properties = properties;
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;

		this.setOutsideTouchable(true);
		this.setFocusable(true);
		LinearLayout container = (LinearLayout) contentView.findViewById(R.id.container_ll_id);
		container.setFocusable(true);
		container.setFocusableInTouchMode(true);
		container.setOnClickListener(this);
		ScrollView sc = (ScrollView) contentView.findViewById(R.id.scroll_view_id);
		sc.setFocusable(true);
		sc.setFocusableInTouchMode(true);
		sc.setOnClickListener(this);
		ImageView preview = (ImageView) contentView.findViewById(R.id.preview_imgbtn_id);
		preview.setOnClickListener(this);
		preview.setFocusableInTouchMode(true);
		preview.setFocusable(true);
		
		// 键值格式为 "名称_ID"，ID 作为点击时定位属性的 tag
		for (java.util.Map.Entry<String, String> entry : properties.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();

			System.out.println("Key = " + key + ", Value = " + value);
			LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.product_property_preview_item_layout, null);
			if(item != null){
				item.setOnClickListener(this);
				item.setFocusable(true);
				item.setFocusableInTouchMode(true);
				// Example: key "Color_12" splits into "Color" and "12"; the row, its inner layout
				// and the name view get tag "12", which onClick parses with Integer.valueOf. A key
				// without an underscore leaves these views untagged, so tapping them does nothing.
				if (key.split("_").length > 1) {
					item.setTag(key.split("_")[1]);
				}
				LinearLayout li = (LinearLayout) item.findViewById(R.id.property_item_layout_id);
				if (key.split("_").length > 1) {
					li.setTag(key.split("_")[1]);
				}
				li.setOnClickListener(this);
				TextView tv = (TextView) item.findViewById(R.id.property_name_tv_id);
				tv.setMinHeight((int) context.getResources().getDimension(R.dimen.product_property_height));
				if (key.split("_").length > 1) {
					tv.setTag(key.split("_")[1]);
				}
				TextView valueTv = (TextView) item.findViewById(R.id.property_value_tv_id);
				valueTv.setMinHeight((int) context.getResources().getDimension(R.dimen.product_property_height));
				// The value view takes its tag from the value's suffix, so that suffix must also
				// be numeric for the scroll call in onClick.
				if (value.split("_").length > 1) {
					valueTv.setTag(value.split("_")[1]);
				}
				// The guard matters for strings such as "_", whose split gives an empty array; the
				// text is then left unset.
				if (key.split("_").length > 0) {
					tv.setText(key.split("_")[0]);
				}
				if (value.split("_").length > 0) {
					valueTv.setText(value.split("_")[0]);
				}
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
				container.addView(item, lp);
			}
		}

		// The serial-number row uses a different layout and tags both views "IMEI", which onClick
		// maps to scrollToBottom; a null imei shows as empty text.
		LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.product_property_item_layout, null);
		TextView tv = (TextView) item.findViewById(R.id.property_name_tv_id);
		tv.setOnClickListener(this);
		tv.setMinHeight((int) context.getResources().getDimension(R.dimen.product_property_height));
		tv.setText("序列号");
		tv.setTag("IMEI");
		TextView valueTv = (TextView) item.findViewById(R.id.property_value_tv_id);
		valueTv.setOnClickListener(this);
		valueTv.setMinHeight((int) context.getResources().getDimension(R.dimen.product_property_height));
		valueTv.setTag("IMEI");
		valueTv.setText(imei == null ? "" : imei);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		container.addView(item, lp);
		
		this.setContentView(contentView);
		// With row height h and n properties, the content is (n+1)*h, counting the serial row. For
		// example, with h 40, a margin of 20 and parent height 800, the limit is 740. Then n=0
		// gives 40 and a height of 120, n=5 gives 240 and a height of 280, and n=30 gives 1240,
		// capped at 740.
		int contentHeight = (int) ((properties.size()+1) * context.getResources().getDimension(R.dimen.product_property_height));
		int startHeight = (int) context.getResources().getDimension(R.dimen.product_property_height)
				+(int) context.getResources().getDimension(R.dimen.preview_img_margin_top);
		int maxHeight = parentHeight - startHeight;
		if(contentHeight > maxHeight){
			this.setHeight(maxHeight);
		}else if(contentHeight <= (context.getResources().getDimension(R.dimen.product_property_height) * 2)){
			// Short content, at most two rows high, gets three times its height.
			this.setHeight((int)(contentHeight * 3));
		}else{
			this.setHeight((int)(contentHeight  + context.getResources().getDimension(R.dimen.product_property_height)));
		}
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

		this.setAnimationStyle(R.style.take_photo_anim);
		
		this.update();
	}
	
	@Override
	public void setBackgroundDrawable(Drawable background){
		super.setBackgroundDrawable(background);
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		log.debug("调用了 onTouch 方法");
		// Consumes every touch it receives and only logs it.
		return true;
	}

	@Override
	public void onClick(View v) {
		// The preview image is checked by id before tags, since no tag is set on it here.
		if (v.getId() == R.id.preview_imgbtn_id) {
			dismiss();
			activity.showPreviewButton();
		} else if (v.getTag() != null) {
			String tag = (String) v.getTag();
			dismiss();
			if (tag.equals("IMEI")) {
				activity.scrollToBottom();
			}else{
				// Any tag other than "IMEI" must be a numeric string; it is parsed into the
				// property id passed to scrollToProperty.
				activity.scrollToProperty(Integer.valueOf(v.getTag().toString()));
			}
		} else
			if(v.getId() == R.id.property_item_layout_id){
		}
	}

	@Override
	public int getHeight() {
		return super.getHeight();
	}
	
	
}
