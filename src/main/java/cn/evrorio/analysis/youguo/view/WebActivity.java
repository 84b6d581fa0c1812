/*
 * Shows a URL passed as the "browser_url" intent extra in a WebView that fills the window. A close
 * button and a one-line page title sit in a bar over the top of the page, and a thin progress bar
 * sits above them. onCreate builds the views in code and then loads the page. While the activity
 * lives it is the static listener of YouGuoJavaScriptInteface, so page script calls reach this
 * class on the main thread as VideoEventListener calls. Playing a video hides the bar and goes
 * fullscreen, and ending it restores both. Back presses do nothing until AppConfig.videoEnded is
 * true.
 */
package cn.evrorio.analysis.youguo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrorio.analysis.data.common.utils.DeviceUtils;
import cn.evrorio.analysis.youguo.AppConfig;
import cn.evrorio.analysis.youguo.DownloadHelper;
import cn.evrorio.analysis.youguo.R;
import cn.evrorio.analysis.youguo.YouguoApi;
import cn.evrorio.analysis.youguo.utils.NetworkUtils;
import cn.evrorio.analysis.youguo.utils.UrlHelper;

public class WebActivity extends Activity implements VideoEventListener {

    private RelativeLayout rootLayout;
    private WebView webView;
    private WebSettings webSettings;
    private String browserUrl;
    private LinearLayout controlBar;
    private TextView titleView;
    private Button closeButton;
    /**
     * Marks that the bar and fullscreen still need restoring; onBackPressed restores them and
     * clears it when it is true.
     */
    private boolean videoEnding;
    private ProgressBar progressBar;//加载进度条

    private void initViews(){

        LinearLayout.LayoutParams wvLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Views are built with the app-wide AppConfig.context, not this activity; only
        // setContentView ties them to the activity.
        webView = new WebView(AppConfig.context);
        webView.setLayoutParams(wvLP);

        // The height is 10 raw pixels, not dp, so the bar looks thinner on denser screens.
        LinearLayout.LayoutParams pbLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
        progressBar = new ProgressBar(getApplicationContext());
        progressBar.setLayoutParams(pbLP);

        controlBar = new LinearLayout(AppConfig.context);
        controlBar.setOrientation(LinearLayout.HORIZONTAL);

        closeButton = new Button(AppConfig.context);
        // The button is a 30dp square, 20dp from the top and left edges.
        LinearLayout.LayoutParams btnCloseLP = new LinearLayout.LayoutParams(DeviceUtils.dp2px(AppConfig.context, 30), DeviceUtils.dp2px(AppConfig.context, 30));
        btnCloseLP.setMargins(DeviceUtils.dp2px(AppConfig.context, 20), DeviceUtils.dp2px(AppConfig.context, 20), 0, 0);
        closeButton.setLayoutParams(btnCloseLP);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setBackgroundResource(R.drawable.yg_game_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout.LayoutParams titleViewLP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dp2px(AppConfig.context,50));
        // setMarginEnd exists only from API 17. Older versions get the same 50dp as a right
        // margin, so long titles stop short of the right edge.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            titleViewLP.setMarginEnd(DeviceUtils.dp2px(AppConfig.context,50));
        }else{
            titleViewLP.setMargins(0, 0, DeviceUtils.dp2px(AppConfig.context,50), 0);
        }
        titleView = new TextView(AppConfig.context);
        titleView.setLayoutParams(titleViewLP);
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.CENTER);

        controlBar.addView(closeButton);
        controlBar.addView(titleView);
        // With no layout rules, RelativeLayout stacks its children at the top-left in the order
        // added, so the bar and progress bar draw over the page.
        rootLayout = new RelativeLayout(AppConfig.context);
        rootLayout.addView(webView);
        rootLayout.addView(controlBar);
        rootLayout.addView(progressBar);

        setContentView(rootLayout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the WebView blocks http resources inside https pages by default;
            // this lets them load.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Only the most recently created instance gets script events; onDestroy clears the field
        // again.
        YouGuoJavaScriptInteface.notifyInterface = this;
    }

    private void initWebView() {

        // Precondition: the intent carries a "browser_url" extra, as startWebActivity puts in.
        Bundle bundle = this.getIntent().getExtras();
        browserUrl = bundle.getString("browser_url");

        webView.loadUrl(browserUrl);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        YouguoApi.supportWebView(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default result lets the WebView handle every navigation itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar == null) {
                    return;
                }
                // Progress above 90 already hides the bar. For example, 95 hides it, while 40
                // shows it and sets it to 40; onPageStarted and onPageFinished also toggle it.
                if (newProgress > 90) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (webView != null) {
                    titleView.setText(title);
                }
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
     * start this screen.
     */
    public static void startWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("browser_url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which initViews calls, so this
        // order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
        initWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView's own pause and resume follow the activity so the page stops and restarts
        // its extra processing with it.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
        // Unregisters so the static field holds no finished activity and later script events are
        // dropped.
        YouGuoJavaScriptInteface.notifyInterface = null;
    }

    @Override
    public void onBackPressed() {
        // Set by YouGuoJavaScriptInteface: false after playVideo and true after endVideo, so back
        // does nothing while a video plays.
        if(!AppConfig.videoEnded) {
            return;
        }
        // Back walks the page history first; only with no history does the default close the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
            if (videoEnding) {
                controlBar.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                videoEnding = false;
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // Back with page history goes through onBackPressed so the video rule applies and the
            // key is consumed; other keys take the default path.
            if (webView.canGoBack()) {
                onBackPressed();
                return true;
            } else {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void playVideo() {
        // Script started a video: the bar is hidden and the window goes fullscreen.
        controlBar.setVisibility(View.GONE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void endVideo() {
        // Shows the bar and leaves fullscreen right away, so videoEnding ends false again in the
        // same call.
        videoEnding = true;
        controlBar.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoEnding = false;
    }

    @Override
    public void downLoad() {
        // The fields read here were stored by YouGuoJavaScriptInteface.downLoad before it posted
        // the message. If the package is set and NetworkUtils.isInstalled reports it, downloadUrls
        // go to DownloadHelper. Otherwise an empty or null downloadUrl stops here, and a non-empty
        // one is opened and startUrls go to DownloadHelper.
        if(AppConfig.packageName != null && NetworkUtils.isInstalled(AppConfig.context, AppConfig.packageName)){
            DownloadHelper.getInstance().download(AppConfig.downloadUrls);
        }else{
            if(AppConfig.downloadUrl == null || AppConfig.downloadUrl.length() == 0){
                return;
            }
            UrlHelper.openUrl(AppConfig.downloadUrl);
            DownloadHelper.getInstance().download(AppConfig.startUrls);
        }
    }

    @Override
    public void isShowClose(boolean isShow) {
        // The script-sent flag shows or hides the whole bar, title included.
        controlBar.setVisibility(isShow?View.VISIBLE:View.GONE);
    }
}
