/*
 * Asks the user to type an image captcha. It fetches a captcha image and id over the network,
 * shows the image, and on confirm passes the id and the typed text to OnItemCaptchaCode.
 * show(title) displays the dialog, requests a fresh captcha and sets the title, and tapping the
 * image requests another. captcha_id is shared between the network callback, which overwrites it
 * on each successful fetch, and the confirm handler, which reads it. Confirm does not close the
 * dialog, so closing or refetching is left to the caller.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.register.TelCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.utils.GlideUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 确认验证码
 */
public class ConfirmCaptchaDialog extends Dialog {

    private TextView titleView;
    private Activity mContext;
    private View.OnClickListener listener;
    private OnItemCaptchaCode onCall;
    private  ImageView captcha_code_iv;
    /**
     * Null until the first successful fetch, so a confirm before then passes a null id.
     */
    private  String captcha_id;
    private EditText captcha_code_et;

    public ConfirmCaptchaDialog(Activity context, OnItemCaptchaCode onCall) {
        super(context,R.style.dialog);
        mContext = context;
        this.onCall = onCall;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_captcha_dialog_layout);
        captcha_code_iv = (ImageView) findViewById(R.id.captcha_code_iv);
        captcha_code_et= (EditText) findViewById(R.id.captcha_code_et);
        titleView = (TextView) findViewById(R.id.title_tv);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onCall!= null){
                    // The field is cleared only when a callback exists, after its text has been
                    // handed over.
                    onCall.onCaptchaCode(captcha_id, captcha_code_et.getText().toString());
                   captcha_code_et.setText("");
                }
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no callback is made.
                dismiss();
            }
        });
        captcha_code_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                get_img_captcha();
            }
        });
        setCanceledOnTouchOutside(true);
    }

    /**
     * Clears the typed code, the same clearing that follows each confirm.
     */
    public void setTextView(){
        captcha_code_et.setText("");
    }

    public void show(String title) {
        // show() runs first so onCreate has bound the image and title views before they are used.
        show();
        get_img_captcha();
        titleView.setText(title);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }


    /**
     * 获取图形验证码
     */
    public void get_img_captcha(){
        Call<BaseObjectType<TelCode>> call = NetworkRequest.getInstance().get_img_captcha();
        // Each call starts its own request. If the image is tapped several times, several requests
        // can be in flight, and whichever answers last sets captcha_id and the image.
        call.enqueue(new ProgressRequestCallback<BaseObjectType<TelCode>>(mContext, mContext.getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<TelCode>> call, Response<BaseObjectType<TelCode>> response) {
                if(response.body() != null){
                    BaseObjectType<TelCode> entity = response.body();
                    if(entity != null) {
                        // On success, the id is replaced and the image at full_path is loaded into
                        // the image view.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            TelCode telCode  = entity.getObject();
                            captcha_id = telCode.captcha_id;
                            GlideUtils.loadImage(mContext, telCode.full_path, captcha_code_iv);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            // Transport failures are ignored, leaving the previous image and id in place.
            @Override
            public void onFailureCallback(Call<BaseObjectType<TelCode>> call, Throwable t) {

            }
        });
    }

    public interface OnItemCaptchaCode{
        void onCaptchaCode(String catcha_id, String catcha_code);
    }
}
