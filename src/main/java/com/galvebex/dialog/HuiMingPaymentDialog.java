/*
 * A full-screen popup that lists the user's stored benefit cards and lets them pick one for
 * payment or go add a new card. The constructor inflates the layout, wires the cancel and add-card
 * links, and immediately calls benefitcardList, so the card request is sent when the object is
 * built, not when it is shown. A successful response rebuilds the list with one row per card;
 * tapping a row passes that HuiMinCard to OnItemPayAllEntity and closes the popup. showDialog
 * toggles it at the bottom of a parent view.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.help_me.HuiMinCard;
import com.galvebex.module.help_me.HuiMinCardEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.support_system.payhelp.huiming.HuiMingAddCardActivity;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

public class HuiMingPaymentDialog extends PopupWindow {


    public HuiMingPaymentDialog(Activity context,
                                OnItemPayAllEntity onItemPayAllEntity) {
        super();
        this.context = context;
        onCall = onItemPayAllEntity;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.huiming_payment_dialog_layout, null);
        // Both views must be found before benefitcardList runs below, because its response handler
        // writes into them.
        help_myhuiming_card=contentView.findViewById(R.id.help_myhuiming_card);
        payment_unionpay_tv=contentView.findViewById(R.id.huiming_tv);
        contentView.findViewById(R.id.cancel_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        payment_unionpay_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the add-card screen also closes the popup; the card list is loaded only
                // in the constructor, so a new instance is needed to show a newly added card.
                Intent intent=new Intent(context, HuiMingAddCardActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });

      benefitcardList();
        this.setOutsideTouchable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // ARGB black with alpha 0xb0, about 69 percent opaque, which dims everything behind the
        // full-screen popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setAnimationStyle(R.style.MyAnimation);
        this.setBackgroundDrawable(dw);
        this.setContentView(contentView);
        this.setTouchable(true);
        // The popup fills the screen, so there is almost no outside area; the touch listener below
        // gives the dimmed region above the panel its dismiss behaviour.
        setFocusable(true);
        update();
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 获取Top
                int height = contentView.findViewById(R.id.payment_dialog).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    protected Activity context;
    protected View contentView;
    private LinearLayout help_myhuiming_card;
    private TextView payment_unionpay_tv;
    private OnItemPayAllEntity onCall;

    public void showDialog(View parent) {
        // Calling this while the popup is showing hides it instead, so the same trigger toggles
        // it.
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        } else {
            this.dismiss();
        }
    }

    public void benefitcardList() {
        Call<BaseObjectType<HuiMinCardEntity>> call = NetworkRequest.getInstance().benefitcardList(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<HuiMinCardEntity>>(context) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<HuiMinCardEntity>> call, Response<BaseObjectType<HuiMinCardEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<HuiMinCardEntity> entity = response.body();
                    if (entity != null) {
                        // Only error_code "0" counts as success; any other code shows the server
                        // msg in a HelpMessagesDialog and leaves the existing rows untouched.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            // Clearing first stops rows from piling up if the list is loaded
                            // again.
                            help_myhuiming_card.removeAllViews();
                            final HuiMinCardEntity huiMinCardEntity = entity.getObject();
                            if (huiMinCardEntity != null) {
                                // When binding is not allowed, the add-card link is hidden;
                                // nothing in this class makes it visible again.
                                if (huiMinCardEntity.can_bind == false) {
                                    payment_unionpay_tv.setVisibility(View.GONE);
                                }
                                if (huiMinCardEntity.card_list != null) {
                                    for (final HuiMinCard huiMinCard : huiMinCardEntity.card_list) {
                                        View itemView = LayoutInflater.from(context)
                                                .inflate(R.layout.huimin_item2_layout, null);
                                        TextView idcard_num_tv = itemView.findViewById(R.id.huiming_idcard);
                                        // The label shows only the last four characters of the
                                        // card number, so "6222000012345678" appears with "5678".
                                        idcard_num_tv.setText("惠民消费卡(" + huiMinCard.card_number.substring(huiMinCard.card_number.length() - 4, huiMinCard.card_number.length()) + ")");
                                        itemView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (onCall != null) {
                                                    // The final loop variable gives each row's listener
                                                    // its own card; the callback runs before dismiss.
                                                    onCall.onPayAllEntity(huiMinCard);
                                                }
                                                dismiss();
                                            }
                                        });
                                        help_myhuiming_card.addView(itemView);
                                    }
                                }
                            }
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<HuiMinCardEntity>> call, Throwable t) {

            }
        });
    }

    public interface OnItemPayAllEntity {
        void onPayAllEntity(HuiMinCard huiMinCard);
    }
}
