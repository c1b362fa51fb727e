/*
 * Shows a read-only list of another account's posts. The account id arrives in the arguments and
 * is read in onCreate, and onCreateView then fetches page "1" of that account's history through
 * getOtherFeelingHistory. A successful response goes to setDataView, which clears and rebuilds the
 * rows. Each row only opens the details screen with the tag "other".
 */
package com.galvebex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.base.BaseFragment;
import com.galvebex.ui.home.MeDongTaiInfoDetailsActivity;
import com.galvebex.ui.home.MeInfoDongtai;
import com.galvebex.utils.AccountManagerUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeDongtaiFragment extends BaseFragment {

    private View parentView;

    private LinearLayout meinfo_ll;
    /**
     * Stays "" if there are no arguments. If arguments exist but lack the key, getString returns
     * null and that null is what gets sent.
     */
    private String account_id = "";
    /**
     * The account id is stored under STRING_EXTRA, the key onCreate reads back.
     */
    public static HomeDongtaiFragment newInstance(String account_id) {
        HomeDongtaiFragment fragment = new HomeDongtaiFragment();
        Bundle bundle = new Bundle();
        bundle.putString("STRING_EXTRA", account_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so account_id is set by the time the fetch starts.
        if (getArguments() != null) {
            account_id = getArguments().getString("STRING_EXTRA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_home_details, container, false);
        meinfo_ll = (LinearLayout) parentView.findViewById(R.id.meinfo_ll);
        // Passes the field explicitly; the method parameter of the same name shadows it inside
        // getSelfFeelingHistory.
        getSelfFeelingHistory(account_id);
        return parentView;
    }


    /**
     * A null argument keeps the current rows. A null or empty list clears them and shows nothing
     * in their place, since this layout has no empty-state image.
     */
    public void setDataView(MeInfoDongtai meInfoDongtai) {
        if (meInfoDongtai != null) {

            meinfo_ll.removeAllViews();

            if (meInfoDongtai.lists != null && meInfoDongtai.lists.size() > 0) {

                List<MeInfoDongtai.MeDongtai> lists = meInfoDongtai.lists;

                for (final MeInfoDongtai.MeDongtai meDongtai : lists) {

                    // With a null parent the item root's layout_ attributes are dropped, and
                    // addView supplies the container's defaults.
                    View infoView = LayoutInflater.from(getActivity()).inflate(R.layout.dongtai_item, null);

                    TextView times_tv = (TextView) infoView.findViewById(R.id.times_tv);

                    TextView context_tv = (TextView) infoView.findViewById(R.id.context_tv);

                    TextView like_tv = (TextView) infoView.findViewById(R.id.like_tv);

                    TextView msg_tv = (TextView) infoView.findViewById(R.id.msg_tv);



                    times_tv.setText(meDongtai.add_time);

                    context_tv.setText(meDongtai.content);

                    like_tv.setText(meDongtai.admire_num);

                    msg_tv.setText(meDongtai.comment_num);

                    // Unlike the own-posts list, rows here have no delete or time controls, only
                    // this click to open details.
                    infoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent=new Intent(getActivity(), MeDongTaiInfoDetailsActivity.class);
                            intent.putExtra("STRING_EXTRA",meDongtai.feeling_id);
                            // "other" marks the details screen as opened from another account's
                            // list, as opposed to "me".
                            intent.putExtra("stc_id","other");
                            startActivity(intent);
                        }
                    });

                    meinfo_ll.addView(infoView);
                }
            }
        }
    }


    /**
     * Requests page "1" for the given account with the viewer's user key. Responses after the
     * fragment has left its activity, non-success codes and failures all leave the rows unchanged.
     */
    public void getSelfFeelingHistory(String account_id) {
        Call<BaseObjectType<MeInfoDongtai>> call = NetworkRequest.getInstance().getOtherFeelingHistory(AccountManagerUtils.getInstance().getUserkey(), "1",account_id);
        call.enqueue(new Callback<BaseObjectType<MeInfoDongtai>>() {
            @Override

            public void onResponse(Call<BaseObjectType<MeInfoDongtai>> call, Response<BaseObjectType<MeInfoDongtai>> response) {

                if (response.body() != null && getActivity() != null) {
                    BaseObjectType<MeInfoDongtai> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {


                            setDataView(entity.datas);

                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                        }
                    }
                }


            }

            @Override
            public void onFailure(Call<BaseObjectType<MeInfoDongtai>> call, Throwable t) {
            }


        });


    }


}
