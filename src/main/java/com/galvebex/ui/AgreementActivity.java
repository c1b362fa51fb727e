/*
 * Renders a hard-coded HTML string into a TextView under a left-style header with an empty title.
 * Unlike AboutActivity it makes no request, so the text never changes after initView.
 */
package com.galvebex.ui;

import android.text.Html;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.ui.base.TextHeaderActivity;

public class AgreementActivity extends TextHeaderActivity{

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_agreement);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT,"");
    }

    @Override
    public void initView() {
        // about_1_tv is the only view this screen looks up.
        TextView aboutView = (TextView) findViewById(R.id.about_1_tv);
        String aboutUs = "<div style=\\\"background:#A3D6D2; font-size:14px; color:#212121; padding:0; margin:0; height: 100%;\\\"><div style=\\\"padding:10px 10px 0px 10px;\\\"><p>&nbsp; &nbsp; &nbsp; &nbsp;\\r\\n" +
                "\\t\\t这是一段很长的文字，很长的文字。这是一段很长的文字，很长的文字。这是一段很长的文字，很长的文字。" +
                "这是一段很长的文字，很长的文字。这是一段很长的文字，很长的文字。</p><p>&nbsp; &nbsp; &nbsp; &nbsp;\\r\\n" +
                "\\t\\t这是一段很长的文字，很长的文字。这是一段很长的文字，很长的文字。这是一段很长的文字，很长的文字。" +
                "这是一段很长的文字，很长的文字。这是一段很长的文字，很长的文字。</p><p>&nbsp; &nbsp; &nbsp; &nbsp;\\r\\n" +
                "\\t\\t这是一段很长的文字，很长的文字。这是一段很长的文字，很长的文字。这是一段很长的文字，很长的文字。" +
                "这是一段很长的文字，很长的文字。这是一段很长的文字，很长的文字。</p></div></div>";
        // Uses the two-argument Html.fromHtml, which exists from API level 24, and passes the flag
        // value 63 as written.
        aboutView.setText(Html.fromHtml(aboutUs ,63));
    }
}
