/*
 * Lists the current user's own posts as rows in a vertical container and shows png_wujilu_iv when
 * there are none. onCreateView fetches page "1" of the history through getSelfFeelingHistory, and
 * a successful response goes to setDataView, which rebuilds every row. Each row can open a details
 * screen, open a time dialog, or ask for confirmation before calling deleteFeeling. A successful
 * delete and a dialog change reporting 1 both call getSelfFeelingHistory again, so the list is
 * always rebuilt from the server rather than edited in place.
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

import com.galvebex.R;
import com.galvebex.citypicker.utils.ToastUtils;
import com.galvebex.dialog.LoginMarkets2Dialog;
import com.galvebex.dialog.NewTimesDialog;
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

public class DongtaiFragment extends BaseFragment {


    /**
     * Root view; meinfo_ll and png_wujilu_iv are found inside it.
     */
    private View parentView;

    private LinearLayout meinfo_ll;

    private ImageView png_wujilu_iv;



    public static DongtaiFragment newInstance() {
        DongtaiFragment fragment = new DongtaiFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The request is only queued here, and its response arrives after the view has been
        // returned.
        parentView = inflater.inflate(R.layout.fragment_home, container, false);
        meinfo_ll = (LinearLayout) parentView.findViewById(R.id.meinfo_ll);
        png_wujilu_iv = (ImageView) parentView.findViewById(R.id.png_wujilu_iv);

        getSelfFeelingHistory();
        return parentView;
    }


    /**
     * A null argument leaves the current rows untouched. Otherwise every row is removed and
     * rebuilt, so three entries give exactly three rows.
     */
    public void setDataView(MeInfoDongtai meInfoDongtai) {



        //重置并填充

        if (meInfoDongtai != null) {

            // Clearing first keeps repeated reloads after a delete or dialog change from stacking
            // duplicate rows.
            meinfo_ll.removeAllViews();

            // An empty list shows png_wujilu_iv; a non-empty list hides it.
            if (meInfoDongtai.lists != null && meInfoDongtai.lists.size() > 0) {

                png_wujilu_iv.setVisibility(View.GONE);

                List<MeInfoDongtai.MeDongtai> lists = meInfoDongtai.lists;

                // The loop variable is final so each row's click listeners capture their own
                // entry.
                for (final MeInfoDongtai.MeDongtai meDongtai : lists) {

                    // With a null parent the item root's layout_ attributes are not applied, and
                    // addView gives it the container's default layout parameters instead.
                    View infoView = LayoutInflater.from(getActivity()).inflate(R.layout.dongtai_item, null);

                    TextView times_tv = (TextView) infoView.findViewById(R.id.times_tv);

                    TextView context_tv = (TextView) infoView.findViewById(R.id.context_tv);

                    TextView like_tv = (TextView) infoView.findViewById(R.id.like_tv);

                    TextView msg_tv = (TextView) infoView.findViewById(R.id.msg_tv);

                    ImageView delete_iv = (ImageView) infoView.findViewById(R.id.delete_iv);
                    ImageView next_time_iv = (ImageView) infoView.findViewById(R.id.next_time_iv);


                    times_tv.setText(meDongtai.add_time);

                    context_tv.setText(meDongtai.content);

                    like_tv.setText(meDongtai.admire_num);

                    msg_tv.setText(meDongtai.comment_num);

                    next_time_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A left_time of -1 only shows a toast; any other value opens
                            // NewTimesDialog with the left and total times and the entry's id.
                            if (meDongtai.left_time == -1) {
                                ToastUtils.showToast(getActivity(), "长期有效");
                            } else {
                                NewTimesDialog newTimesDialog = new NewTimesDialog(getActivity(), meDongtai.left_time, meDongtai.total_time, meDongtai.feeling_id);
                                newTimesDialog.show();
                                newTimesDialog.setOnChangeListener(new NewTimesDialog.OnChangeListener() {
                                    @Override
                                    public void change(int count) {

                                        // Only a change count of 1 triggers a reload; other values
                                        // leave the list as shown.
                                        if (count == 1) {
                                            getSelfFeelingHistory();
                                        }

                                    }
                                });
                            }
                        }
                    });
                    infoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(getActivity(), MeDongTaiInfoDetailsActivity.class);
                            // The details screen gets the entry id plus stc_id "me"; the
                            // other-account list sends "other" instead.
                            intent.putExtra("STRING_EXTRA", meDongtai.feeling_id);
                            intent.putExtra("stc_id", "me");
                            startActivity(intent);
                        }
                    });
                    delete_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            new LoginMarkets2Dialog(getActivity(), new LoginMarkets2Dialog.OnItemSpeAfterMarket() {
                                @Override
                                public void onAfterMarket(int position, String text) {
                                    // Only choice 1 deletes the entry; any other position closes
                                    // without a request.
                                    if (position == 1) {

                                        deleteFeeling(meDongtai.feeling_id);


                                    }
                                }
                            }).show();
                        }
                    });


                    meinfo_ll.addView(infoView);

                }

            } else {
                png_wujilu_iv.setVisibility(View.VISIBLE);
            }


        }


    }


    /**
     * Always requests page "1" for the stored user key. The getActivity check drops responses that
     * arrive after the fragment has left its activity. A non-success code or onFailure keeps the
     * existing rows.
     */
    public void getSelfFeelingHistory() {
        Call<BaseObjectType<MeInfoDongtai>> call = NetworkRequest.getInstance().getSelfFeelingHistory(AccountManagerUtils.getInstance().getUserkey(), "1");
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

    /**
     * Deletes the entry on the server, and on the success code reloads the whole list; on any
     * other outcome the row stays visible.
     */
    public void deleteFeeling(String feeling_id) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().deleteFeeling(AccountManagerUtils.getInstance().getUserkey(), feeling_id);
        call.enqueue(new Callback<BaseObjectType>() {
            @Override

            public void onResponse(Call<BaseObjectType> call, Response<BaseObjectType> response) {

                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {

                            getSelfFeelingHistory();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                        }
                    }
                }


            }

            @Override
            public void onFailure(Call<BaseObjectType> call, Throwable t) {
            }


        });
    }


}
