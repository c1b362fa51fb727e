/*
 * Loads the list of report reasons and files a report of type "1" against the target id given at
 * construction, in a dialog pinned to the bottom-left of the window. onCreate inflates the layout,
 * starts illegal to fill the wrapping layout with one tappable label per reason, then sets the
 * window gravity. Tapping a label sends reportIllegal with that reason's illegal_id. Success calls
 * the change listener with 1 and dismisses; a rejection shows the server message in a toast and
 * keeps the dialog open.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.home.IllegalVo;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.view.condition.WarpLinearLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JuBaoCouponsDialog extends Dialog {
    private Activity context;
    private WarpLinearLayout warp_context;
    /**
     * Id of the item being reported; every report from this dialog carries it with target type
     * "1".
     */
    private String target_id;

    public JuBaoCouponsDialog(Activity context,String target_id) {
        super(context, R.style.dialog);
        this.context=context;
        this.target_id= target_id;
    }
    /**
     * Typed as CartEditDialog's OnChangeListener, so callers pass that interface rather than the
     * one declared at the end of this class.
     */
    private CartEditDialog.OnChangeListener listener;
    public void setOnChangeListener(CartEditDialog.OnChangeListener listener){
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addcoupon_dialog_layout2);
        warp_context = findViewById(R.id.warp_context);
        // The request only needs warp_context, so starting it before the window attributes change
        // is harmless; it answers asynchronously anyway.
        illegal();
        Window window =getWindow();
        // The attributes are read, changed and written back; without setAttributes the new gravity
        // would not take effect.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity= Gravity.LEFT | Gravity.BOTTOM;// 底部与左部位置对齐
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
    }

    public void illegal() {
        // Clearing happens at send time, so the layout is empty until a successful answer arrives.
        warp_context.removeAllViews();
        Call<BaseObjectType<IllegalVo>> call = NetworkRequest.getInstance().illegal();
        call.enqueue(new Callback<BaseObjectType<IllegalVo>>() {
            @Override
            public void onResponse(Call<BaseObjectType<IllegalVo>> call, Response<BaseObjectType<IllegalVo>> response) {
                if (response.body() != null) {
                    BaseObjectType<IllegalVo> entity = response.body();
                    if (entity != null) {
                        // Only a code equal to Constant.SUCCESS_CODE fills the layout; other codes
                        // show nothing.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            for (final IllegalVo.Illegal illegal : entity.datas.list) {
                                View itemView = LayoutInflater.from(context)
                                        .inflate(R.layout.jubao_item, null);
                                TextView jubao_tv = itemView.findViewById(R.id.jubao_tv);
                                jubao_tv.setText(illegal.name);
                                jubao_tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Target type "1" is fixed here; JuBao2CouponsDialog sends
                                        // "2" through the same request.
                                        reportIllegal("1", target_id, illegal.illegal_id);
                                    }
                                });
                                warp_context.addView(itemView);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectType<IllegalVo>> call, Throwable t) {

            }
        });
    }

    public void reportIllegal(String target_type, String target_id, String illegal_id) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().reportIllegal(AccountManagerUtils.getInstance().getUserkey(), target_type, target_id, illegal_id);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(context,"举报...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType<IllegalVo> entity = response.body();
                    if (entity != null) {
                        // The listener always receives 1 on success, before the dialog closes.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            if(listener!=null){
                                listener.change(1);
                            }
                            dismiss();
                        } else {
                            // A rejected report keeps the dialog open, so the user can try another
                            // reason.
                            Toast.makeText(context,entity.msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }
    public interface OnChangeListener {
        void change(int i);
    }
}
