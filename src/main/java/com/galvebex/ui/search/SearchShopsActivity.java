/*
 * Shows a store's product categories so that a user can search within that store, either by
 * keyword or by picking a category. The store id arrives in the "STRING_EXTRA" extra. It is used
 * to fetch the category tree and is passed on to SearchShopsDetailsActivity with whichever keyword
 * or category is chosen. The keyword search and the top-level category taps finish this activity
 * after opening the results page, and so does onConditionClick.
 */
package com.galvebex.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.search.ShopsSearchAdapter;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.discovery.StoreGoodsEntity;
import com.galvebex.module.discovery.StoreGoodsList;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.BaseActivity;
import com.galvebex.view.AutoLinearLayout;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 搜索店铺
 */
public class SearchShopsActivity extends BaseActivity implements View.OnClickListener,AutoLinearLayout.OnConditionClickListener{

    private EditText searchView;

    private LinearLayout shopSearchView;

    /**
     * Store id from the starting intent. It is sent with the category request and forwarded with
     * every keyword and top-level category search.
     */
    private String store_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_shops);

        store_id = getIntent().getStringExtra("STRING_EXTRA");

        // Without a "character_string" extra, the second search field is shown in place of the
        // editable one and the search button is hidden.
        if (TextUtils.isEmpty(getIntent().getStringExtra("character_string"))) {
            findViewById(R.id.category_search_ev2).setVisibility(View.VISIBLE);
            findViewById(R.id.category_search_ev).setVisibility(View.GONE);
            findViewById(R.id.search_tv).setVisibility(View.GONE);
        }


        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search_tv).setOnClickListener(this);


        searchView = (EditText) findViewById(R.id.category_search_ev);
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchView.getText().toString();
                    search(keyword);
                }
                // Returns false, so the editor action is reported as not handled.
                return false;
            }
        });
        searchView.findFocus();
        searchView.requestFocus();

        shopSearchView = (LinearLayout) findViewById(R.id.shop_search_ll);

        storeGoodsClass(this.store_id);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_tv:
                String keyword = searchView.getText().toString();
                search(keyword);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the product search page, the keyword is passed as typed: it is neither trimmed nor
     * saved to history, and an empty field still opens the results.
     */
    private void search(String keyWord) {
        Intent intent = new Intent(this, SearchShopsDetailsActivity.class);
        intent.putExtra("STRING_EXTRA", store_id);
        intent.putExtra("keyword",keyWord);
        startActivity(intent);
        finish();
    }

    @Override
    public void onConditionClick(boolean select, Object object) {
        Intent intent = new Intent(this, SearchShopsDetailsActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * 店铺商品分类
     */
    public void storeGoodsClass(String store_id) {

        // The second argument is the fixed string "android".
        Call<BaseObjectType<StoreGoodsEntity>> call = NetworkRequest.getInstance().storeGoodsClass(store_id, "android");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<StoreGoodsEntity>>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<StoreGoodsEntity>> call, Response<BaseObjectType<StoreGoodsEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<StoreGoodsEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // The success path passes entity.datas to setDatas, while the failure
                            // path reads its message from entity.getObject().
                            setDatas(entity.datas);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(SearchShopsActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            // A transport failure leaves the category area as it was.
            @Override
            public void onFailureCallback(Call<BaseObjectType<StoreGoodsEntity>> call, Throwable t) {

            }
        });
    }

    /**
     * 设置商品分类列表
     */
    public void setDatas(StoreGoodsEntity storeGoodsEntity) {
        // Clearing first means a repeated call replaces the rows instead of adding duplicates.
        shopSearchView.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (final StoreGoodsList storeGoodsList : storeGoodsEntity.store_goods_class) {
            View itemView = layoutInflater.inflate(R.layout.shops_search_item, null);

            TextView one_class_tv = (TextView) itemView.findViewById(R.id.one_class_tv);
            // Tapping a top-level name opens the results for that whole category by its stc_id,
            // together with the store id.
            one_class_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchShopsActivity.this, SearchShopsDetailsActivity.class);
                    intent.putExtra("STRING_EXTRA", store_id);
                    intent.putExtra("stc_id", storeGoodsList.stc_id);
                    startActivity(intent);
                    finish();
                }
            });
            one_class_tv.setText(storeGoodsList.stc_name);


            RecyclerView mRecyclerView = (RecyclerView) itemView.findViewById(R.id.search_shops_recyclerview);
            // Child categories appear in a two-column grid. This adapter takes the store id from
            // the response's store_info rather than from the store_id field.
            mRecyclerView.setAdapter(new ShopsSearchAdapter(this, storeGoodsList.child,storeGoodsEntity.store_info.store_id));
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

            shopSearchView.addView(itemView);

        }

    }
}
