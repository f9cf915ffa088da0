/*
 * Shows a non-cancellable update dialog that downloads a new APK and passes it to the system
 * installer. onCreate sizes the window and fills its text from intent extras. A click on the
 * download button calls startDownload, whose FinalHttp callbacks update the progress bar and post
 * message 4 on success or 3 on failure to the main-thread handler. Case 4 calls installApk, which
 * installs only a file whose package name and signing certificates match the running app. The back
 * key and outside touches do not close the dialog.
 */
package qualador.aijihui.activity;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.ui.MyProgress;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class ForceUpdateActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.progressbar)
    private MyProgress progressbar;

    //apk下载进度值
    @ViewInject(id = R.id.progress_txt_id)
    private TextView progressTxt;

    /**
     * Set from the "FROM" extra. The value "ajhUpdate" shows the fixed update07 text instead of
     * the readme, and startDownload sets it back to null after every attempt.
     */
    private String fromStr = null;
    private TextView updateTextView = null;
    /**
     * HTML release notes from the "reademeStr" extra. They are shown only when FROM is not
     * "ajhUpdate", and nothing is shown when the extra is absent.
     */
    private String readmeStr = null;
    private TextView downloadButton;

    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so the
     * download callbacks touch the views through it. Case 3 (failure) resets the bar to 0, clears
     * the percentage text and re-enables the button as "重新下载" (download again). Case 4 (success)
     * hides the bar, re-enables the button and installs the file.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case 3:
                    progressbar.setProgress(0);
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    progressTxt.setText("");
                    downloadButton.setText("重新下载");
                    ToastUtil.showToast(ForceUpdateActivity.this,getString(R.string.download_failed));
                    break;
                case 4:
                    progressbar.setVisibility(View.GONE);
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    downloadButton.setText("下载成功");
                    installApk();

                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_force_update);
        setFinishOnTouchOutside(false);

        //获取屏幕的宽和高
        Display d = this.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // Gives the window a dialog-like size of 60% of the display height and 85% of its width.
        // On a 1080×1920 display that is 918×1152 pixels; the int casts drop any fraction.
        p.height = (int) (d.getHeight() * 0.6);
        p.width = (int) (d.getWidth() * 0.85);
        this.getWindow().setAttributes(p);

        progressbar = (MyProgress) findViewById(R.id.progressbar);
        // 设置水平进度条
        progressbar.setIndeterminate(false);
        progressbar.setProgress(0);

        updateTextView = (TextView) findViewById(R.id.update_02);
        TextView updateTitleTextView = (TextView) findViewById(R.id.update_01);

        TextView versionTxt = (TextView) findViewById(R.id.version_info_txt_id);
        versionTxt.setText("当前版本V" + AppConstants.getVersionName(this) + "," + getString(R.string.download_update_tip).toString());

        downloadButton = (TextView) findViewById(R.id.download_update_tv);
        downloadButton.setOnClickListener(this);

        Intent recvIntent = getIntent();
        if (recvIntent != null) {
            fromStr = recvIntent.getStringExtra("FROM");
            readmeStr = recvIntent.getStringExtra("reademeStr");
            updateTitleTextView.setText("最新版本为您更新");
            logger.debug("onCreate mFromStr = " + fromStr);
        }

        // The null check comes first because the FROM extra may be missing.
        if(fromStr != null && fromStr.equals("ajhUpdate")){
//          为您更新
            updateTextView.setText("");
            updateTextView.setText(getString(R.string.update07));
        }else {
            if (readmeStr != null) {
                updateTextView.setText(Html.fromHtml(readmeStr));
            }
        }

        logger.debug("reademeStr = " + readmeStr);
    }

    @Override
    public void onClick(View v) {
        // The readme is replaced by the update07 text before downloading. A second click is
        // possible until the first onLoading callback disables the button.
        switch (v.getId()){
            case R.id.download_update_tv:
//              继续为您更新
                updateTextView.setText("");
                updateTextView.setText(getString(R.string.update07));
                startDownload();
                break;
        }
    }

    /**
     * 后台线程中下载最新版的
     */
    public void startDownload(){
        FinalHttp finalHttp = new FinalHttp();
        // The URL comes from AppConstants under "AJH_DOWNLOAD_URL". The target is APK_FILE_NAME in
        // the storage directory, the same path installApk rebuilds later.
        String url = AppConstants.getString("AJH_DOWNLOAD_URL",null);
        String target = AppConstants.getStorageDir()+"/"+AppConstants.APK_FILE_NAME;
        // If external storage is not mounted or the URL is empty, no download starts, no message
        // is shown and the button stays enabled.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(url)){

            // 下载
            finalHttp.download(url, target, new AjaxCallBack() {

                //为进度条设置监听事件
                @Override
                public AjaxCallBack<File> progress(boolean progress, int rate) {
                    return super.progress(progress, rate);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    logger.debug("示例APP" + "开始下载");
                }

                @Override
                public void onSuccess(Object t) {
                    onDownloaded((File)t);
                }

                @Override
                public void onLoading(long total, long current) {
                    super.onLoading(total, current);
                    // The button is disabled on every progress callback, so no second download can
                    // be started while one runs.
                    downloadButton.setClickable(false);
                    downloadButton.setEnabled(false);
                    // Callbacks where nothing has arrived yet (0) and the final one (current
                    // equals total) are skipped. The float cast keeps the division from truncating
                    // to 0: 2,500,000 of 10,000,000 bytes gives 0.25, then 25%.
                    if ((current != total) && (current != 0)){

                        int mProgress = (int) (((float) current / total) * 100);
                        logger.debug("示例APP" + "下载进度： " + mProgress);
                        progressTxt.setText(mProgress + "%");
                        progressbar.setProgress(mProgress);
                        if(mProgress == 100){
                            progressbar.setVisibility(View.GONE);
                        }
                    }
                }

                // The button stays disabled until case 4 runs on the main thread. There it is
                // enabled again, and installApk reads the file from the path built in
                // startDownload.
                public void onDownloaded(File file) {

                    super.onSuccess(file);
                    logger.debug("示例APP" + "下载成功");

                    downloadButton.setClickable(false);
                    downloadButton.setEnabled(false);
                    handler.sendEmptyMessage(4);

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // The library's error text is toasted here, and case 3 then shows the generic
                    // failure toast too, so a failure produces two toasts.
                    super.onFailure(t, errorNo, strMsg);
                    logger.debug("示例APP下载错误： " + strMsg);

                    downloadButton.setText("重新下载");
                    ToastUtil.showToast(ForceUpdateActivity.this,strMsg);

                    handler.sendEmptyMessage(3);
                }
            });
        }
        // Cleared whether or not a download was started.
        fromStr = null;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * 安装APK
     */
    private void installApk() {
        // The path is rebuilt from AppConstants rather than taken from the callback's File. A
        // missing file only produces a retry toast.
        File apkfile = new File(AppConstants.getStorageDir() + "/", AppConstants.APK_FILE_NAME);
        if (!apkfile.exists()) {
            ToastUtil.showToast(this,"请重新下载!");
            return;
        }
        // A file that fails the package or signature check is deleted, so it cannot be installed
        // later and the next attempt downloads it again.
        if (!isSignedAsCurrentApp(apkfile)) {
            apkfile.delete();
            ToastUtil.showToast(this,"请重新下载!");
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);

//        针对Android 7.0特殊处理。
        if (Build.VERSION.SDK_INT >= 24) {
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //通过FileProvider创建一个content类型的Uri
            Uri apkUri = FileProvider.getUriForFile(this, "qualador.aijihui.fileProvider", apkfile);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(i);
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean isSignedAsCurrentApp(File apkfile) {
        // Returns true only when the archive parses, carries at least one signature, has our
        // package name and has exactly our set of signatures. Any exception, including a missing
        // current package, is logged and yields false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo current = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || current.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Set equality ignores order and duplicates. The same certificates listed in another
            // order still match, but an extra or missing certificate fails.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(current.signatures)));
        } catch (Exception e) {
            logger.debug("校验安装包失败： " + e.getMessage());
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
//        按返回键不能关闭该界面。
        switch (keyCode)
        {
            // Returning false without calling super means the back press is never tracked, so
            // onKeyUp never calls onBackPressed and the dialog stays open. Other keys get default
            // handling.
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown so any loading dialog from BaseActivity is closed with the
        // activity.
        dismissLoadingDialog();
    }
}
