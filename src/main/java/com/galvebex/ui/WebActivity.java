package com.galvebex.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.product.ProductActivity;
import com.galvebex.ui.product.ProductZhuTi2Activity;
import com.galvebex.ui.product.ProductZhuTiActivity;
import com.galvebex.ui.search.SearchDetailsActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebActivity  extends TextHeaderActivity {
    private String url;
    private int type;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_web);
        // `initTitleBar` reads `type`, so this must run first. A missing extra falls back to the
        // `REGISTER` ordinal.
        type = getIntent().getIntExtra("TYPE", Constant.WebType.REGISTER.ordinal());
    }

    @Override
    public void initTitleBar() {
        // Only the five listed types set `url`. Any other type, including the default `REGISTER`,
        // leaves it null. Only `SerVices` gets a non-empty title.
        String title = "";
        if(type == Constant.WebType.BANNER.ordinal()){
            title = "";
            url = getIntent().getStringExtra("STRING_EXTRA");
        }else if(type == Constant.WebType.SerVices.ordinal()){
            title = "客服";
            url = getIntent().getStringExtra("STRING_EXTRA");
        }else if(type == Constant.WebType.XY.ordinal()){
            title = "";
            url = getIntent().getStringExtra("STRING_EXTRA");
        }else if(type == Constant.WebType.GG.ordinal()){
            title = "";
            url = getIntent().getStringExtra("STRING_EXTRA");
        }else if(type == Constant.WebType.GN.ordinal()){
            title = "";
            url = getIntent().getStringExtra("STRING_EXTRA");
        }

        initHeaderStyle(HeaderStyle.LEFT, title);
    }

    @Override
    public void initView() {
        WebView webView = (WebView)findViewById(R.id.web_view);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode makes pages laid out for desktop width fit the
        // screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);


        // `shouldOverrideUrlLoading` always returns true, so the `WebView` never follows a link by
        // itself. Each link is either handed off or loaded explicitly in the last branch.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url","访问的url地址："+url);
                if (url.contains("platformapi/startapp")) {
                    startAlipayActivity(url);
                } else if (Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startapp")) {
                    startAlipayActivity(url);
                }else if(url.contains("djk://")){
                    String[] type = url.split("//");
                    String[] types = type[1].split("=");
                    goToView(types[0],types[1]);
                }else{
                    webView.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
    }

    /**
     * Parses the link as an intent URI. It adds `BROWSABLE` and clears component and selector, so
     * only the action and data choose the target app. The web screen closes after a successful
     * start. A parse error or a missing handler is only printed, and the page stays open.
     */
    private void startAlipayActivity(String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   /**
    * Only `keyword` values are URL-decoded, so "a%20b" becomes "a b". Ids for the other keys are
    * passed exactly as they appear in the link. Unknown keys do nothing.
    */
   public void goToView(String type, String Datas){
        if(type.equals("keyword")){
            try {
                Intent intent = new Intent(WebActivity.this, SearchDetailsActivity.class);
                intent.putExtra("character_string", URLDecoder.decode(Datas, "UTF-8"));
                intent.putExtra("keyword", URLDecoder.decode(Datas, "UTF-8"));
                startActivity(intent);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else if(type.equals("goods_id")){
            Intent intent = new Intent(WebActivity.this, ProductActivity.class);
            intent.putExtra("STRING_EXTRA", Datas);
            startActivity(intent);
        }else if(type.equals("activity_id")){
            Intent intent = new Intent(WebActivity.this, ProductZhuTiActivity.class);
            intent.putExtra("STRING_EXTRA", Datas);
            startActivity(intent);
        }else if(type.equals("special_id")){
            Intent intent = new Intent(WebActivity.this, ProductZhuTi2Activity.class);
            intent.putExtra("STRING_EXTRA", Datas);
            startActivity(intent);
        }
    }
}
