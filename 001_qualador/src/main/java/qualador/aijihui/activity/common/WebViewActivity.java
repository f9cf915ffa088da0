/*
 * Shows a web page in a WebView, with the URL, title and vender taken from the launching intent or
 * from defaults. JavaScript, DOM storage, a database and geolocation are switched on. A
 * WebViewClient swaps between the page and a network-error image using the shared loadError and
 * failingUrl fields. A WebChromeClient drives the progress bar. Tapping the error image retries
 * when the network is up, reloading the failed URL or a start page chosen by vender type. The back
 * key walks the page history before leaving the activity.
 */
package qualador.aijihui.activity.common;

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
import android.view.Window;
import android.view.WindowManager;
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

public class WebViewActivity extends BaseActivity implements View.OnClickListener{
    private Logger logger = Logger.getLogger(getClass());
    //显示web页面的控件
    private WebView webView = null;
    //日志打印tag
    private String tag = "LearnActivity";
    //加载URL失败
    private String failingUrl = null;
    //加载是否失败
    boolean loadError = false;
    //网络异常提示图片
    private ImageView netErrorImg = null;
    //当前代理商对象
    private Vender vender = null;
    /**
     * The start page comes from the intent extra "url" and is loaded once at the end of onCreate.
     * Retries use failingUrl or a vender-based URL instead.
     */
    private String url = null;
    //返回按钮
    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;

    //主页按钮
    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    private ProgressBar progressBar;
    /**
     * The callback writes msg.arg1 straight into progressBar as the new progress value.
     */
    private Handler progressHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            int i = msg.arg1;
            progressBar.setProgress(i);
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Window features must be requested before the content view is set, so this call has to
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        Window window = getWindow();
        // Translucent status and navigation bars
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_webview_layout);
        setTitle("爱学习");
        // The @ViewInject buttons must already be filled at this point, otherwise these calls
        // throw.
        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setIndeterminate(false);
        //初始化控件，绑定点击事件
        netErrorImg = (ImageView)findViewById(R.id.net_error_img);
        netErrorImg.setOnClickListener(this);
        Intent intent = getIntent();
        // Intent extras override the defaults. A non-empty title replaces the default title, and a
        // vender extra takes precedence over the one held by DataManager.
        if(intent != null){
            //获取当前代理商对象
            vender = (Vender)intent.getSerializableExtra("vender");
            //动态设置标题
            String title = intent.getStringExtra("title");
            if(!TextUtils.isEmpty(title)){
                setTitle(title);
            }
            url = intent.getStringExtra("url");
        }
        //初始化代理商
        if(vender == null){
            vender = DataManager.getInstance().getVender();
        }
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();

        settings.setDatabaseEnabled(true);
        // The app's private directory named database is reused below as the geolocation database
        // path.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        // 启用地理定位
        settings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        settings.setGeolocationDatabasePath(dir);
        // 启用 DomStorage
        settings.setDomStorageEnabled(true);
        // 设置是否允许webview使用JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用 JavaScript
        settings.setJavaScriptEnabled(true);
        settings.getUserAgentString();
        //设置代理类
        webView.setWebViewClient(new WebViewClient(){
            //重写页面跳转方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //打电话
                if (url.startsWith("tel:")) {
                    // tel: links go to whichever app handles ACTION_VIEW for that URI. Every other
                    // link is loaded into this same WebView, so pages never leave the activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                } else {
                    //除打电话链接外加载，视图显示
                    view.loadUrl(url);
                }
                // Returning true tells the WebView the URL was handled here, so it does not load
                // the URL a second time itself.
                return true;
            }
            //重写页面开始加载的时候的方法
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                logger.debug(" onPageStarted url = " + url);
            }
            //重写页面加载结束的方法
            @Override
            public void onPageFinished(WebView view, String url) {
                // For a failed page, onReceivedError runs before this, so loadError decides which
                // of the two views stays visible. The flag is cleared only by the retry click, so
                // until then later pages also end on the error image.
                super.onPageFinished(view, url);
                logger.debug(" onPageFinished url = " + url + " isLoadError = " + loadError);
                //判断页面加载是否失败
                if(!loadError) {
                    //成功，隐藏网络异常视图
                    webView.setVisibility(View.VISIBLE);
                    netErrorImg.setVisibility(View.GONE);
                    loadError = false;
                }
                else{
                    //失败，隐藏正在加载视图，显示网络异常视图
                    webView.setVisibility(View.GONE);
                    netErrorImg.setVisibility(View.VISIBLE);
                }
            }
            //重写加载URL错误的方法
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String url) {
                super.onReceivedError(view, errorCode, description, url);
                logger.debug("errorCode = " + errorCode + " description = " + description + " failingUrl = " + url);
                //加载页面失败，记录标志位，当前URL
                loadError = true;
                failingUrl = url;
                //隐藏正在加载视图，显示网络异常视图
                webView.setVisibility(View.GONE);
                netErrorImg.setVisibility(View.VISIBLE);
            }
        });
        //设置进度页面加载进度的方法
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value, such as 40, makes the bar visible
                // again and sets it to the view's current progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    Message m = progressHandler.obtainMessage();
                    m.arg1 = view.getProgress();
                    progressHandler.handleMessage(m);
                    progressBar.setProgress(view.getProgress());
                }
                super.onProgressChanged(view, newProgress);
            }

            // 处理定位权限请求
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // The origin and callback are passed to askLocationPermission before the default
                // handling runs.
                askLocationPermission(origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        });

        //加载URL
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key first steps back through the WebView's history. Only when there is no
        // earlier page does it fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.net_error_img:
                // The retry runs only when the network is up. loadError is cleared first so the
                // next onPageFinished shows the page. Then failingUrl is reloaded or, when none
                // was recorded, a start page picked by vender type.
                if(ToastUtil.isNetworkAvailable(WebViewActivity.this)) {
                    loadError = false;
                    if(!TextUtils.isEmpty(failingUrl)){
                        webView.loadUrl(failingUrl);
                    }
                    else{
                        // AccountHierarchy.总账号 gets loveLearningMainUrl and AccountHierarchy.子账号
                        // gets loveLearningUrl, both passed through AppConstants.webUrl. Any other
                        // vender type loads nothing.
                        if(vender.getVenderType()==(AccountHierarchy.总账号.getCode())){
                            webView.loadUrl(AppConstants.webUrl(AppConstants.loveLearningMainUrl));
                        }
                        else if(vender.getVenderType()==(AccountHierarchy.子账号.getCode())){
                            webView.loadUrl(AppConstants.webUrl(AppConstants.loveLearningUrl));
                        }
                    }
                    // Only the error image is hidden here; the WebView becomes visible again in
                    // onPageFinished.
                    netErrorImg.setVisibility(View.GONE);
                }else {
                    // When offline, the user is warned and the error image stays up so it can be
                    // tapped again.
                    ToastUtil.showToast(WebViewActivity.this, "请检查网络连接");
                    webView.setVisibility(View.GONE);
                    netErrorImg.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
