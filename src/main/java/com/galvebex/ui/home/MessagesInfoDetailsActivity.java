/*
 * Shows a message screen with two tabs: the first lists messages of a category picked by three
 * icon buttons (types "1", "2", "3"), the second lists messages fetched with type "4". The
 * launching Intent's "STRING_EXTRA" picks the starting category or tab, and initView wires the
 * clicks and sends the first request. Each request runs asynchronously through Retrofit and, on
 * success, inflates one row per message into that tab's LinearLayout, or shows an empty-state
 * image when the list is null or empty. The category flags, isTitle and type decide what a click
 * or onResume reloads, and every reload clears its container first so rows are not appended twice.
 */
package com.galvebex.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessagesInfoDetailsActivity extends TextHeaderActivity{
    /**
     * Current category passed to getMessageList. It is overwritten by the Intent extra in initView
     * and by the icon clicks, then reused by onResume and the title click to reload the same
     * category.
     */
    private String type="1";
    private ImageView xinjian_iv,dianzan_iv,huifu_iv,png_wujilu_iv,png_wujilu_iv2;
    /**
     * Lets onResume skip its first call, because initView has already requested the starting list.
     */
    private boolean isFirst = true;
    /**
     * Exactly one of these is true at a time. Each one guards its icon's click so that tapping the
     * already selected category does not refetch. The first category starts selected, matching the
     * default type "1".
     */
    private boolean isXinjian=true,isDianZan,isHuiFu;
    private LinearLayout messages_ll,xiaoxi_messages_ll;
    private LinearLayout xiaoxin_ll1,xiaoxin_ll2;
    private TextView titles2_tv;
    /**
     * True while the first tab (title) is shown and false for the second (titles2_tv); onResume
     * reads it to decide which list to rebuild.
     */
    private boolean isTitle = true;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_msginfo2);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "消息", "");
    }

    @Override
    public void initView() {
        xinjian_iv=(ImageView)findViewById(R.id.xinjian_iv);
        dianzan_iv=(ImageView)findViewById(R.id.dianzan_iv);
        huifu_iv=(ImageView)findViewById(R.id.huifu_iv);

        xinjian_iv.setOnClickListener(this);
        dianzan_iv.setOnClickListener(this);
        huifu_iv.setOnClickListener(this);

         messages_ll=(LinearLayout)findViewById(R.id.messages_ll);
        xiaoxi_messages_ll=(LinearLayout)findViewById(R.id.xiaoxi_messages_ll);
        // The extra must be present, because the checks below call equals on it.
        type=getIntent().getStringExtra("STRING_EXTRA");

        xiaoxin_ll1=(LinearLayout)findViewById(R.id.xiaoxin_ll1);
        xiaoxin_ll2=(LinearLayout)findViewById(R.id.xiaoxin_ll2);
        titles2_tv=(TextView)findViewById(R.id.titles2_tv);
        png_wujilu_iv=(ImageView)findViewById(R.id.png_wujilu_iv);
        png_wujilu_iv2=(ImageView)findViewById(R.id.png_wujilu_iv2);

        titles2_tv.setOnClickListener(this);
        // title is not declared in this class, so it comes from the header base class; clicking it
        // returns to the first tab.
        title.setOnClickListener(this);

        // Sends the raw extra value, before the "4" branch below rewrites type to "1".
        getMessageList(type);

        // A type of "4" opens straight on the second tab and clears isTitle to match, so a later
        // onResume reloads the second tab.
        if (type.equals("2")){
            isXinjian=false;
            isDianZan=true;
            isHuiFu=false;

            xinjian_iv.setImageResource(R.mipmap.icon_xiaoxi_xinjian2);
            dianzan_iv.setImageResource(R.mipmap.icon_xiaoxi_like3);
            huifu_iv.setImageResource(R.mipmap.icon_xiaoxi_huifu2);

        }
        if (type.equals("3")){
            isXinjian=false;
            isDianZan=false;
            isHuiFu=true;

            xinjian_iv.setImageResource(R.mipmap.icon_xiaoxi_xinjian2);
            dianzan_iv.setImageResource(R.mipmap.icon_xiaoxi_like2);
            huifu_iv.setImageResource(R.mipmap.icon_xiaoxi_huifu3);

        }
        if (type.equals("4")){
            isTitle=false;
            type="1";
            xiaoxin_ll1.setVisibility(View.GONE);
            xiaoxin_ll2.setVisibility(View.VISIBLE);
            titles2_tv.setTextSize(17);
            titles2_tv.setTextColor(getResources().getColor(R.color.color_white));
            title.setTextSize(14);
            title.setTextColor(getResources().getColor(R.color.colorT11));
            // Clears any earlier rows before getMessageList2 appends the second tab's entries.
            xiaoxi_messages_ll.removeAllViews();
            getMessageList2();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
        } else {
            if (isTitle){
                xiaoxin_ll1.setVisibility(View.VISIBLE);
                xiaoxin_ll2.setVisibility(View.GONE);
                titles2_tv.setTextSize(14);
                titles2_tv.setTextColor(getResources().getColor(R.color.colorT11));
                title.setTextSize(17);
                title.setTextColor(getResources().getColor(R.color.color_white));

                messages_ll.removeAllViews();
                getMessageList(type);
            }else {
                xiaoxin_ll1.setVisibility(View.GONE);
                xiaoxin_ll2.setVisibility(View.VISIBLE);
                titles2_tv.setTextSize(17);
                titles2_tv.setTextColor(getResources().getColor(R.color.color_white));
                title.setTextSize(14);
                title.setTextColor(getResources().getColor(R.color.colorT11));
                xiaoxi_messages_ll.removeAllViews();
                getMessageList2();
            }

        }
    }


    /**
     * Appends one row per message to messages_ll without clearing it, so callers call
     * removeAllViews first. A row reads "prefix:body", or only the body when the prefix is null or
     * empty; for example, prefix "Re" and body "ok" give "Re:ok".
     */
    private void setDataView(List<MessagesInfo.Messageis> lists){
        if(lists!=null&&lists.size()>0){
            png_wujilu_iv.setVisibility(View.GONE);
            for (final MessagesInfo.Messageis messageis:lists){
                View itemView = LayoutInflater.from(this).inflate(R.layout.messages_item_new, null);
                TextView messages_tv=(TextView)itemView.findViewById(R.id.messages_tv);
                if (TextUtils.isEmpty(messageis.content_prefix)){
                    messages_tv.setText(messageis.content_body);
                }else {
                    messages_tv.setText(messageis.content_prefix+":"+messageis.content_body);
                }
                // Message type "1" opens XinXiangDetailsActivity with the target and message ids.
                // Every other type opens MeDongTaiInfoDetailsActivity with the same ids and
                // "stc_id" fixed to "me".
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (messageis.type.equals("1")) {
                            Intent intent = new Intent(MessagesInfoDetailsActivity.this, XinXiangDetailsActivity.class);
                            intent.putExtra("STRING_EXTRA", messageis.target_id);
                            intent.putExtra("stc_id", messageis.message_id);
                            startActivity(intent);
                        }else {
                            Intent intent1 = new Intent(MessagesInfoDetailsActivity.this, MeDongTaiInfoDetailsActivity.class);
                            intent1.putExtra("STRING_EXTRA",messageis.target_id);//说说details_id
                            intent1.putExtra("OBJECT_EXTRA",messageis.message_id);//子类Details_id
                            intent1.putExtra("stc_id","me");//谁发布的
                            startActivity(intent1);
                        }
                    }
                });
                messages_ll.addView(itemView);
            }
        }else {
            png_wujilu_iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders like setDataView, but into xiaoxi_messages_ll, with no click handling on the rows.
     * Both empty-state images are shown or hidden together.
     */
    private void setDataView2(List<MessagesInfo.Messageis> lists){
        if(lists!=null&&lists.size()>0){
            png_wujilu_iv.setVisibility(View.GONE);
            png_wujilu_iv2.setVisibility(View.GONE);
            for (final MessagesInfo.Messageis messageis:lists){
                View itemView = LayoutInflater.from(this).inflate(R.layout.messages_item_new, null);
                TextView messages_tv=(TextView)itemView.findViewById(R.id.messages_tv);
                if (TextUtils.isEmpty(messageis.content_prefix)){
                    messages_tv.setText(messageis.content_body);
                }else {
                    messages_tv.setText(messageis.content_prefix+":"+messageis.content_body);
                }
                xiaoxi_messages_ll.addView(itemView);
            }
        }else {
            png_wujilu_iv.setVisibility(View.VISIBLE);
            png_wujilu_iv2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so clicks that the base class handles keep working.
        super.onClick(v);
        switch (v.getId()){
            case R.id.xinjian_iv:
                // Each icon case clears the list, stores and requests its type, then moves the
                // selection flags and the highlighted icon to itself.
                if (!isXinjian) {
                    messages_ll.removeAllViews();
                    type="1";
                    getMessageList(type);

                    isXinjian=true;
                    isDianZan=false;
                    isHuiFu=false;

                    xinjian_iv.setImageResource(R.mipmap.icon_xiaoxi_xinjian3);
                    dianzan_iv.setImageResource(R.mipmap.icon_xiaoxi_like2);
                    huifu_iv.setImageResource(R.mipmap.icon_xiaoxi_huifu2);
                }
                break;
            case R.id.dianzan_iv:
                if (!isDianZan) {
                    messages_ll.removeAllViews();
                    type="2";
                    getMessageList(type);

                    isXinjian=false;
                    isDianZan=true;
                    isHuiFu=false;

                    xinjian_iv.setImageResource(R.mipmap.icon_xiaoxi_xinjian2);
                    dianzan_iv.setImageResource(R.mipmap.icon_xiaoxi_like3);
                    huifu_iv.setImageResource(R.mipmap.icon_xiaoxi_huifu2);
                }
                break;
            case R.id.huifu_iv:
                if (!isHuiFu) {
                    messages_ll.removeAllViews();
                    type="3";
                    getMessageList(type);

                    isXinjian=false;
                    isDianZan=false;
                    isHuiFu=true;

                    xinjian_iv.setImageResource(R.mipmap.icon_xiaoxi_xinjian2);
                    dianzan_iv.setImageResource(R.mipmap.icon_xiaoxi_like2);
                    huifu_iv.setImageResource(R.mipmap.icon_xiaoxi_huifu3);
                }
                break;
            case R.id.titles2_tv:
                // Acts only when the first tab is showing, so repeated taps neither refetch nor
                // stack duplicate rows.
                if (isTitle){
                    isTitle=false;
                    xiaoxin_ll1.setVisibility(View.GONE);
                    xiaoxin_ll2.setVisibility(View.VISIBLE);

                    titles2_tv.setTextSize(17);
                    titles2_tv.setTextColor(getResources().getColor(R.color.color_white));

                    title.setTextSize(14);
                    title.setTextColor(getResources().getColor(R.color.colorT11));

                    xiaoxi_messages_ll.removeAllViews();

                    getMessageList2();
                }
                break;
            case R.id.title:
                // Reloads with the last chosen type, so the category selection survives a switch
                // between tabs.
                if (!isTitle){
                    isTitle=true;
                    xiaoxin_ll1.setVisibility(View.VISIBLE);
                    xiaoxin_ll2.setVisibility(View.GONE);
                    titles2_tv.setTextSize(14);
                    titles2_tv.setTextColor(getResources().getColor(R.color.colorT11));

                    title.setTextSize(17);
                    title.setTextColor(getResources().getColor(R.color.color_white));

                    messages_ll.removeAllViews();
                    getMessageList(type);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Sends the user key, a fixed "1" and the category. Rows are built only when the response code
     * equals Constant.SUCCESS_CODE. FAILURE_CODE shows the server message as a toast. Any other
     * code, an empty body or a network failure leaves the screen unchanged.
     */
    public void getMessageList(String type) {
        Call<BaseObjectType<MessagesInfo>> call = NetworkRequest.getInstance().getMessageList(AccountManagerUtils.getInstance().getUserkey(),"1",type);
        call.enqueue(new Callback<BaseObjectType<MessagesInfo>>() {
            @Override
            public void onResponse(Call<BaseObjectType<MessagesInfo>> call, Response<BaseObjectType<MessagesInfo>> response) {
                if (response.body() != null) {
                    BaseObjectType<MessagesInfo> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            setDataView(entity.datas.lists);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            showShortToast(entity.msg);
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseObjectType<MessagesInfo>> call, Throwable t) {
            }
        });
    }

    /**
     * Works like getMessageList, but the category is fixed to "4" and the rows are built by
     * setDataView2.
     */
    public void getMessageList2() {
        Call<BaseObjectType<MessagesInfo>> call = NetworkRequest.getInstance().getMessageList(AccountManagerUtils.getInstance().getUserkey(),"1","4");
        call.enqueue(new Callback<BaseObjectType<MessagesInfo>>() {
            @Override
            public void onResponse(Call<BaseObjectType<MessagesInfo>> call, Response<BaseObjectType<MessagesInfo>> response) {
                if (response.body() != null) {
                    BaseObjectType<MessagesInfo> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            setDataView2(entity.datas.lists);
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            showShortToast(entity.msg);
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseObjectType<MessagesInfo>> call, Throwable t) {
            }
        });
    }



}
