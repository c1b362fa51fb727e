package com.galvebex.dialog.network_toast;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvebex.R;

/**
 * 协议对话框：在网页中显示充值/提现协议文档，点“我知道了”关闭。
 */
public class HelpMessagesXyDialog extends Dialog implements View.OnClickListener {
    private WebView webView;

    public HelpMessagesXyDialog(Activity context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_messages_xy_dialog_layout);
        // Assigned here, so webView stays null until the first show has run onCreate.
        webView = (WebView) findViewById(R.id.xy_webview);
        // Links inside the document open in the dialog, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        findViewById(R.id.confirm).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Shows the dialog and loads the document page at url.
     */
    public void show(String url) {
        // show comes first because the WebView is found in onCreate, which runs during the first
        // show.
        show();
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // The only click source is the confirm button, so any click closes.
        dismiss();
    }
}
