/*
 * Lets the user pick tags from a server-supplied list shown in a cover flow and submit them to the
 * account. initView sets up the cover flow and starts getTagList, whose success reply installs a
 * SampleImageAdapter over the tag list. That adapter keeps the comma-joined ids of the selected
 * tags in the shared static Constant.mTags. Tapping commit_tv reads and clears that string and
 * posts it through setAccountTag, whose success reply opens ReadActivity and finishes both this
 * screen and the activity held in PerfectInfo2Activity.perfectInfo2Activity. The handler shows up
 * to three tag names in the item_1 to item_3 text views.
 */
package com.galvebex.ui.wanshan;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.home.ReadActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.martinappl.components.ui.containers.FeatureCoverFlow;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerfectInfoActivity extends TextHeaderActivity {
    private FeatureCoverFlow mCoverFlow;
    /**
     * Three fixed slots for tag names; an empty text marks a free slot, and the handler relies on
     * that when filling and clearing them.
     */
    private TextView item_1, item_2, item_3;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_main);
    }


    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "标签管理", "");
    }

    @Override
    public void initView() {
        mCoverFlow = (FeatureCoverFlow) findViewById(R.id.CoverFlow);
        mCoverFlow.setReflectionHeight(0.1f);
        mCoverFlow.setReflectionGap(0);
        mCoverFlow.setReflectionOpacity(0);
        mCoverFlow.setSpacing(0.55f); // 图片间隔距离（也能控制图片之间的覆盖）
        item_1 = (TextView) findViewById(R.id.item_1);
        item_2 = (TextView) findViewById(R.id.item_2);
        item_3 = (TextView) findViewById(R.id.item_3);
        // The tag request starts only after mCoverFlow has been found, because its reply writes
        // the adapter into it.
        getTagList();
        findViewById(R.id.commit_tv).setOnClickListener(this);
    }


    /**
     * For arg1 0, the handler puts obj's text into the first empty slot, checked in the order
     * item_1, item_2, item_3, with the selected background, and does nothing if all three are
     * full. For any other arg1, it clears the first slot whose text equals obj and restores the
     * other background. For example, with slots "A", "", "C", adding "B" fills item_2 and removing
     * "C" empties item_3. msg.obj must be non-null, since its toString() is called first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String tag_tv = msg.obj.toString();
            if (msg.arg1 == 0) {
                if (TextUtils.isEmpty(item_1.getText().toString())) {
                    item_1.setBackground(getResources().getDrawable(R.mipmap.biaoqian_bg1));
                    item_1.setText(tag_tv);
                } else if (TextUtils.isEmpty(item_2.getText().toString())) {
                    item_2.setBackground(getResources().getDrawable(R.mipmap.biaoqian_bg1));
                    item_2.setText(tag_tv);
                } else if (TextUtils.isEmpty(item_3.getText().toString())) {
                    item_3.setBackground(getResources().getDrawable(R.mipmap.biaoqian_bg1));
                    item_3.setText(tag_tv);
                }
            } else {
                // The emptiness check before equals keeps an empty obj text from matching a free
                // slot.
                if (!TextUtils.isEmpty(item_1.getText().toString()) && item_1.getText().toString().equals(tag_tv)) {
                    item_1.setBackground(getResources().getDrawable(R.mipmap.biaoqian_bg2));
                    item_1.setText("");
                } else if (!TextUtils.isEmpty(item_2.getText().toString()) && item_2.getText().toString().equals(tag_tv)) {
                    item_2.setBackground(getResources().getDrawable(R.mipmap.biaoqian_bg2));
                    item_2.setText("");
                } else if (!TextUtils.isEmpty(item_3.getText().toString()) && item_3.getText().toString().equals(tag_tv)) {
                    item_3.setBackground(getResources().getDrawable(R.mipmap.biaoqian_bg2));
                    item_3.setText("");
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit_tv:
                // Constant.mTags is the static string rebuilt by SampleImageAdapter on every tag
                // click; it is empty when no tag is selected.
                if (TextUtils.isEmpty(Constant.mTags)) {
                    showShortToast("标签不能为空");
                    return;
                } else {
                    setAccountTag(Constant.mTags);
                    // The shared selection is cleared as soon as the request is queued, before any
                    // reply arrives; the next tag click rebuilds it from the adapter's isSelect
                    // flags.
                    Constant.mTags = "";
                }
                break;
        }
    }

    /**
     * @功能描述 : 获取标签列表
     */
    public void getTagList() {
        // A "200" reply fills the cover flow with the tags and a "400" reply shows its msg;
        // network failure is silent.
        Call<BaseObjectType<TagVo>> call = NetworkRequest.getInstance().getTagList(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new Callback<BaseObjectType<TagVo>>() {
            @Override
            public void onResponse(Call<BaseObjectType<TagVo>> call, Response<BaseObjectType<TagVo>> response) {
                // An empty body does nothing, and so does any code other than SUCCESS_CODE or
                // FAILURE_CODE.
                if (response.body() != null) {
                    BaseObjectType<TagVo> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            // Each successful reply builds a fresh adapter, so its selection
                            // counter starts again at zero.
                            mCoverFlow.setAdapter(new SampleImageAdapter(PerfectInfoActivity.this, entity.datas.tag_list));
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            showShortToast(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectType<TagVo>> call, Throwable t) {
            }
        });
    }

    /**
     * @功能描述 : 设置用户标签
     */
    public void setAccountTag(String tag_ids) {
        // tag_ids is the string from SampleImageAdapter.getTags, trailing comma included, for
        // example "3,7," for two tags.
        Call<BaseObjectType> call = NetworkRequest.getInstance().setAccountTag(AccountManagerUtils.getInstance().getUserkey(), tag_ids);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(PerfectInfoActivity.this, "正在提交...") {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            Intent intent = new Intent(PerfectInfoActivity.this, ReadActivity.class);
                            startActivity(intent);
                            // PerfectInfo2Activity.perfectInfo2Activity is a static reference to
                            // another screen; if it is null this line throws before this activity
                            // finishes.
                            PerfectInfo2Activity.perfectInfo2Activity.finish();
                            PerfectInfoActivity.this.finish();
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            showShortToast(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }
}
