/*
 * Runs the tag step of the profile flow: it shows the server's tag list in a grid and submits the
 * selected tags. The selection is read from the shared static string Constant.mTags. Commit
 * refuses an empty selection, otherwise sends it and clears it. On success it opens ReadActivity
 * and finishes both PerfectInfo2Activity and this screen.
 */
package com.galvebex.ui.wanshan;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.home.ReadActivity;
import com.galvebex.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerfectInfo3Activity extends TextHeaderActivity {
    private GridView gv_images;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_main3);
    }

    @Override
    public void initTitleBar() {
        // 设置标题栏信息
        initHeaderStyle(HeaderStyle.LEFT, "标签管理", "");
    }

    @Override
    public void initView() {
        gv_images = (GridView) findViewById(R.id.gv_images);
        // The grid is filled asynchronously and has no adapter until a successful reply arrives.
        getTagList();
        findViewById(R.id.commit_tv).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit_tv:
                // TextUtils.isEmpty treats null and "" alike, so either one blocks submission with
                // a toast.
                if (TextUtils.isEmpty(Constant.mTags)) {
                    showShortToast("标签不能为空");
                } else {
                    setAccountTag(Constant.mTags);
                    // The selection is cleared as soon as the request is queued, before any reply,
                    // so a repeat tap with no new selections hits the empty check.
                    Constant.mTags = "";
                }
                break;
        }
    }

    /**
     * Only SUCCESS_CODE installs a new SampleImageAdapter over datas.tag_list; FAILURE_CODE shows
     * the server message, and other codes or a transport failure leave the grid empty.
     */
    public void getTagList() {
        Call<BaseObjectType<TagVo>> call = NetworkRequest.getInstance().getTagList(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new Callback<BaseObjectType<TagVo>>() {

            @Override
            public void onResponse(Call<BaseObjectType<TagVo>> call, Response<BaseObjectType<TagVo>> response) {
                if (response.body() == null) return;
                BaseObjectType<TagVo> entity = response.body();
                if (entity == null) return;
                if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                    SampleImageAdapter adapter = new SampleImageAdapter(PerfectInfo3Activity.this, entity.datas.tag_list);
                    gv_images.setAdapter(adapter);

                } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                    showShortToast(entity.msg);
                }
            }

            @Override
            public void onFailure(Call<BaseObjectType<TagVo>> call, Throwable t) {

            }
        });
    }


    /**
     * The tag_ids string is sent exactly as given, together with the user key.
     */
    public void setAccountTag(String tag_ids) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().setAccountTag(AccountManagerUtils.getInstance().getUserkey(), tag_ids);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(PerfectInfo3Activity.this, "正在提交...") {

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }

            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() == null) return;
                BaseObjectType entity = response.body();
                if (entity == null) return;
                if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                    Intent intent = new Intent(PerfectInfo3Activity.this, ReadActivity.class);
                    startActivity(intent);
                    // Closes the earlier profile screen through its static handle, when there
                    // was one (a start with flag 104 opens this screen on its own).
                    if (PerfectInfo2Activity.perfectInfo2Activity != null) {
                        PerfectInfo2Activity.perfectInfo2Activity.finish();
                    }
                    // This screen finishes too, so going back from ReadActivity does not return to
                    // tag selection.
                    finish();
                } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                    showShortToast(entity.msg);
                }
            }
        });
    }
}
