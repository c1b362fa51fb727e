/*
 * Shows a list of reasons in a dialog and passes the tapped reason to a callback before closing.
 * The three-argument constructor supplies the list, the activity given to the adapter and the
 * callback, and onCreate binds them to the list view. The one-argument constructor leaves the list
 * empty, so there is nothing to pick.
 */
package com.galvebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvebex.R;
import com.galvebex.adapter.order.AfterMarketListViewAdapter;
import com.galvebex.module.cart.aftermarket.AfterMarketReason;

import java.util.ArrayList;
import java.util.List;

public class AfterMarketDialog extends Dialog {
    private List<AfterMarketReason> homeProductList = new ArrayList<>();
    private ListView aftermarket_listview;
    private AfterMarketListViewAdapter afterMarketListViewAdapter;
    private Activity mContext;
    private View.OnClickListener listener;
    private OnItemSpeAfterMarket onCall;

    public AfterMarketDialog(Context context) {
        super(context, R.style.dialog);
    }

    public AfterMarketDialog(List<AfterMarketReason> homeProductList, Activity context, OnItemSpeAfterMarket onItemSpeAfterMarket) {
        super(context,R.style.dialog);
        this.homeProductList = homeProductList;
        mContext = context;
        onCall = onItemSpeAfterMarket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftermarket_layout);
            aftermarket_listview = (ListView) findViewById(R.id.aftermarket_listview);
            afterMarketListViewAdapter = new AfterMarketListViewAdapter(mContext, homeProductList);
            aftermarket_listview.setAdapter(afterMarketListViewAdapter);

        aftermarket_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(onCall != null){
                    // The position indexes the same list the adapter was built from, so it maps
                    // straight to the tapped reason.
                    onCall.onAfterMarket(homeProductList.get(position));
                }
                // Closes after every tap, even when no callback is set.
                dismiss();
            }
        });
        // Tapping outside closes the dialog without calling the callback.
        setCanceledOnTouchOutside(true);
    }

    public interface OnItemSpeAfterMarket{
        void onAfterMarket(AfterMarketReason afterMarketReason);
    }
}
