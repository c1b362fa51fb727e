/*
 * Shows a search page with two sets of keyword chips: up to ten saved history terms from
 * SearchHistoryDataDao, and a keyword list fetched from the server in the background. Typing a
 * term, tapping the search button or tapping any chip opens SearchDetailsActivity with a "keyword"
 * extra and then finishes this activity, so the search page does not stay on the back stack. Only
 * terms submitted through search() are written to the history store; chip taps are not recorded.
 * The clear button deletes the stored history and hides its panel.
 */
package com.galvebex.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.database.SearchHistoryDataDao;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.search.SearchEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.base.BaseActivity;
import com.galvebex.view.condition.WarpLinearLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商品搜索
 */
public class SearchActivity  extends BaseActivity implements View.OnClickListener{

    private EditText searchView;

    private WarpLinearLayout searchAutoView;
    private WarpLinearLayout searchNetworkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView(){
        SearchHistoryDataDao dataDao = SearchHistoryDataDao.getInstance(this);
        List<String> datas = dataDao.queryData();

        // datas_show starts as a second query result. When history exists it is emptied and
        // refilled below, so it ends up holding only the capped subset.
        List<String> datas_show = dataDao.queryData();

        // The history panel is made visible only when saved history exists. The loop keeps indexes
        // 0 to 9, so with 15 saved terms exactly the first 10 become chips, in the order queryData
        // returns them.
        if (datas != null && !datas.isEmpty()){
            findViewById(R.id.search_content_lt).setVisibility(View.VISIBLE);
            datas_show.clear();
            for (int i = 0 ; i < datas.size() ;i ++){
                if (i <10){
                    datas_show.add(datas.get(i));
                }
            }
        }

        searchAutoView = (WarpLinearLayout) findViewById(R.id.search_value);
        for (int i = 0; i < datas_show.size(); i++) {
            // Each chip is inflated without a parent and then added to the wrap layout, which
            // arranges the chips in rows.
            final TextView label = (TextView) LayoutInflater.from(this).inflate(R.layout.product_standard_item_layout, null, false);
            label.setText(datas_show.get(i));
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchActivity.this,SearchDetailsActivity.class);
                    intent.putExtra("keyword",label.getText().toString());
                    startActivity(intent);
                    // A history chip opens the results for its text directly rather than going
                    // through search(), so the term is not inserted into the history again.
                    finish();
                }
            });
            searchAutoView.addView(label);
        }

        searchNetworkView = (WarpLinearLayout) findViewById(R.id.search_network_value);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search_tv).setOnClickListener(this);
        findViewById(R.id.search_clear_tv).setOnClickListener(this);

        searchView = (EditText) findViewById(R.id.category_search_ev);
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    String keyword  = searchView.getText().toString();
                    search(keyword);
                }
                // Returning false reports the editor action as not handled, even after the search
                // has started.
                return false;
            }
        });
        searchView.findFocus();
        searchView.requestFocus();

        /** 搜索关键词列表*/
        searchWordKeyList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_tv:
                String keyword  = searchView.getText().toString();
                search(keyword);
                break;
            case R.id.search_clear_tv:
                clearHistoryData();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the trimmed term only when it contains non-whitespace text, but always opens the
     * results page with the untrimmed text. For example, "  shoes " is stored as "shoes" but sent
     * as "  shoes ", and an empty field still opens the results page with "".
     */
    private void search(String keyWord){
        if (!TextUtils.isEmpty(keyWord) && !TextUtils.isEmpty(keyWord.trim())){
            SearchHistoryDataDao dataDao = SearchHistoryDataDao.getInstance(this);
            dataDao.insert(keyWord.trim());
        }

        Intent intent = new Intent(this,SearchDetailsActivity.class);
        intent.putExtra("keyword",keyWord);
        startActivity(intent);
        finish();
    }


    /**
     * 清除搜索历史
     */
    private void clearHistoryData(){
        // Only the panel is hidden; the chips already added to searchAutoView are not removed.
        // deleteData removes the stored terms.
        findViewById(R.id.search_content_lt).setVisibility(View.GONE);
        SearchHistoryDataDao dataDao = SearchHistoryDataDao.getInstance(this);
        dataDao.deleteData();
    }


    /**
     * 搜索关键词列表
     */
    public void searchWordKeyList(){

        // Runs asynchronously. It is started at the end of initView, after searchNetworkView has
        // been looked up, so the callback can add chips to it.
        Call<BaseObjectType<SearchEntity>> call = NetworkRequest.getInstance().searchWordKeyList();

        call.enqueue(new Callback<BaseObjectType<SearchEntity>>() {
            @Override
            public void onResponse(Call<BaseObjectType<SearchEntity>> call, Response<BaseObjectType<SearchEntity>> response) {
                if (response.body() != null){
                    BaseObjectType<SearchEntity> entity = response.body();
                    if (entity != null){
                        if (TextUtils.equals(entity.code,Constant.SUCCESS_CODE)){
                            // On the success code, each returned keyword becomes a chip whose tap
                            // opens the results for that keyword, again without saving it to
                            // history. On the failure code, the server's error text is shown in a
                            // dialog instead.
                            for (final String searchEntity : entity.getObject().list) {
                                final TextView label = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.product_standard_item_layout, null, false);
                                label.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(SearchActivity.this,SearchDetailsActivity.class);
                                        intent.putExtra("keyword",searchEntity);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                label.setText(searchEntity);
                                searchNetworkView.addView(label);
                            }
                        }else if (TextUtils.equals(entity.code,Constant.FAILURE_CODE)){
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(SearchActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }
            // Transport failures are ignored, so the server keyword area simply stays empty.
            @Override
            public void onFailure(Call<BaseObjectType<SearchEntity>> call, Throwable t) {

            }
        });
    }
}
