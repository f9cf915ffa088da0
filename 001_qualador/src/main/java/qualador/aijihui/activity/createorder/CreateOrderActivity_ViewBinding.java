/*
 * Looks up the CreateOrderActivity views, stores them in the activity's fields and wires the
 * clickable ones to its handler methods, then undoes all of it in unbind. The constructor does
 * every lookup at once, and each required view must exist in source, otherwise Finder throws using
 * the description string. Views that carry listeners are also kept in this object's fields, so
 * unbind can detach those listeners after nulling the activity fields.
 */
package qualador.aijihui.activity.createorder;

import qualador.aijihui.R;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.qualador.ajhlib.ui.AutoRatioImageview;

public class CreateOrderActivity_ViewBinding<T extends CreateOrderActivity> implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that is how a second unbind call is detected.
   */
  protected T target;

  /**
   * This field and the five view fields after it each hold a view that got a click listener, kept
   * only so unbind can remove that listener.
   */
  private View createOrderBtnView;

  private View commitmentView;

  private View redPacketView;

  private View positivePhotoView;

  private View backPhotoView;

  private View idCardTipView;

  /**
   * Lookups run in a fixed order. A missing or wrongly typed view fails here with a message naming
   * the field and, for clickable views, the handler method.
   */
  public CreateOrderActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.create_order_btn_id, "field 'mCreateOrderBtn' and method 'onCreateOrderTip'");
    target.mCreateOrderBtn = finder.castView(view, R.id.create_order_btn_id, "field 'mCreateOrderBtn'", Button.class);
    createOrderBtnView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches the
    // handler once. onCreateOrderTip takes no view argument, unlike the other handlers.
    createOrderBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateOrderTip();
      }
    });
    view = finder.findRequiredView(source, R.id.to_commitment_tv, "field 'toCommitmentTv' and method 'onCommitmentBtnClicked'");
    target.toCommitmentTv = finder.castView(view, R.id.to_commitment_tv, "field 'toCommitmentTv'", TextView.class);
    commitmentView = view;
    commitmentView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommitmentBtnClicked(p0);
      }
    });
    // Views without handlers are found and cast in one step and are not kept here; unbind only
    // nulls their activity fields.
    target.jiuJiXianKuanTv = finder.findRequiredViewAsType(source, R.id.text_jiujixiankuan, "field 'jiuJiXianKuanTv'", TextView.class);
    target.lvYueJinTv = finder.findRequiredViewAsType(source, R.id.text_lvyuejin, "field 'lvYueJinTv'", TextView.class);
    target.riskControlLayout = finder.findRequiredViewAsType(source, R.id.layout_risk_control, "field 'riskControlLayout'", LinearLayout.class);
    target.dividerView = finder.findRequiredView(source, R.id.divider_view, "field 'dividerView'");
    view = finder.findRequiredView(source, R.id.red_packet_img, "field 'redPacketImg' and method 'onGoToRedPacket'");
    target.redPacketImg = finder.castView(view, R.id.red_packet_img, "field 'redPacketImg'", ImageView.class);
    redPacketView = view;
    redPacketView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoToRedPacket(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.positive_photo_img, "field 'positivePhotoImg' and method 'onPositivePhotoImg'");
    target.positivePhotoImg = finder.castView(view, R.id.positive_photo_img, "field 'positivePhotoImg'", AutoRatioImageview.class);
    positivePhotoView = view;
    positivePhotoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPositivePhotoImg(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.back_photo_img, "field 'backPhotoImg' and method 'onBackPhotoImg'");
    target.backPhotoImg = finder.castView(view, R.id.back_photo_img, "field 'backPhotoImg'", AutoRatioImageview.class);
    backPhotoView = view;
    backPhotoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPhotoImg(p0);
      }
    });
    target.nameLayout = finder.findRequiredViewAsType(source, R.id.name_layout_id, "field 'nameLayout'", LinearLayout.class);
    target.idCardNoLayout = finder.findRequiredViewAsType(source, R.id.id_card_no_layout_id, "field 'idCardNoLayout'", LinearLayout.class);
    target.idInfoLayout = finder.findRequiredViewAsType(source, R.id.id_info_layout, "field 'idInfoLayout'", LinearLayout.class);
    target.frontTipText = finder.findRequiredViewAsType(source, R.id.front_tip_text_id, "field 'frontTipText'", TextView.class);
    target.backTipText = finder.findRequiredViewAsType(source, R.id.back_tip_text_id, "field 'backTipText'", TextView.class);
    view = finder.findRequiredView(source, R.id.id_card_tip_text_id, "field 'idCardTipText' and method 'goToDetail'");
    target.idCardTipText = finder.castView(view, R.id.id_card_tip_text_id, "field 'idCardTipText'", TextView.class);
    idCardTipView = view;
    idCardTipView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToDetail(p0);
      }
    });
    target.frontScanTipText = finder.findRequiredViewAsType(source, R.id.front_scan_tip_text_id, "field 'frontScanTipText'", TextView.class);
    target.frontScanTip01Text = finder.findRequiredViewAsType(source, R.id.front_scan_tip01_text_id, "field 'frontScanTip01Text'", TextView.class);
    target.backScanTipText = finder.findRequiredViewAsType(source, R.id.back_scan_tip_text_id, "field 'backScanTipText'", TextView.class);
    target.backScanTip01Text = finder.findRequiredViewAsType(source, R.id.back_scan_tip01_text_id, "field 'backScanTip01Text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCreateOrderBtn = null;
    target.toCommitmentTv = null;
    target.jiuJiXianKuanTv = null;
    target.lvYueJinTv = null;
    target.riskControlLayout = null;
    target.dividerView = null;
    target.redPacketImg = null;
    target.positivePhotoImg = null;
    target.backPhotoImg = null;
    target.nameLayout = null;
    target.idCardNoLayout = null;
    target.idInfoLayout = null;
    target.frontTipText = null;
    target.backTipText = null;
    target.idCardTipText = null;
    target.frontScanTipText = null;
    target.frontScanTip01Text = null;
    target.backScanTipText = null;
    target.backScanTip01Text = null;

    // Each anonymous listener captures target, so removing the listeners drops those references to
    // the activity.
    createOrderBtnView.setOnClickListener(null);
    createOrderBtnView = null;
    commitmentView.setOnClickListener(null);
    commitmentView = null;
    redPacketView.setOnClickListener(null);
    redPacketView = null;
    positivePhotoView.setOnClickListener(null);
    positivePhotoView = null;
    backPhotoView.setOnClickListener(null);
    backPhotoView = null;
    idCardTipView.setOnClickListener(null);
    idCardTipView = null;

    // Clearing target last marks the bindings as released.
    this.target = null;
  }
}
