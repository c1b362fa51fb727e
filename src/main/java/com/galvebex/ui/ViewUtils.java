/*
 * Routes in-app navigation for banner entries and for help and recharge pages, based on a type
 * string and a data string. `onBannerView` either starts a screen directly or, for recharge
 * entries, sends a logged-in user through a two-step network check. `getSysConf` fetches system
 * settings and stores them, then calls `checkUser`. `checkUser` stores the user's help info and
 * opens the recharge screen matching the keyword, or shows a dialog for each error code. Both
 * requests keep their results in the shared `AccountManagerUtils` singleton, and their failure
 * callbacks do nothing.
 */
package com.galvebex.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.HelpSetting;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.product.ProductActivity;
import com.galvebex.ui.product.ProductZhuTi2Activity;
import com.galvebex.ui.product.ProductZhuTiActivity;
import com.galvebex.ui.search.SearchDetailsActivity;
import com.galvebex.ui.shops.Discovery2Activity;
import com.galvebex.ui.support_system.AuthenticationActivity;
import com.galvebex.ui.support_system.CodeActivity;
import com.galvebex.ui.support_system.PayVipActivity;
import com.galvebex.ui.support_system.payhelp.huafei.HuaFeiActivity;
import com.galvebex.ui.support_system.payhelp.huafei.LiuLiangActivity;
import com.galvebex.ui.support_system.payhelp.huiming.HuiMingPayActivity;
import com.galvebex.ui.support_system.payhelp.kuandai.KuanDaiActivity;
import com.galvebex.ui.support_system.payhelp.lipin.LiPinPayActivity;
import com.galvebex.ui.support_system.payhelp.qq.QQPayActivity;
import com.galvebex.ui.support_system.payhelp.youka.YouKaPayActivity;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ViewUtils {
    /**
     * Picks the target screen from `type` and passes `Datas` (and `title` for some types) as
     * extras. A null or empty `type`, or a value no branch matches, does nothing.
     */
    public static void onBannerView(Activity context, String type, String Datas, String title){
        if(!TextUtils.isEmpty(type)){
            // The same search term goes under two extra keys, `character_string` and `keyword`.
            if(type.equals("keyword")){
                Intent intent = new Intent(context, SearchDetailsActivity.class);
                intent.putExtra("character_string", Datas);
                intent.putExtra("keyword", Datas);
                context.startActivity(intent);
            }else if(type.equals("goods")){
                Intent intent = new Intent(context, ProductActivity.class);
                intent.putExtra("STRING_EXTRA", Datas);
                context.startActivity(intent);
            }else if(type.equals("appspecial") || type.equals("special")){
                Intent intent = new Intent(context, ProductZhuTi2Activity.class);
                intent.putExtra("STRING_EXTRA", Datas);
                context.startActivity(intent);
            }else if(type.equals("activity")){
                Intent intent = new Intent(context, ProductZhuTiActivity.class);
                intent.putExtra("STRING_EXTRA", Datas);
                intent.putExtra("OBJECT_EXTRA", title);
                context.startActivity(intent);
            }else if(type.equals("store") || type.equals("store_tag")){
                Intent intent = new Intent(context, Discovery2Activity.class);
                intent.putExtra("STRING_EXTRA", Datas);
                intent.putExtra("OBJECT_EXTRA", title);
                context.startActivity(intent);
            }else if(type.equals("url")){

                Intent intent = new Intent(context, WebActivity.class);
                // Only the enum ordinal is passed, and `WebActivity` compares it against `WebType`
                // ordinals to pick its title. Both sides must use the same enum order.
                intent.putExtra("TYPE", Constant.WebType.BANNER.ordinal());
                intent.putExtra("STRING_EXTRA", Datas);
                context.startActivity(intent);
            }else if(type.equals("recharge")){
                // A recharge entry needs a signed-in user, so a null user is sent to the login
                // screen instead.
                if(AccountManagerUtils.getInstance().getUser() == null){
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else{
                    // `Datas` here carries the recharge keyword, for example "recharge3". It goes
                    // through `getSysConf` into `checkUser`, which then opens
                    // `HuiMingPayActivity`.
                    getSysConf(context,Datas);
                }
            }

        }
    }

    /**
     * Asks the server whether the current user key may use the help and recharge features. Dialogs
     * and screens open only when a non-null body arrives. The `keyWord` argument chooses the
     * screen on success, and `checkUser` calls `keyWord.equals`, so it must not be null.
     */
    public static void checkUser(Activity context,String keyWord){
        Call<BaseObjectType<HelpUserInfo>> call = NetworkRequest.getInstance().checkUser( AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<HelpUserInfo>>(context, context.getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<HelpUserInfo>> call, Response<BaseObjectType<HelpUserInfo>> response) {
                if (response.body() != null) {
                    BaseObjectType<HelpUserInfo> entity = response.body();
                    if (entity != null) {
                        // Error code "0" means allowed. The returned user info is saved before any
                        // screen opens, so the opened screen can read it from
                        // `AccountManagerUtils`.
                        if (TextUtils.equals(entity.error_code, "0")) {
                            AccountManagerUtils.getInstance().setHelp_user(entity.datas);

                            Intent intent = null;
                            // Maps keywords "recharge" through "recharge7" to screens. Keywords
                            // with no assigned screen, including "recharge4", leave `intent` null,
                            // so nothing opens.
                            if(keyWord.equals("recharge")){
                                intent = new Intent(context, HuaFeiActivity.class);
                            }else if(keyWord.equals("recharge1")){
                                intent = new Intent(context, LiuLiangActivity.class);
                            }else if(keyWord.equals("recharge2")){
                                intent = new Intent(context, YouKaPayActivity.class);
                            }else if(keyWord.equals("recharge3")){
                                intent = new Intent(context, HuiMingPayActivity.class);
                            }else if(keyWord.equals("recharge4")){

                            }else if(keyWord.equals("recharge5")){
                                intent = new Intent(context, QQPayActivity.class);
                            }else if(keyWord.equals("recharge6")){
                                intent = new Intent(context, KuanDaiActivity.class);
                            }else if(keyWord.equals("recharge7")){
                                intent = new Intent(context, LiPinPayActivity.class);
                            }
                            if (intent != null){
                                context.startActivity(intent);
                            }

                        } else if (TextUtils.equals(entity.error_code, "101")) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        } else if (TextUtils.equals(entity.error_code, "102")) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        } else if (TextUtils.equals(entity.error_code, "103")) {//没绑定邀请码
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, CodeActivity.class);
                                    context.startActivity(intent);
                                }
                            });
                        } else if (TextUtils.equals(entity.error_code, "104")) {//未购买vip
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, PayVipActivity.class);
                                    context.startActivity(intent);
                                }
                            });
                        } else if (TextUtils.equals(entity.error_code, "105")) {//没实名认证
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, AuthenticationActivity.class);
                                    context.startActivity(intent);
                                }
                            });
                        } else if (TextUtils.equals(entity.error_code, "106")) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.msg);

                        } else if (TextUtils.equals(entity.error_code, "107")) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        } else if (TextUtils.equals(entity.error_code, "108")) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.getObject().error);
                        } else {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(context);
                            messagesDialog.show(entity.msg);
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }
                    }
                }
            }

            // A failed request shows nothing further and opens no screen.
            @Override
            public void onFailureCallback(Call<BaseObjectType<HelpUserInfo>> call, Throwable t) {
            }
        });
    }

    /**
     * Step one of the recharge flow. It fetches the system settings for the current user key and
     * saves them. Only then does it call `checkUser`, so the settings are stored before any
     * recharge screen can open. A null body stops the chain.
     */
    public static void getSysConf(Activity activity,String keyWord) {
        Call<BaseObjectType<HelpSetting>> call = NetworkRequest.getInstance().getSysConf( AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<HelpSetting>>(activity, activity.getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<HelpSetting>> call, Response<BaseObjectType<HelpSetting>> response) {
                if (response.body() != null) {
                    BaseObjectType<HelpSetting> entity = response.body();
                    if (entity != null) {
                        AccountManagerUtils.getInstance().setHelpSetting(entity.datas);
                        checkUser(activity,keyWord);
                    }
                }}

            @Override
            public void onFailureCallback(Call<BaseObjectType<HelpSetting>> call, Throwable t) {

            }
        });
    }
}
