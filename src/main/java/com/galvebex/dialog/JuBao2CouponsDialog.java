/*
 * A report dialog that loads the list of report reasons and files a report of type "2" against the
 * target id given at construction. onCreate inflates the layout and calls illegal, which fetches
 * the reasons and adds one tappable label per reason to the wrapping layout. Tapping a label calls
 * reportIllegal with that reason's illegal_id. A successful report notifies the change listener
 * with 1 and closes the dialog; a rejected one shows the server message as a toast and keeps the
 * dialog open.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

public class JuBao2CouponsDialog extends Dialog {
    private Activity context;
    private WarpLinearLayout warp_context;
    /**
     * Id of the item being reported, sent unchanged with every report from this dialog.
     */
    private String target_id;

    public JuBao2CouponsDialog(Activity context, String target_id) {
        super(context, R.style.dialog);
        this.context = context;
        this.target_id = target_id;
    }

    /**
     * Typed as CartEditDialog's OnChangeListener, so callers pass that interface rather than the
     * one declared at the bottom of this class.
     */
    private CartEditDialog.OnChangeListener listener;

    public void setOnChangeListener(CartEditDialog.OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addcoupon_dialog_layout2);
        warp_context = findViewById(R.id.warp_context);
        // illegal writes into warp_context, so it must run after findViewById above.
        illegal();
        setCanceledOnTouchOutside(true);
    }

    public void illegal() {
        // Views are cleared when the request is sent, not when it answers, so the layout stays
        // empty while the reasons load.
        warp_context.removeAllViews();
        Call<BaseObjectType<IllegalVo>> call = NetworkRequest.getInstance().illegal();
        call.enqueue(new Callback<BaseObjectType<IllegalVo>>() {
            @Override
            public void onResponse(Call<BaseObjectType<IllegalVo>> call, Response<BaseObjectType<IllegalVo>> response) {
                if (response.body() != null) {
                    BaseObjectType<IllegalVo> entity = response.body();
                    if (entity != null) {
                        // Success means code equals Constant.SUCCESS_CODE; any other code leaves
                        // the layout empty with no message.
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            for (final IllegalVo.Illegal illegal : entity.datas.list) {
                                View itemView = LayoutInflater.from(context)
                                        .inflate(R.layout.jubao_item, null);
                                TextView jubao_tv = itemView.findViewById(R.id.jubao_tv);
                                jubao_tv.setText(illegal.name);
                                jubao_tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Target type "2" is fixed for this dialog; only the
                                        // reason id varies with the tapped label.
                                        reportIllegal("2", target_id, illegal.illegal_id);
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
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(context, "举报...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType<IllegalVo> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // The listener always receives 1 on success and is called before
                            // dismiss.
                            if (listener != null) {
                                listener.change(1);
                            }
                            dismiss();
                        } else {
                            // On rejection the dialog stays open, so the user can pick another
                            // reason or retry.
                            Toast.makeText(context, entity.msg, Toast.LENGTH_SHORT).show();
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
