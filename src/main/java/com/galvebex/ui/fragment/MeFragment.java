/*
 * Shows the signed-in user's name and avatar and routes taps on the profile screen to other
 * activities, dialogs or the login screen. Each resume checks login: a logged-in user starts two
 * independent asynchronous requests, getSysConf and userLogin, whose callbacks fill the views and
 * the AccountManagerUtils singleton, while a logged-out user gets a placeholder avatar and prompt
 * text. initView makes the fragment the click listener for each tappable view, and onClick sends
 * every tap to LoginActivity while logged out. The help entry goes through checkUser, whose
 * error_code picks which activity opens. name_tv and me_avatar_iv are set in initView, so
 * onCreateView must run before onResume or any callback touches them.
 */
package com.galvebex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.dialog.share.ShareDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.HelpSetting;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.module.me.UserInfoEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.LoginActivity;
import com.galvebex.ui.base.BaseFragment;
import com.galvebex.ui.me.AccountsActivity;
import com.galvebex.ui.me.AerversActivity;
import com.galvebex.ui.me.CollectionActivity;
import com.galvebex.ui.me.CookiesActivity;
import com.galvebex.ui.me.MyDataActivity;
import com.galvebex.ui.me.SettingActivity;
import com.galvebex.ui.messages.MessagesActivity;
import com.galvebex.ui.order.AfterMarketListActivity;
import com.galvebex.ui.order.OrderListActivity;
import com.galvebex.ui.support_system.AuthenticationActivity;
import com.galvebex.ui.support_system.CodeActivity;
import com.galvebex.ui.support_system.PayVipActivity;
import com.galvebex.ui.support_system.help_center.HelpHomeActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.RoundImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeFragment extends BaseFragment {

  /**
   * Holds either the server avatar loaded by userLogin or the placeholder icon set in onResume.
   */
  private RoundImageView me_avatar_iv;
  private TextView name_tv;

  /**
   * Attaches an empty argument Bundle; nothing in this class reads arguments.
   */
  public static MeFragment newInstance() {
    MeFragment fragment = new MeFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View view = inflater.inflate(R.layout.fragment_me, container, false);
    initView(view);
    return view;
  }

  /**
   * Each id must exist in fragment_me, since findViewById returns null for a missing id and the
   * chained setOnClickListener would then throw a NullPointerException.
   */
  private void initView(View view) {
    view.findViewById(R.id.my_all_order_lt).setOnClickListener(this);
    view.findViewById(R.id.my_unpay_tv).setOnClickListener(this);
    view.findViewById(R.id.me_unshipping_tv).setOnClickListener(this);
    view.findViewById(R.id.me_unreceipt_tv).setOnClickListener(this);
    view.findViewById(R.id.me_unassess_tv).setOnClickListener(this);
    view.findViewById(R.id.cookies_tv).setOnClickListener(this);
    view.findViewById(R.id.collection_tv).setOnClickListener(this);
    view.findViewById(R.id.accounts_tv).setOnClickListener(this);
    view.findViewById(R.id.help_tv).setOnClickListener(this);
    view.findViewById(R.id.share_app_tv).setOnClickListener(this);
    view.findViewById(R.id.me_aftermarket_tv).setOnClickListener(this);
    view.findViewById(R.id.me_setting_iv).setOnClickListener(this);
    view.findViewById(R.id.my_servers_tv).setOnClickListener(this);
    view.findViewById(R.id.header_lt).setOnClickListener(this);
    view.findViewById(R.id.me_message_iv).setOnClickListener(this);

    name_tv = (TextView) view.findViewById(R.id.name_tv);
    me_avatar_iv = (RoundImageView) view.findViewById(R.id.me_avatar_iv);
  }

  /**
   * Runs on every return to this screen, so the name and avatar reflect a login or profile change
   * made elsewhere without recreating the view.
   */
  @Override public void onResume() {
    super.onResume();
    if (isLogin()) {
      // The two requests are not chained; their callbacks may finish in either order and neither
      // depends on the other.
      getSysConf();
      userLogin();
    } else {
      // Logged-out state resets both views, which also clears a name and avatar left from an
      // earlier session.
      GlideUtils.loadImage(getActivity(), R.mipmap.test_avatar_icon, me_avatar_iv);
      name_tv.setText("请登录");
    }
  }

  @Override public void onClick(View v) {
    // The base handler runs first for every tap; the login check below then applies to all ids.
    super.onClick(v);
    if (isLogin()) {
      switch (v.getId()) {
        case R.id.collection_tv:
          Intent intent = new Intent(getActivity(), CollectionActivity.class);
          startActivity(intent);
          break;
        case R.id.share_iv:
          Intent shareIntent = new Intent(getActivity(), MyDataActivity.class);
          startActivity(shareIntent);
          break;
        case R.id.help_tv:
          checkUser();
          break;
        case R.id.header_lt:
          Intent dataIntent = new Intent(getActivity(), MyDataActivity.class);
          startActivity(dataIntent);
          break;
        case R.id.my_all_order_lt:
          // 我的全部订单
          Intent intent1 = new Intent(getActivity(), OrderListActivity.class);
          // OrderListActivity receives the list kind as the int extra TYPE; this entry passes 0.
          intent1.putExtra("TYPE", 0);
          startActivity(intent1);
          break;
        case R.id.my_unpay_tv:
          // 待付款订单
          Intent intent2 = new Intent(getActivity(), OrderListActivity.class);
          intent2.putExtra("TYPE", 1);
          startActivity(intent2);
          break;
        case R.id.me_unshipping_tv:
          // 待发货订单
          Intent intent3 = new Intent(getActivity(), OrderListActivity.class);
          intent3.putExtra("TYPE", 2);
          startActivity(intent3);
          break;
        case R.id.me_unreceipt_tv:
          // 待收货订单
          Intent intent4 = new Intent(getActivity(), OrderListActivity.class);
          intent4.putExtra("TYPE", 2);
          startActivity(intent4);
          break;
        case R.id.me_unassess_tv:
          // 待评价订单
          Intent intent5 = new Intent(getActivity(), OrderListActivity.class);
          intent5.putExtra("TYPE", 3);
          startActivity(intent5);
          break;
        case R.id.me_aftermarket_tv:
          Intent intent6 = new Intent(getActivity(), AfterMarketListActivity.class);
          startActivity(intent6);
          break;
        case R.id.accounts_tv:
          // 账户
          Intent intent7 = new Intent(getActivity(), AccountsActivity.class);
          startActivity(intent7);
          break;
        case R.id.cookies_tv:
          // 优惠券
          Intent intent8 = new Intent(getActivity(), CookiesActivity.class);
          startActivity(intent8);
          break;
        case R.id.share_app_tv:
          // 分享App
          ShareDialog dialog = new ShareDialog(getActivity());
          dialog.showDialog(v);
          // The share_sub_title string resource is formatted with the integer 10 as its argument.
          dialog.setSubTitle(getString(R.string.share_sub_title, 10));
          break;
        case R.id.my_servers_tv:
          // 服务中心
          Intent intent9 = new Intent(getActivity(), AerversActivity.class);
          startActivity(intent9);
          break;
        case R.id.me_message_iv:
          startActivity(new Intent(getActivity(), MessagesActivity.class));
          break;
        case R.id.me_setting_iv:
          //设置
          Intent intent10 = new Intent(getActivity(), SettingActivity.class);
          startActivity(intent10);
          break;
        default:
          break;
      }
    } else {
      // Any tap while logged out lands here, whatever view was tapped.
      Intent intent = new Intent(getActivity(), LoginActivity.class);
      startActivity(intent);
    }
  }

  //登录
  public void userLogin() {
    // Fetches the member profile for the stored user key; the result only updates this screen's
    // views and the cached avatar.
    Call<BaseObjectType<UserInfoEntity>> call =
        NetworkRequest.getInstance().userLogin(AccountManagerUtils.getInstance().getUserkey());
    call.enqueue(new Callback<BaseObjectType<UserInfoEntity>>() {
      @Override public void onResponse(Call<BaseObjectType<UserInfoEntity>> call,
          Response<BaseObjectType<UserInfoEntity>> response) {
        // Retrofit returns a null body for non-2xx responses, so those leave the views unchanged.
        if (response.body() != null) {
          BaseObjectType<UserInfoEntity> entity = response.body();
          if (entity != null) {
            // Only the success code updates the views; any other code leaves the name and avatar
            // as they were.
            if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
              name_tv.setText(entity.getObject().member_info.user_name);
              // An empty or null avatar string falls back to the bundled placeholder rather than
              // loading a blank URL.
              if (TextUtils.isEmpty(entity.datas.member_info.avatar)) {
                GlideUtils.loadImage(getActivity(), R.mipmap.test_avatar_icon, me_avatar_iv);
              } else {
                // Writes the avatar URL onto the cached user object before loading the image.
                AccountManagerUtils.getInstance().getUser().araver = entity.datas.member_info.avatar;
                GlideUtils.AraImage(getActivity(), entity.datas.member_info.avatar, me_avatar_iv);
              }
            } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
            }
          }
        }
      }

      // A network failure leaves the current name and avatar in place.
      @Override public void onFailure(Call<BaseObjectType<UserInfoEntity>> call, Throwable t) {
      }
    });
  }

  //验证用户
  public void checkUser() {
    // Decides which screen the help entry opens; the request runs through ProgressRequestCallback
    // with the activity and the loading_ string.
    Call<BaseObjectType<HelpUserInfo>> call =
        NetworkRequest.getInstance().checkUser(AccountManagerUtils.getInstance().getUserkey());
    call.enqueue(new ProgressRequestCallback<BaseObjectType<HelpUserInfo>>(getActivity(),
        getString(R.string.loading_)) {
      @Override
      public void onResponseCallback(Call<BaseObjectType<HelpUserInfo>> call,
          Response<BaseObjectType<HelpUserInfo>> response) {
        if (response.body() != null) {
          BaseObjectType<HelpUserInfo> entity = response.body();
          if (entity != null) {
            // Routes on error_code, not on code as the other requests do: "0" opens the help home,
            // 103, 104 and 105 each open their own activity, and any other value shows entity.msg
            // in a dialog.
            if (TextUtils.equals(entity.error_code, "0")) {
              // The help user is stored before HelpHomeActivity is started, so it is already in
              // place when that screen opens.
              AccountManagerUtils.getInstance().setHelp_user(entity.datas);
              Intent intent = new Intent(getActivity(), HelpHomeActivity.class);
              startActivity(intent);
            } else if (TextUtils.equals(entity.error_code, "103")) {
              Intent intent = new Intent(getActivity(), CodeActivity.class);
              startActivity(intent);
            } else if (TextUtils.equals(entity.error_code, "104")) {
              Intent intent = new Intent(getActivity(), PayVipActivity.class);
              startActivity(intent);
            } else if (TextUtils.equals(entity.error_code, "105")) {
              Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
              startActivity(intent);
            } else {
              HelpMessagesDialog messagesDialog = new HelpMessagesDialog(getActivity());
              messagesDialog.show(entity.msg);
            }
          }
        }
      }

      @Override public void onFailureCallback(Call<BaseObjectType<HelpUserInfo>> call, Throwable t) {

      }
    });
  }

  //获取配置
  public void getSysConf() {
    // Stores entity.datas in AccountManagerUtils whenever a body arrives, without checking the
    // response code.
    Call<BaseObjectType<HelpSetting>> call =
        NetworkRequest.getInstance().getSysConf(AccountManagerUtils.getInstance().getUserkey());
    call.enqueue(new Callback<BaseObjectType<HelpSetting>>() {
      @Override public void onResponse(Call<BaseObjectType<HelpSetting>> call,
          Response<BaseObjectType<HelpSetting>> response) {
        if (response.body() != null) {
          BaseObjectType<HelpSetting> entity = response.body();
          if (entity != null) {
            AccountManagerUtils.getInstance().setHelpSetting(entity.datas);
          }
        }
      }

      @Override public void onFailure(Call<BaseObjectType<HelpSetting>> call, Throwable t) {
      }
    });
  }
}
