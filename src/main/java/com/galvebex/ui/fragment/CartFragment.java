/*
 * Shows the shopping cart list with a footer for the total price, the item count and a select-all
 * toggle. The list data comes from CartAdapter, which is handed mHandler. Each message that
 * handler receives carries a count, a sum string and a check flag. From these it updates the
 * title, the price, the footer's visibility, the HomeActivity cart badge and whether checkout is
 * enabled. The isCheck field mirrors the select-all toggle and is shared by the handler, onResume
 * and onClick, while getCartNum separately asks the server for the count on each resume of a
 * logged-in user.
 */
package com.galvebex.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.cart.CartAdapter;
import com.galvebex.module.Constant;
import com.galvebex.module.cart.CartNumEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.HomeActivity;
import com.galvebex.ui.base.BaseFragment;
import com.galvebex.ui.order.OrderEditActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 类描述:购物车
 */

public class CartFragment extends BaseFragment implements CartAdapter.OnLoadFinishListener {


    /**
     * Root of the inflated layout. The handler and getCartNum look up bottom_cart_ll through it,
     * so both rely on onCreateView having run first; before that it is null.
     */
    private View view;

    private PullToRefreshListView listView;
    private CartAdapter adapter;

    private RelativeLayout close_edit_rl, close_account_rl;


    private Button commit_tv;

    private ImageView cartCountView;

    private TextView cartall_price_tv, titleView;

    /**
     * Set to true by onResume when the select-all toggle is off.
     */
    private boolean isCart = false;

