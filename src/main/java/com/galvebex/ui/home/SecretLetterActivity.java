/*
 * Collects the text of a letter and passes it on: tapping toudi_tv checks that the field is not
 * empty, then starts TouDiActivity with the text under "STRING_EXTRA" and closes this screen.
 */
package com.galvebex.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvebex.R;
import com.galvebex.ui.base.TextHeaderActivity;

public class SecretLetterActivity extends TextHeaderActivity{

    private EditText  mixin_et;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_secret);
    }

    @Override
    public void initTitleBar() {
        // Left-style header with both title strings empty.
        initHeaderStyle(TextHeaderActivity.HeaderStyle.LEFT,"" , "");
    }

    @Override
    public void initView() {
        mixin_et= (EditText) findViewById(R.id.mixin_et);
        findViewById(R.id.toudi_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the switch acts on the send view.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.toudi_tv:
                String context=mixin_et.getText().toString();
                if(TextUtils.isEmpty(context))
                {
                    showShortToast("内容不能为空");
                }else
                {
                    Intent miintent=new Intent(this,TouDiActivity.class);
                    miintent.putExtra("STRING_EXTRA",context);
                    startActivity(miintent);
                    // Finishing removes the editor from the back stack, so going back from
                    // TouDiActivity does not return to the typed text.
                    finish();
                }
                break;
        }
    }
}
