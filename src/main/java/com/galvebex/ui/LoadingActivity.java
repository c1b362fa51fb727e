/*
 * Splash screen that waits three seconds and then decides where to go. If no "_name" value is
 * saved, it opens LoginActivity. Otherwise it logs in with the saved "_name" and "_psw" values and
 * opens a screen chosen by the user's flag. A login error or a network failure also leads to
 * LoginActivity; in each of these cases the splash then finishes.
 */
package com.galvebex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.module.MUser;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.BaseActivity;
import com.galvebex.ui.home.ReadActivity;
import com.galvebex.ui.wanshan.PerfectInfo2Activity;
import com.galvebex.ui.wanshan.PerfectInfo3Activity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.SharePreHelper;

import retrofit2.Call;
import retrofit2.Response;

public class LoadingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // The saved value is checked once here. Both handlers fire only after the same 3000 ms
        // delay.
        if (TextUtils.isEmpty(SharePreHelper.getIns().getTextData("_name"))) {
            handler.sendEmptyMessageDelayed(0, 3000);
        } else {
            handlers.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Opens LoginActivity and closes the splash, so back does not return to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent i = new Intent(LoadingActivity.this, LoginActivity.class);
            startActivity(i);
            finish();
        }
    };

    /**
     * Reads the saved values when the delay ends, not when it starts, and passes them to login.
     */
    private Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String name = SharePreHelper.getIns().getTextData("_name");
            String _password = SharePreHelper.getIns().getTextData("_psw");
            login(name, _password);
        }
    };

    /**登录
     * */
    public void login(String mobile_telephone, String login_password) {
        // The second argument is the text ProgressRequestCallback receives along with this
        // activity.
        Call<BaseObjectType<MUser>> call = NetworkRequest.getInstance().login(mobile_telephone, login_password);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<MUser>>(this, "登录中...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType<MUser>> call, Response<BaseObjectType<MUser>> response) {
                if (response.body() != null) {
                    BaseObjectType<MUser> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // The user is stored before any navigation, so the next screen can
                            // read it from AccountManagerUtils.
                            AccountManagerUtils.getInstance().setUser(entity.datas);
                            final MUser mUser = entity.datas;
                            // Flag "100" opens ReadActivity, "103" opens PerfectInfo2Activity with
                            // STRING_EXTRA "1", and "104" opens PerfectInfo3Activity. With any
                            // other flag the user is still stored, but the splash stays open and
                            // nothing else happens.
                            if (mUser.flag.equals("100")) {
                                Log.e("TAG", "flag->100");
                                Intent intent = new Intent(LoadingActivity.this, ReadActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (mUser.flag.equals("103")) {
                                Intent intent = new Intent(LoadingActivity.this, PerfectInfo2Activity.class);
                                intent.putExtra("STRING_EXTRA", "1");
                                startActivity(intent);
                                finish();
                                Log.e("TAG", "flag->103");
                            } else if (mUser.flag.equals("104")) {
                                Log.e("TAG", "flag->104");
                                Intent intent = new Intent(LoadingActivity.this, PerfectInfo3Activity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            // On FAILURE_CODE the server's msg is shown before going to
                            // LoginActivity. A code that is neither SUCCESS_CODE nor FAILURE_CODE,
                            // or an empty body, leaves the splash open.
                            showShortToast(entity.msg);
                            Intent i = new Intent(LoadingActivity.this, LoginActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                }

            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<MUser>> call, Throwable t) {
                // A network failure goes to LoginActivity without any message.
                Intent i = new Intent(LoadingActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });
    }
}
