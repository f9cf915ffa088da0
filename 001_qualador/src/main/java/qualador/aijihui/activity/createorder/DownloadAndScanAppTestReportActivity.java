/*
 * Shows a QR code for the check app download address and opens ScanCheckResultActivity, awaiting a
 * result, when the scan button is tapped. The address comes from the CHECK_APP_URL setting, with a
 * built-in default when it is unset. Request results are left to BaseHandleScanResultActivity.
 */
package qualador.aijihui.activity.createorder;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseHandleScanResultActivity;
import qualador.aijihui.util.AppConstants;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.AppUtils;

import net.tsz.afinal.annotation.view.ViewInject;

public class DownloadAndScanAppTestReportActivity extends
        BaseHandleScanResultActivity implements ConfigCallback {

    @ViewInject(id = R.id.qr_code_iv_id)
    private ImageView mQrImageView = null;

    @ViewInject(click = "onScanAppTestReportBtnClicked", id = R.id.scan_app_test_report_tv_id)
    private TextView mScanAppTestReportTv;

    /**
     * Side length in pixels passed to AppUtils.createQrCode for the download address code.
     */
    private static int qrCodeWidth = 750, qrCodeHeight = 750;

    private static final String TAG = DownloadAndScanAppTestReportActivity.class
            .getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_address_and_create_activity_new);
        setTitle(getString(R.string.download_check_app));
        setHomeButtonVisible(false);
        Bitmap appAddressBitmap = AppUtils.createQrCode(
                AppConstants.getString2("CHECK_APP_URL", "http://oap.company.example/app"), qrCodeWidth);
        // If createQrCode returns null the image view keeps its layout content.
        if (appAddressBitmap != null) {
            mQrImageView.setImageBitmap(appAddressBitmap);
        }
    }

    public void onScanAppTestReportBtnClicked(View v) {
        Intent intent = new Intent(this, ScanCheckResultActivity.class);
        // Started for a result with request code 0; this class does not override onActivityResult
        // itself.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onResult(BaseRequest request) {
        // Adds nothing of its own; every response is handled by the base class.
        super.onResult(request);

    }
}
