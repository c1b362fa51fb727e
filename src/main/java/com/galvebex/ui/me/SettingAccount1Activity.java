/*
 * Changes the signed-in user's password. Tapping commit sends the old password, new password and
 * repeated new password, together with the stored user key, in one request. Nothing is checked on
 * the device, so whether the passwords match or are valid is left to the server. The page closes
 * only when the response code equals SUCCESS_CODE; any other code just shows the server's message.
 */
package com.galvebex.ui.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.home.IllegalVo;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 *   更改密码
 */
public class SettingAccount1Activity extends TextHeaderActivity {

    private EditText pwd_et1;
    private EditText pwd_et2;
    private EditText pwd_et3;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_setting_account1);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "更改密码");
    }

    @Override
    public void initView() {
        findViewById(R.id.commit_tv).setOnClickListener(this);
         pwd_et1 = (EditText) findViewById(R.id.pwd_et1);
         pwd_et2 = (EditText) findViewById(R.id.pwd_et2);
        pwd_et3 = (EditText) findViewById(R.id.pwd_et3);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.commit_tv:
                // The three fields map in order to the old, new and repeated password arguments.
                modifyPassword(pwd_et1.getText().toString(),
                        pwd_et2.getText().toString(), pwd_et3.getText().toString());
                break;
        }
    }





    /**
     * 更改密码
     */
    public void modifyPassword(String old_password, String new_password,String repeat_password) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().modifyPassword(AccountManagerUtils.getInstance().getUserkey(), old_password, new_password,repeat_password);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this, "提交中...") {

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }

            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                // A missing body is ignored, so nothing is shown and the page stays open.
                if (response.body() != null) {
                    BaseObjectType<IllegalVo> entity = response.body();
                    if (entity != null) {
                        // The server's msg is shown in both branches; only success also finishes
                        // the activity.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            showShortToast(entity.msg);
                            finish();
                        } else {
                            showShortToast(entity.msg);
                        }
                    }
                }
            }
        });
    }
}
