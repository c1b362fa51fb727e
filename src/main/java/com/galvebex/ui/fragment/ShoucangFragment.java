/*
 * Lists the user's collected posts as rows built at runtime, and lets the user open or remove each
 * one. onCreateView keeps the row container and no-record image, then starts getCollectFeelingLis,
 * whose success callback hands the data to setDataView. Removing a row asks for confirmation
 * through LoginMarketDialog7; on choice 1, collectFeeling sends the request and, on success,
 * re-fetches the whole list instead of removing the row locally. Tapping a row opens
 * MeDongTaiInfoDetailsActivity for that entry's feeling_id.
 */
package com.galvebex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvebex.R;
import com.galvebex.dialog.LoginMarketDialog7;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.BaseFragment;
import com.galvebex.ui.home.MeDongTaiInfoDetailsActivity;
import com.galvebex.ui.home.MeInfoShouChang;
import com.galvebex.utils.AccountManagerUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShoucangFragment extends BaseFragment {

  /**
   * Root view of the inflated layout, kept so the row container and image can be looked up from
   * it.
   */
  private View parentView;
  private LinearLayout meinfo_ll;
  private ImageView png_wujilu_iv;

  /**
   * Attaches an empty argument Bundle; no arguments are read back.
   */
  public static ShoucangFragment newInstance() {
    ShoucangFragment fragment = new ShoucangFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    parentView = inflater.inflate(R.layout.fragment_discovery, container, false);
    meinfo_ll = (LinearLayout) parentView.findViewById(R.id.meinfo_ll);
    png_wujilu_iv = (ImageView) parentView.findViewById(R.id.png_wujilu_iv);
    // The fetch is started only after both fields are assigned, so the callback can always reach
    // them.
    getCollectFeelingLis();
    return parentView;
  }

  /**
   * A null argument leaves the current rows unchanged. A non-null one always clears the rows
   * first, then either adds one row per entry or, for an empty list, shows the no-record image.
   */
  public void setDataView(MeInfoShouChang meInfoShouChang) {
    if (meInfoShouChang != null) {
      meinfo_ll.removeAllViews();
      if (meInfoShouChang.lists != null && meInfoShouChang.lists.size() > 0) {
        // The no-record image is hidden while there are rows and shown again for an empty list.
        png_wujilu_iv.setVisibility(View.GONE);
        List<MeInfoShouChang.MeShouChang> lists = meInfoShouChang.lists;
        for (final MeInfoShouChang.MeShouChang meShouChang : lists) {
          // Inflating with a null parent drops the item root's own layout params, so addView gives
          // it the LinearLayout defaults.
          final View infoView =
              LayoutInflater.from(getActivity()).inflate(R.layout.shouchuang_item, null);
          final TextView name_tv = (TextView) infoView.findViewById(R.id.name_tv);
          final TextView context_tv = (TextView) infoView.findViewById(R.id.context_tv);
          final ImageView quxiao_shouchang_iv =
              (ImageView) infoView.findViewById(R.id.quxiao_shouchang_iv);
          name_tv.setText(meShouChang.nickname);
          context_tv.setText(meShouChang.abstrct);
          meinfo_ll.addView(infoView);
          // A deleted entry keeps its row but hides the nickname and replaces the abstract with a
          // fixed notice; its remove icon and row tap stay active.
          if(meShouChang.is_delete){
            name_tv.setVisibility(View.GONE);
            context_tv.setText("该内容已被原作者删除");
          }
          // Each listener captures its own meShouChang, so a tap always acts on the entry of the
          // row that was tapped.
          quxiao_shouchang_iv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              LoginMarketDialog7 loginMarketDialog7 =
                  new LoginMarketDialog7(getActivity(), new LoginMarketDialog7.OnItemSpeAfterMarket() {
                    @Override public void onAfterMarket(int position, String text) {
                      // Only choice 1 sends the removal; for example, choice 0 closes the dialog
                      // with no request.
                      if (position == 1) {
                        collectFeeling(meShouChang.feeling_id);
                      }
                    }
                  });
              loginMarketDialog7.show();
            }
          });
          infoView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              Intent intent = new Intent(getActivity(), MeDongTaiInfoDetailsActivity.class);
              // Passes the entry id as STRING_EXTRA and the fixed marker "me" as stc_id.
              intent.putExtra("STRING_EXTRA", meShouChang.feeling_id);
              intent.putExtra("stc_id", "me");
              startActivity(intent);
            }
          });
        }
      } else {
        png_wujilu_iv.setVisibility(View.VISIBLE);
      }
    }
  }

  //取消收藏
  public void collectFeeling(String feeling_id) {
    // Sends the user key with the feeling_id of the tapped row.
    Call<BaseObjectType> call = NetworkRequest.getInstance()
        .collectFeeling(AccountManagerUtils.getInstance().getUserkey(), feeling_id);
    call.enqueue(new ProgressRequestCallback<BaseObjectType>(getActivity(), "提交...") {
      @Override
      public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
        if (response.body() != null) {
          BaseObjectType entity = response.body();
          if (entity != null) {
            // Success reloads the full list through getCollectFeelingLis; the failure code shows
            // entity.msg in a toast, and any other code does nothing.
            if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
              getCollectFeelingLis();
            } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
              Toast.makeText(getActivity(), entity.msg, Toast.LENGTH_SHORT).show();
            }
          }
        }
      }

      @Override public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

      }
    });
  }

  //收藏列表
  public void getCollectFeelingLis() {
    // The second argument is always the fixed string "1".
    Call<BaseObjectType<MeInfoShouChang>> call = NetworkRequest.getInstance()
        .getCollectFeelingLis(AccountManagerUtils.getInstance().getUserkey(), "1");
    call.enqueue(new Callback<BaseObjectType<MeInfoShouChang>>() {
      @Override public void onResponse(Call<BaseObjectType<MeInfoShouChang>> call,
          Response<BaseObjectType<MeInfoShouChang>> response) {
        if (response.body() != null) {
          BaseObjectType<MeInfoShouChang> entity = response.body();
          if (entity != null) {
            // The getActivity() check skips the update once the fragment is detached, since
            // setDataView inflates rows through getActivity().
            if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE) && getActivity() != null) {
              setDataView(entity.datas);
            }
          }
        }
      }

      // A network failure leaves the rows already on screen unchanged.
      @Override public void onFailure(Call<BaseObjectType<MeInfoShouChang>> call, Throwable t) {

      }
    });
  }
}
