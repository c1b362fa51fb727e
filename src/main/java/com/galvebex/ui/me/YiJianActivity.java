/*
 * Collects feedback text plus up to four uploaded images and submits them together. initView
 * places one "add" slot in image_context; tapping it opens TackPhotoActivity with request code
 * 601, and onActivityResult rejects files over 20 MB via getFileSize and toFileSize before passing
 * the path to setUploadImage. A successful upload stores the server image id in imgId, turns the
 * last slot into a thumbnail with a delete button, and appends a new add slot while fewer than
 * four ids are held. The commit button requires non-empty text, joins imgId with getImageId and
 * sends both through feedback. imgId and the children of image_context must stay in step, since
 * both the upload and the delete handlers compare or index them against each other.
 */
package com.galvebex.ui.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.NetWorkImages;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.TackPhotoActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.CompressedImages;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.condition.WarpLinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 意见反馈
 */

public class YiJianActivity extends TextHeaderActivity {

    /**
     * Feedback text field; its content is read only when commit_tv is clicked.
     */
    private EditText feed_et;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_yijian);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "意见反馈", "");
        right.setTextColor(ContextCompat.getColor(this, R.color.colorTheme2));
    }

    /**
     * Holds one view per image slot: filled thumbnails in upload order, followed by a single
     * trailing add slot while fewer than four images are attached.
     */
    private WarpLinearLayout image_context;

    @Override
    public void initView() {
        feed_et = (EditText) findViewById(R.id.feed_et);
        image_context = (WarpLinearLayout) findViewById(R.id.image_context);
        // Seeds the container with its first add slot; the 0 is only a placeholder tag that a
        // successful upload later overwrites.
        setLinearView(0);
        findViewById(R.id.commit_tv).setOnClickListener(this);
    }

    /**
     * Inflates one add slot showing the placeholder image with its delete button hidden, and wires
     * a tap to open TackPhotoActivity under request code 601, which onActivityResult matches. The
     * argument i is only stored as the delete button's tag.
     */
    public void setLinearView(int i) {
        final View imgView = LayoutInflater.from(this).inflate(R.layout.fabu_img, null);
        final ImageView imag_iv = (ImageView) imgView.findViewById(R.id.imag_iv);
        final ImageView imag_del = (ImageView) imgView.findViewById(R.id.imag_del);
        imag_iv.setImageResource(R.mipmap.fankui_add_image);
        imag_del.setVisibility(View.GONE);
        imag_del.setTag(i);
        imag_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(YiJianActivity.this, TackPhotoActivity.class);
                startActivityForResult(intent, 601);
            }
        });
        // Appending at the end matters: setUploadImage fills whichever child is last, assuming it
        // is the slot that started the pick.
        image_context.addView(imgView);
    }

    //定义一个暂时存放拍摄照片的对象
    private Bitmap temp_photos65 = null;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 65:
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled picks are ignored; the picked file's location
        // arrives in the "path" extra.
        if (-1 == resultCode) {
            String path = data.getStringExtra("path");
            switch (requestCode) {
                case 601:
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            // toFileSize returns "xx" for any file above 20 MB, e.g. 25 MB is
                            // 26214400 bytes, and 26214400/1024/1024 = 25 > 20, so the toast is
                            // shown and nothing is uploaded.
                            String size = toFileSize(getFileSize(new File(path)));
                            if (size.equals("xx")) {
                                showShortToast("图片不能大于20M");
                            } else {
                                setUploadImage(path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 取得文件大小
     */
    public static long getFileSize(File f) throws Exception {
        // Returns 0 for a missing file, which toFileSize turns into "0B", so a missing path is not
        // blocked by the 20 MB check.
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }


    /**
     * 转换文件大小
     */
    public static String toFileSize(long fileS) {
        // Picks the largest unit that keeps the value under 1024 and formats it with two decimals,
        // e.g. 1536 bytes gives "1.50KB"; sizes over 20 MB come back as "xx" instead.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "0B";
        if (fileS != 0) {
            fileSizeString = df.format((double) fileS) + "B";
            if (fileS < 1024) {
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
                // Integer division truncates, so a 20.5 MB file (21495808 bytes) yields 20, is not
                // above 20, and still passes.
                if (((fileS / 1024) / 1024) > 20) {
                    fileSizeString = "xx";
                }

            } else {
                String s = df.format((double) fileS / 1073741824) + "GB";
                // Every size of 1 GB or more is reported as "xx", so it is always rejected by the
                // caller.
                fileSizeString = "xx";
            }
        }

        return fileSizeString;
    }

    /**
     * Hands the path to a background TaskThread instead of uploading it.
     */
    public void setUploadImage(String path, int position) {

        new TaskThread(path, position).start();
    }

    public void setUploadImage(String path) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), new File(path));
        Call<BaseObjectType<NetWorkImages>> call = NetworkRequest.getInstance().uploadImages(body, "2");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<NetWorkImages>>(this, getString(R.string.order_product_comment_imageupload)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<NetWorkImages>> call, Response<BaseObjectType<NetWorkImages>> response) {
                if (response.body() != null) {
                    BaseObjectType<NetWorkImages> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {

                            // The id is recorded before the slot is filled, keeping imgId order
                            // equal to thumbnail order.
                            imgId.add(entity.datas.image_id);
                            // The last child is the trailing add slot the user tapped, because
                            // setLinearView only ever appends.
                            final View imgView = image_context.getChildAt(image_context.getChildCount() - 1);
                            final ImageView imag_iv = (ImageView) imgView.findViewById(R.id.imag_iv);
                            final ImageView imag_del = (ImageView) imgView.findViewById(R.id.imag_del);
                            imag_del.setVisibility(View.VISIBLE);
                            GlideUtils.loadImage(YiJianActivity.this, entity.datas.url, imag_iv);
                            // The tag changes from the slot index to the image id so that deletion
                            // can find the id to drop.
                            imag_del.setTag(entity.datas.image_id);

                            // Replaces the picker listener, so tapping a filled thumbnail no
                            // longer starts another pick.
                            imag_iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                            imag_del.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    image_context.removeView(imgView);
                                    // The tag is an Object, so this is List.remove(Object) and
                                    // drops the matching id string rather than an index.
                                    imgId.remove(imag_del.getTag());
                                    // With no trailing "add" slot left, append one again.
                                    if (image_context.getChildCount() == imgId.size()) {
                                        setLinearView(image_context.getChildCount());
                                    }
                                }
                            });

                            // Once four images are attached no new add slot is appended,
                            // capping the images at four.
                            if (imgId.size() < 4) {
                                setLinearView(image_context.getChildCount());
                            }

                        } else {
                            // The server message is shown and the slot stays an add placeholder.
                            showShortToast(entity.msg);
                        }
                    }
                }
            }

            // Network failures are ignored; the slot and imgId are left unchanged.
            @Override
            public void onFailureCallback(Call<BaseObjectType<NetWorkImages>> call, Throwable t) {

            }
        });
    }

    /**
     * Runs off the main thread: for position 65 it compresses the image into temp_photos65, then
     * after a 100 ms pause posts the position to handler, which was created on the thread that
     * built the activity.
     */
    class TaskThread extends Thread {

        String path;
        int position;

        TaskThread(String paths, int position) {
            this.path = paths;
            this.position = position;
        }

        @Override
        public void run() {

            try {
                switch (position) {
                    case 65:
                        temp_photos65 = CompressedImages.getimage(path);
                        break;
                    default:
                        break;
                }
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(position);
        }
    }

    /**
     * Server ids of uploaded images in upload order; entries are added on upload success and
     * removed by the delete buttons.
     */
    public List<String> imgId = new ArrayList<>();

    /**
     * Joins ids with a trailing comma, e.g. ["12","15"] gives "12,15,"; with no images it returns
     * an empty string.
     */
    public String getImageId() {
        String ImgId = "";
        if (imgId.size() > 0) {
            for (String id : imgId) {
                ImgId = ImgId + id + ",";
            }
        }
        return ImgId;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.commit_tv:
                String feed_ets = feed_et.getText().toString();
                // Text is mandatory; images are optional, so an empty id string is acceptable to
                // feedback.
                if (TextUtils.isEmpty(feed_ets)) {
                    showShortToast("内容不能为空");
                    return;
                }
                feedback(feed_ets, getImageId());
                break;
        }
    }

    public void feedback(String context, String image_ids) {
        // Submits the logged-in user's key, the text and the comma-joined image ids in one
        // request.
        Call<BaseObjectType> call = NetworkRequest.getInstance().feedback(AccountManagerUtils.getInstance().getUserkey(), context, image_ids);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this, getString(R.string.loading_)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(YiJianActivity.this);
                            messagesDialog.show("提交成功");
                            // Closing the success dialog finishes the activity, returning to the
                            // previous screen.
                            messagesDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            // Only FAILURE_CODE shows the server message; any other code and any
                            // network failure produce no feedback to the user.
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(YiJianActivity.this);
                            messagesDialog.show(entity.msg);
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
