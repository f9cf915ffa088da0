/*
 * Update screen built on ForceUpdateActivity. Its download step fetches up to two check-app files,
 * named by the intent's android and ios extras, into crowdsource_app on external storage. Only
 * when an rrj extra is present does it store that URL in preferences and run the parent's
 * download. A counter of downloads in flight lets the screen finish itself once every check-app
 * file has arrived, but only when there is no rrj extra.
 */
package qualador.crowdsource.activity;

import qualador.aijihui.R;
import qualador.aijihui.activity.ForceUpdateActivity;
import qualador.crowdsource.util.PrefsHelper;
import qualador.crowdsource.util.ToastUtils;

import android.os.Environment;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 强制更新：质检APP（android、ios）下载到外部存储的crowdsource_app目录，本应用（rrj）照ForceUpdateActivity下载安装
 */
public class ForceUpdateNewActivity extends ForceUpdateActivity {
    /**
     * Counts downloads started but not yet succeeded. onFailure never decrements it, so one failed
     * file keeps the screen open.
     */
    private int pending = 0;

    @Override
    public void startDownload() {
        pending = 0;
        downloadCheckApp(getIntent().getStringExtra("android"), "PhoneCheckSystem.apk");
        downloadCheckApp(getIntent().getStringExtra("ios"), "PhoneCheckSystem.ipa");
        if (getIntent().getStringExtra("rrj") != null) {
            // The URL is stored under AJH_DOWNLOAD_URL before super.startDownload runs, so it is
            // already in preferences when the parent's download starts.
            PrefsHelper.putString("AJH_DOWNLOAD_URL", getIntent().getStringExtra("rrj"));
            super.startDownload();
        }
    }

    private void downloadCheckApp(String url, final String fileName) {
        if (url == null) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "crowdsource_app");
        dir.mkdirs();
        // The counter is raised before the download starts. Example: with both extras present,
        // pending becomes 2; the first success brings it to 1 and the second to 0, which calls
        // finish.
        pending++;
        new FinalHttp().download(url, new File(dir, fileName).getPath(), new AjaxCallBack<File>() {
            @Override
            public void onSuccess(File file) {
                ToastUtils.showToast(ForceUpdateNewActivity.this, fileName + " 下载成功");
                // 只更新质检APP时，都下载完即回到首页
                if (--pending == 0 && getIntent().getStringExtra("rrj") == null) {
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ToastUtils.showToast(ForceUpdateNewActivity.this, R.string.download_failed);
            }
        });
    }
}
