/*
 * setData may be called before or after onCreateView. It always stores the url but loads it only
 * once the WebView exists, and onCreateView loads any url already stored. newInstance attaches an
 * empty argument bundle.
 */
package com.galvebex.ui.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvebex.R;
import com.galvebex.ui.base.BaseSupportFragment;

/**
 * 商品图文详情：ProductActivity 上拉后的第二页，用网页显示 setData 给的商品详情地址。
 */
public class ProductDetailFragment extends BaseSupportFragment {

    private WebView webView;
    /**
     * 视图建好之前给的地址先记下，onCreateView 时再加载。
     */
    private String url;

    public static ProductDetailFragment newInstance() {
        ProductDetailFragment fragment = new ProductDetailFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_product_detail, container, false);
        webView = (WebView) convertView.findViewById(R.id.product_detail_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        // Together with overview mode, this fits pages wider than the screen to its width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 详情页里的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        // This covers a setData that came before the view existed. It also reloads the stored page
        // when this fragment instance builds its view again.
        if (url != null) {
            webView.loadUrl(url);
        }
        return convertView;
    }

    /**
     * 加载商品详情网页。
     */
    public void setData(String url) {
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
