/*
 * Card picker. It fetches the user's bound cards once from initView, and inflates one row per card
 * into a LinearLayout. Tapping a row returns that card to the caller as "OBJECT_EXTRA" with
 * RESULT_OK and finishes. The add row opens HuiMingAddCardActivity as a plain start, not for a
 * result. The server's can_bind flag decides whether the add row stays visible.
 */
package com.galvebex.ui.support_system.payhelp.huiming;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.help_me.HuiMinCard;
import com.galvebex.module.help_me.HuiMinCardEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

public class HuiMingCardListActivity extends TextHeaderActivity {
    private LinearLayout help_myhuiming_card;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_huimin_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "我的惠民卡", "");
    }

    @Override
    public void initView() {
        help_myhuiming_card =  findViewById(R.id.help_myhuiming_card);
        findViewById(R.id.addcard_ll).setOnClickListener(this);
        // This class calls benefitcardList only from here, so returning from the add screen does
        // not rebuild the list within this class.
        benefitcardList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addcard_ll:
                Intent intent = new Intent(this, HuiMingAddCardActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void benefitcardList() {
        Call<BaseObjectType<HuiMinCardEntity>> call = NetworkRequest.getInstance().benefitcardList(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<HuiMinCardEntity>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<HuiMinCardEntity>> call, Response<BaseObjectType<HuiMinCardEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<HuiMinCardEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.error_code, "0")) {
                            // Rows are cleared before the new ones are added, so a repeated
                            // successful fetch shows each card once instead of appending
                            // duplicates.
                            help_myhuiming_card.removeAllViews();
                            final HuiMinCardEntity huiMinCardEntity = entity.getObject();
                            if (huiMinCardEntity != null) {
                                // The add row is only ever hidden here and nothing in this class
                                // makes it visible again.
                                if (!huiMinCardEntity.can_bind)
                                    findViewById(R.id.addcard_ll).setVisibility(View.GONE);
                                // A null card_list leaves the container empty but still applies
                                // the can_bind check above. An empty list behaves the same way.
                                if (huiMinCardEntity.card_list != null) {
                                    for (final HuiMinCard huiMinCard : huiMinCardEntity.card_list) {
                                        // With a null parent, the row root's layout_ attributes
                                        // from the XML are not applied. The LinearLayout gives the
                                        // row default layout params when it is added.
                                        View itemView = LayoutInflater.from(HuiMingCardListActivity.this).inflate(R.layout.huimin_item_layout, null);
                                        TextView idcard_num_tv = itemView.findViewById(R.id.idcard_num_tv);
                                        idcard_num_tv.setText(huiMinCard.card_number);
                                        itemView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Return the chosen card to the caller
                                                Intent intent = new Intent();
                                                // The loop variable is final, so each row's listener
                                                // returns its own card. This putExtra overload
                                                // requires HuiMinCard to be Parcelable or
                                                // Serializable.
                                                intent.putExtra("OBJECT_EXTRA", huiMinCard);
                                                setResult(Activity.RESULT_OK, intent);
                                                finish();
                                            }
                                        });
                                        help_myhuiming_card.addView(itemView);
                                    }
                                }
                            }
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HuiMingCardListActivity.this);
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
}