    /**
     * The arguments bundle is attached but holds no keys, so this fragment takes no input.
     */
    public static CartFragment newInstance() {
        CartFragment fragment = new CartFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cart, container, false);
        titleView = (TextView) view.findViewById(R.id.title);
        cartall_price_tv = (TextView) view.findViewById(R.id.cartall_price_tv);
        listView = (PullToRefreshListView) view.findViewById(R.id.base_listview);
        // The adapter receives mHandler; the footer totals are read from the messages that handler
        // gets, not from loadFinish.
        adapter = new CartAdapter(getActivity(), mHandler);
        listView.setAdapter(adapter);
        // PULL_FROM_START enables only the pull-down gesture, so onPullUpToRefresh is not reached
        // unless this mode is changed.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        TextView textHintView = (TextView) view.findViewById(R.id.empty_view);
        Drawable rightDrawable = getResources().getDrawable(R.mipmap.sc_no_shopping);
        // setCompoundDrawables draws a drawable at its current bounds, so without these bounds the
        // empty-cart image would have zero size and not appear.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        textHintView.setCompoundDrawables(null, rightDrawable, null, null);
        textHintView.setText("你的购物车空空如也");
        listView.setEmptyView(textHintView);
        initRefreshListView(getActivity(), listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refreshUp(listView);
            }

        });

        close_edit_rl = (RelativeLayout) view.findViewById(R.id.close_edit_rl);


        close_account_rl = (RelativeLayout) view.findViewById(R.id.close_account_rl);
        commit_tv = (Button) view.findViewById(R.id.commit_tv);
        // Both the checkout button and the toggle image route to this fragment's onClick, which
        // tells them apart by view id.
        commit_tv.setOnClickListener(this);
        cartCountView = (ImageView) view.findViewById(R.id.cart_countall_iv);
        cartCountView.setOnClickListener(this);
        return view;
    }

    /**
     * Starts true, so the toggle begins selected and the first onResume reloads the list.
     */
    private boolean isCheck = true;
    /**
     * Runs on the thread that created the fragment, so view updates here need no posting. A message
     * that arrives after the fragment has left its activity is dropped.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("StringFormatMatches")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            Bundle b = msg.getData();
            // Bundle getters fall back to 0, null and false for missing keys, so a message with no
            // data hides the footer, shows "￥null" and treats the items as unchecked.
            int cart_count = b.getInt("cart_count");
            String sum = b.getString("sum");
            boolean ischeck = b.getBoolean("check");

            // The count is passed as the format argument of cart_title_text.
            titleView.setText(getString(R.string.cart_title_text, cart_count));

            cartall_price_tv.setText("￥" + sum);

            ((HomeActivity) getActivity()).setCartMsg(cart_count);

            Log.e("TAG", "---->" + cart_count);


            // For example, a count of 3 shows the footer bar, and 0 hides it.
            if (cart_count > 0) {
                view.findViewById(R.id.bottom_cart_ll).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.bottom_cart_ll).setVisibility(View.GONE);
            }

            // Only the first unchecked message after a checked state disables checkout and swaps
            // in the pass image, and later unchecked messages change nothing. A checked message
            // always re-enables checkout and reloads the select image.
            if(!ischeck){
                if(isCheck){
                    isCheck = false;
                    commit_tv.setEnabled(false);
                    GlideUtils.loadImage(getActivity(), R.mipmap.shopping_check_pass, cartCountView);
                }
            }else {
                if(!isCheck){
                    isCheck = true;
                }
                commit_tv.setEnabled(true);
                GlideUtils.loadImage(getActivity(),R.mipmap.shopping_check_select,cartCountView);
            }


        }
    };


    /**
     * Reloads the list only while the toggle is on, then refreshes footer visibility from the
     * server for a logged-in user.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isCheck) {
            adapter.refreshDown(listView);
        } else {
            isCart = true;
        }
        // isLogin comes from BaseFragment, and the count request is skipped when it returns false.
        if (isLogin()) {
            getCartNum();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit_tv://结算
                // TextUtils.isEmpty is true for both null and "", so with no selected cart id the
                // click does nothing.
                String cart_id = adapter.getCartId();
                if (!TextUtils.isEmpty(cart_id)) {
                    Intent intent = new Intent(getActivity(), OrderEditActivity.class);
                    intent.putExtra("STRING_EXTRA", cart_id);
                    // The order screen receives the cart id under STRING_EXTRA and the fixed TYPE
                    // value "1".
                    intent.putExtra("TYPE", "1");
                    getActivity().startActivity(intent);
                }

                break;
            // Flips isCheck, shows the matching image (select when on, pass when off, as in the
            // handler) and pushes the new state to the adapter.
            case R.id.cart_countall_iv:
                if (isCheck) {
                    isCheck = false;
                } else {
                    isCheck = true;
                }
                if (isCheck) {
                    GlideUtils.loadImage(getActivity(), R.mipmap.shopping_check_select, cartCountView);
                } else {
                    GlideUtils.loadImage(getActivity(), R.mipmap.shopping_check_pass, cartCountView);
                }
                adapter.setCartChecks(isCheck);
                break;
        }
    }

    /**
     * Both listener bodies are empty, so these callbacks change nothing here; the footer is driven
     * by mHandler messages.
     */
    @Override
    public void loadFinish(double cartAmount, int cartQuantity, boolean isCheckAll, int cartCount) {

    }

    @Override
    public void loadEditFinish(boolean isEditCheckAll) {

    }


    /**
     * Fetches the cart count for the stored user key and shows the footer bar only when the count
     * is above 0, the same rule the handler applies.
     */
    public void getCartNum() {
        Call<BaseObjectType<CartNumEntity>> call = NetworkRequest.getInstance().cartCount(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new retrofit2.Callback<BaseObjectType<CartNumEntity>>() {
            @Override
            public void onResponse(Call<BaseObjectType<CartNumEntity>> call, Response<BaseObjectType<CartNumEntity>> response) {
                // A missing body, the failure code or onFailure all leave the footer as it was.
                if (response.body() != null) {
                    BaseObjectType<CartNumEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            if (entity.getObject().cart_count > 0) {
                                view.findViewById(R.id.bottom_cart_ll).setVisibility(View.VISIBLE);
                            } else {
                                view.findViewById(R.id.bottom_cart_ll).setVisibility(View.GONE);
                            }

                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectType<CartNumEntity>> call, Throwable t) {
            }
        });
    }
}
