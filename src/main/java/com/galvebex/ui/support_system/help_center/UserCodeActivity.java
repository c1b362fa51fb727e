/*
 * Shows a QR code built from a string passed in the launching intent, plus a list of records
 * fetched from the server. initTitleBar stores the intent extra in Code. initView then renders
 * Code into a 400x400 QR image on a background thread, writes it to a timestamped JPEG and loads
 * that file into the ImageView on the UI thread. getRoleList requests the records and inflates one
 * row per entry, using setTime to turn each expiry into a remaining-days label.
 */
package com.galvebex.ui.support_system.help_center;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.help_me.order.HelpUserCode;
import com.galvebex.network.BaseSequenceType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.QRCodeUtil;
import com.galvebex.utils.StringUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import retrofit2.Call;
import retrofit2.Response;

public class UserCodeActivity extends TextHeaderActivity {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_user_code);
    }

    /**
     * Text encoded into the QR image; the thread started in initView reads whatever value is here
     * when it runs, so an unset extra yields a QR of an empty or null value.
     */
    private String Code = "";

    @Override
    public void initTitleBar() {
        Code = getIntent().getStringExtra("STRING_EXTRA");
        initHeaderStyle(HeaderStyle.LEFT, "收款码");
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        Intent intent = new Intent(this, MeShouYiMingXiActivity.class);
        intent.putExtra("STRING_EXTRA", "7");
        startActivity(intent);
    }

    private LinearLayout user_code_ll;

    @Override
    public void initView() {
        AccountManagerUtils.getInstance().getHelpUser();
        user_code_ll = (LinearLayout) findViewById(R.id.user_code_ll);
        findViewById(R.id.code_isscan_rl).setVisibility(View.VISIBLE);
        final ImageView code_iv = (ImageView) findViewById(R.id.code_iv);

        // The millisecond timestamp in the name gives images from separate visits separate files
        // instead of overwriting one another.
        final String filePath = getFileRoot(UserCodeActivity.this) + File.separator
                + "qr_" + System.currentTimeMillis() + ".jpg";
        // QR generation, including fetching the centre image over HTTP, runs off the main thread;
        // only the ImageView update is posted back with runOnUiThread, because views may only be
        // touched from the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //生成二维码
                    boolean success = QRCodeUtil.createQRImage(Code,
                            400, 400,
                            com.galvebex.utils.StringUtils.getHttpBitmap
                                    ("http://203.0.113.1/data/upload/shop/common/default_user_portrait.gif"), filePath);
                    // When createQRImage returns false, nothing is shown and no message appears;
                    // only a thrown exception reaches the catch.
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                code_iv.setImageBitmap(BitmapFactory.decodeFile(filePath));
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showShortToast("生成邀请码出现异常");
                }
            }

        }).start();
        getRoleList("invierter");
    }

    /**
     * 获取保存文件的地址
     */
    private String getFileRoot(Context context) {
        // Prefers the app-specific external directory when storage is mounted; getExternalFilesDir
        // can still return null, and then, as when storage is absent, the internal files directory
        // is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }


    public void getRoleList(String tag) {
        Call<BaseSequenceType<HelpUserCode>> call = NetworkRequest.getInstance().getRoleList(
                AccountManagerUtils.getInstance().getUserkey(), tag);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<HelpUserCode>>(UserCodeActivity.this, getString(R.string.loading_)) {

            @Override
            public void onResponseCallback(Call<BaseSequenceType<HelpUserCode>> call, Response<BaseSequenceType<HelpUserCode>> response) {
                if (response.body() != null) {
                    BaseSequenceType<HelpUserCode> entity = response.body();
                    // Rows are rebuilt only when error_code equals "0"; any other code leaves the
                    // list as it was, and clearing first keeps a repeated call from duplicating
                    // rows.
                    if (entity != null && TextUtils.equals(entity.error_code, "0")) {
                        user_code_ll.removeAllViews();
                        for (HelpUserCode helpUserCode : entity.getList()) {
                            View view = LayoutInflater.from(UserCodeActivity.this).inflate(R.layout.activity_user_code_item, null);
                            TextView user_address_tv = (TextView) view.findViewById(R.id.user_address_tv);
                            TextView user_date_tv = (TextView) view.findViewById(R.id.user_date_tv);
                            TextView user_times_tv = (TextView) view.findViewById(R.id.user_times_tv);
                            user_address_tv.setText(helpUserCode.province + helpUserCode.city + helpUserCode.district + helpUserCode.town);
                            user_date_tv.setText(StringUtils.timeStamp2Date(helpUserCode.add_time,
                                    "yyyy-MM-dd HH:mm:ss"));
                            // Both the expiry and the current timestamp are formatted to text here
                            // and parsed back inside setTime with the same pattern.
                            user_times_tv.setText(setTime(StringUtils.timeStamp2Date(helpUserCode.expiration_time,
                                    "yyyy-MM-dd HH:mm:ss"), StringUtils.timeStamp2Date(StringUtils.timeStamp(),
                                    "yyyy-MM-dd HH:mm:ss")));
                            user_code_ll.addView(view);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<HelpUserCode>> call, Throwable t) {

            }

        });
    }

    /**
     * Returns whole days from times until data_, both in yyyy-MM-dd HH:mm:ss form. For a
     * difference of 180,000,000 ms, day = 180,000,000 / 86,400,000 = 2, giving the prefix, 2 and
     * the day suffix. An expiry at or before now returns an empty string, as does unparseable
     * text, since time stays empty.
     */
    public String setTime(String data_, String times) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long diff;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        String time = "";
        try {
            // 差值单位为毫秒
            diff = sd.parse(data_).getTime() - sd.parse(times).getTime();
            if(diff<=0){
                return time;
            }
            // Integer division drops any part of a day: 23 hours remaining yields 0.
            day = diff / (1000 * 60 * 60 * 24);
            hour = (diff / (1000 * 60 * 60) - day * 24);
            min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            time= "剩余" + day + "天" ;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
