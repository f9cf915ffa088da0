/*
 * Shows the details of one appeal recheck passed in the intent as venderRecheckAction: submit
 * time, appeal reason, deal time, and the deal status, result and reason with their enum labels.
 * Whether the deal time and the result block are visible depends on the deal status code. Nothing
 * is filled in when the intent carries no action. No requests are sent, so onResult is empty and
 * item clicks are only logged.
 */
package qualador.aijihui.activity.message;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.state.InspectionStep;
import qualador.aijihui.constant.state.ProcessingStatus;
import qualador.aijihui.extendmodel.message.VenderRecheckAction;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.DataManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

/**
 * 重验结果消息的页面
 */
public class RecheckResultMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ConfigCallback {
    private final Logger logger = Logger.getLogger(getClass());

    @ViewInject(id = R.id.text_submit_time_id)
    TextView textSubmitTime;
    @ViewInject(id = R.id.text_recheck_reason_id)
    TextView textRecheckReason;
    @ViewInject(id = R.id.text_deal_time_id)
    TextView textDealTime;
    @ViewInject(id = R.id.recheck_result_layout_id)
    LinearLayout recheckResultLayout;
    @ViewInject(id = R.id.text_deal_status_id)
    TextView textDealStatus;
    @ViewInject(id = R.id.text_deal_result_id)
    TextView textDealResult;
    @ViewInject(id = R.id.text_deal_reason_id)
    TextView textDealReason;


    ImageButton homeButton = null;
    ImageButton backButton = null;

    Vender vender = null;
    VenderRecheckAction recheckAction = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recheck_result_message);
        setTitle("申诉结果");

        backButton = (ImageButton) this.findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);

        homeButton = (ImageButton) this.findViewById(R.id.home_button_id);
        homeButton.setOnClickListener(this);

        Intent intent = this.getIntent();
        if (intent != null) {
            vender = (Vender) intent.getSerializableExtra("vender");
            recheckAction = (VenderRecheckAction) intent.getSerializableExtra("venderRecheckAction");
        }

        // Falls back to DataManager's vender when the intent carries none.
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        // Without a recheck action the views keep whatever the layout defines.
        if (recheckAction != null) {
            // A finished deal shows the deal time and the result block, while an unprocessed or
            // in-progress deal hides them; any other status code leaves the layout's own
            // visibility.
            if (recheckAction.getDealStatus().equals(ProcessingStatus.处理完成.getCode())) {
                textDealTime.setVisibility(View.VISIBLE);
                recheckResultLayout.setVisibility(View.VISIBLE);
            } else if (recheckAction.getDealStatus().equals(ProcessingStatus.未处理.getCode()) ||
                    recheckAction.getDealStatus().equals(ProcessingStatus.处理中.getCode())) {
                textDealTime.setVisibility(View.GONE);
                recheckResultLayout.setVisibility(View.GONE);
            }

            // Submit and deal times are shown exactly as the strings the action holds.
            textSubmitTime.setText(recheckAction.getSubmitDt());
            textRecheckReason.setText("发起了申诉重验请求，申诉理由：" + recheckAction.getAppealReason());
            textDealTime.setText(recheckAction.getDealDt());
            // The status and result codes become display text through the ProcessingStatus and
            // InspectionStep code lookups and their labels.
            textDealStatus.setText("处理状态：" + ProcessingStatus.fromCode(recheckAction.getDealStatus()).getLabel());
            textDealResult.setText("处理结果：" + InspectionStep.fromCode(recheckAction.getDealResult()).getLabel());
            textDealReason.setText("处理理由：" + recheckAction.getDealReason());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        // Back closes the page and home opens the popup menu; clicks on any other view do nothing
        // beyond the vender fallback.
        if (v.getId() == R.id.back_button_id) {
            this.finish();
        } else if (v.getId() == R.id.home_button_id) {
            showPopupMenu(v);
        }
    }

    @Override
    public void onResult(BaseRequest request) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item clicks are only logged; this page holds no list to act on.
        logger.debug("onItemClick position = " + position + ", id = " + id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
