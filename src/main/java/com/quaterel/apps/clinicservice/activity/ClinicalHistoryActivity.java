/*
 * Shows a customer's clinical history as a web page inside a WebView, titled with the name passed
 * in the launching intent. The page address is built from three values: the logged-in user's
 * institution, the "id" intent extra, and a flag that is "1" only when the configured base server
 * address contains "dental". The back key first steps back through the WebView's own page history
 * and only then falls through to the activity's default handling.
 */
package com.quaterel.apps.clinicservice.activity;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaterel.apps.clinicservice.BaseActivity;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.constant.ConstantUrl;
import com.quaterel.apps.clinicservice.utils.Logger;

public class ClinicalHistoryActivity extends BaseActivity {
    private static final String TAG = ClinicalHistoryActivity.class.getName();

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clinical_history;
    }

    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void setEvent() {
    }

    @Override
    protected void processLogic() {
        init();

        initWebView();
    }

    private void init() {
        String name = getIntent().getStringExtra("name");
        // The title comes from the "name" extra; if the launching intent has no such extra,
        // getStringExtra yields null and that null is handed to setActivityTitle.
        setActivityTitleColor(ContextCompat.getColor(this, R.color.mainTitleTextColor));
        setActivityTitle(name);
        setBackBtnVisibiltiy(View.VISIBLE);
    }

    private void initWebView() {
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.removeJavascriptInterface("searchBoxJavaBredge_");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The page starts at 150 percent scale, while wide viewport plus overview mode let the
        // page lay out at its own width and be zoomed out to fit the screen.
        webView.setInitialScale(150);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Pages that declare no charset of their own are decoded as gb2312.
        webView.getSettings().setDefaultTextEncodingName("gb2312");

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // Concatenating with an empty string turns the institution value into its string form,
        // whatever type getInstitutions returns.
        String clinic = "" + ClinicServiceApplication.getUserBean().getInstitutions();
        String customersid = getIntent().getStringExtra("id");
        String flag = "0";
        // Example: a base server address containing "dental" gives flag 1; any other address
        // leaves flag at 0.
        if(ConstantUrl.BASE_SERVER.contains("dental")) flag = "1";

        // Example: institution 12, extra id 345 and a dental server give a query of
        // clinic=12&customersid=345&flag=1.
        String url = "https://records.example/caseHistory.html?clinic="
                + clinic
                + "&customersid="
                + customersid
                +"&flag="
                + flag;
        Logger.e(TAG, "url = " + url);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity stays open while the page history
        // still has entries; once canGoBack is false the default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Setting any WebViewClient keeps link navigation inside this WebView instead of handing it to
     * an external browser; both overrides only call through to the base class.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }
}
