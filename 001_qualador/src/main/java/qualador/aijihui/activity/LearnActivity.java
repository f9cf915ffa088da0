/*
 * Hosts a WebView that shows a learning page chosen by whether the current vender is a main or a
 * sub account. onCreate loads the page and installs a WebViewClient and a WebChromeClient that
 * handle errors, progress and tel: links. The loadError flag and failingUrl they set decide
 * whether the page or an error image is visible, and tapping the image retries. Back steps through
 * the WebView history before leaving the activity.
 */
package qualador.aijihui.activity;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.account.AccountHierarchy;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

public class LearnActivity extends BaseActivity implements View.OnClickListener {

    private Logger logger2 = Logger.getLogger(getClass());
    private WebView webView = null;
    private String tag = "LearnActivity";
    /**
     * The last URL reported by onReceivedError. A retry prefers it over the vender's start page.
     */
    private String failingUrl = null;
    private ImageView netErrorImg = null;
    /**
     * Set by onReceivedError and cleared only by a retry tap. While it is true, every
     * onPageFinished hides the page and shows the error image.
     */
    boolean loadError = false;
    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;
    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    private ProgressBar progressBar;
    private Vender currentVender = null;

    /**
     * Puts arg1 on the bar. onProgressChanged calls handleMessage directly instead of posting, so
     * the update is synchronous.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            int mProgress = message.arg1;
            progressBar.setProgress(mProgress);
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_layout);

        setTitle("爱学习");
        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // 设置水平进度条
        progressBar.setIndeterminate(false);

        netErrorImg = (ImageView) findViewById(R.id.net_error_img);
        netErrorImg.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // An explicit "vender" extra takes precedence; otherwise the vender held by
            // DataManager is used.
            currentVender = (Vender) intent.getSerializableExtra("vender");
        }
        if (currentVender == null) {
            currentVender = DataManager.getInstance().getVender();
        }

        webView = (WebView)findViewById(R.id.webView);

        // Only main-account and sub-account codes map to a page. Any other vender type loads
        // nothing and leaves the WebView blank.
        if(currentVender.getVenderType() == AccountHierarchy.总账号.getCode()){
            webView.loadUrl(AppConstants.webUrl(AppConstants.MAIN_ACCOUNT_LEARN_URL));
        }else if(currentVender.getVenderType() == AccountHierarchy.子账号.getCode()){
            webView.loadUrl(AppConstants.webUrl(AppConstants.SUB_ACCOUNT_LEARN_URL));
        }

        WebSettings webSettings = webView.getSettings();

        //启用地理定位  
        webSettings.setDatabaseEnabled(true);
        // The geolocation database goes in a private app directory obtained through
        // getDir("database").
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);
        //设置定位的数据库路径  
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.getUserAgentString();

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果访问含有tel:的Url的时候回调用手机本身的拨打电话功能
                if (url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }else{
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                logger2.debug(" onPageStarted url = " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                logger2.debug(" onPageFinished url = " + url + " isLoadError = " + loadError);

                // Decides visibility from loadError alone, so a page that finishes after an error
                // stays hidden until the user retries.
                if(!loadError){
                    webView.setVisibility(View.VISIBLE);
                    netErrorImg.setVisibility(View.GONE);
                    loadError = false;
                }else{
                    webView.setVisibility(View.GONE);
                    netErrorImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                logger2.debug("errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
                loadError = true;
                // Stores the URL on the activity field, which the parameter shadows, so a tap on
                // the error image can reload it.
                LearnActivity.this.failingUrl = failingUrl;
                webView.setVisibility(View.GONE);
                netErrorImg.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {


                // At 100 the bar is hidden. Below that it is shown again if needed, and the value
                // is set twice, through the handler and directly, both from view.getProgress().
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    Message msg = progressHandler.obtainMessage();
                    msg.arg1 =  view.getProgress();
                    progressHandler.handleMessage(msg);
                    progressBar.setProgress(view.getProgress());//设置进度值
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback){
                 //这个地方第一个参数为客户端当前地址，第二个是权限认证得true/false
                 askLocationPermission(origin, callback);
                 super.onGeolocationPermissionsShowPrompt(origin,callback);
            }

        });
        
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history; only then does the key
        // reach the default handling that closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.net_error_img:
                // With a network connection, the flag is cleared first so the coming
                // onPageFinished shows the page. The failed URL is reloaded, or the vender's start
                // page if none was recorded.
                if(ToastUtil.isNetworkConnected(this)){
                    loadError = false;
                    if(!TextUtils.isEmpty(failingUrl)){
                        webView.loadUrl(failingUrl);
                    }else{
                        if(currentVender.getVenderType() == AccountHierarchy.总账号.getCode()){
                            webView.loadUrl(AppConstants.webUrl(AppConstants.MAIN_ACCOUNT_LEARN_URL));
                        }else if(currentVender.getVenderType() == AccountHierarchy.子账号.getCode()){
                            webView.loadUrl(AppConstants.webUrl(AppConstants.SUB_ACCOUNT_LEARN_URL));
                        }
                    }
                    netErrorImg.setVisibility(View.GONE);
                }else{
                    // Without a connection, the page stays hidden and the error image stays
                    // visible for another try.
                    ToastUtil.showToast(this,"请检查网络连接");
                    webView.setVisibility(View.GONE);
                    netErrorImg.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
