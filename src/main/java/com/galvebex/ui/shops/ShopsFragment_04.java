/*
 * Fetches a store's promotion once when the view is created and, if it has a named limited-time
 * promotion, shows that name and its time range. onCreateView reads the store id, binds the two
 * text views and calls storePromotion, and a success response passes its data to setDatas. The
 * promotion container keeps its layout visibility unless a name is present.
 */
package com.galvebex.ui.shops;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.discovery.StoreActivityEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.BaseFragment;

import retrofit2.Call;
import retrofit2.Response;

public class ShopsFragment_04 extends BaseFragment {
    /**
     * The store id of this instance, read from the fragment arguments.
     */
    private String store_id="";

    public static ShopsFragment_04 newInstance(String store_ids){
        ShopsFragment_04 fragment = new ShopsFragment_04();
        Bundle args = new Bundle();
        args.putString("store_id", store_ids);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The inflated root is kept so setDatas can find the promotion container when the response
     * arrives later.
     */
    private View view;
    private TextView shops_tag_new_time_tv;
    private TextView shops_tag_new_name_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.shops_04, container, false);
        if (getArguments() != null) {
            store_id = getArguments().getString("store_id", "");
        }
        shops_tag_new_name_tv= (TextView) view.findViewById(R.id.shops_tag_new_name_tv);
        shops_tag_new_time_tv= (TextView) view.findViewById(R.id.shops_tag_new_time_tv);
        // Sent after the text views are bound, because setDatas writes to them.
        storePromotion(store_id);
        return view;
    }

    private void setDatas(final StoreActivityEntity storeActivityEntity) {
        // If promotion or its xianshi part is null, or the name is empty, nothing on screen
        // changes.
        if (storeActivityEntity.promotion != null && storeActivityEntity.promotion.xianshi != null) {
            if (!TextUtils.isEmpty(storeActivityEntity.promotion.xianshi.xianshi_name)) {
                view.findViewById(R.id.xianshi_rl).setVisibility(View.VISIBLE);
                shops_tag_new_name_tv.setText(storeActivityEntity.promotion.xianshi.xianshi_name);
                // The start and end texts are joined between two fixed labels to form one
                // time-range line.
                shops_tag_new_time_tv.setText("活动时间:" + storeActivityEntity.promotion.xianshi.start_time_text + "至" + storeActivityEntity.promotion.xianshi.end_time_text);
            }
        }
    }

    public void storePromotion(String store_id){
        // The store id is sent together with the fixed platform string "android".
        Call<BaseObjectType<StoreActivityEntity>> call = NetworkRequest.getInstance().storePromotion(store_id, "android");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<StoreActivityEntity>>(getActivity(), getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<StoreActivityEntity>> call, final Response<BaseObjectType<StoreActivityEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<StoreActivityEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // The success path reads the datas field, while the failure path below
                            // reads the error through getObject.
                            setDatas(entity.datas);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(getActivity());
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<StoreActivityEntity>> call, Throwable t) {
            }
        });
    }
}
