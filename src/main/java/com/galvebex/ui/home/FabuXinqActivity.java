/*
 * Lets the user compose a text post with up to nine uploaded images, an allow-comments switch and
 * a deletion timer, then submits it. Tapping the last placeholder tile opens TackPhotoActivity.
 * onActivityResult size-checks the returned file and passes it to setUploadImage. That method
 * uploads the image, fills the tile with the server copy and appends a new placeholder, while
 * imgId keeps the returned ids in order. The first tap on the publish button opens the timer
 * popup, which sets delete_mode and shows the countdown label. Each later tap calls publishFeeling
 * with the text, comment flag, joined ids and timer, and the screen closes on success.
 */
package com.galvebex.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.module.NetWorkImages;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.TackPhotoActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.SpringProgressView4;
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

public class FabuXinqActivity extends TextHeaderActivity {
    private EditText mixin_et;
    private WarpLinearLayout image_context;
    private ImageView allow_comment;
    private LinearLayout hudong_ll;
    /**
     * Holds the server image ids in upload order. Each successful upload appends one and each
     * delete removes the matching one. Comparing its size with the tile count shows whether a
     * placeholder tile is still present.
     */
    public List<String> imgId = new ArrayList<>();


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_fabuxinq);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(TextHeaderActivity.HeaderStyle.LEFT, "", "");
    }

    @Override
    public void initView() {
        mixin_et = (EditText) findViewById(R.id.mixin_et);
        findViewById(R.id.fabu_tv).setOnClickListener(this);
        findViewById(R.id.allow_comment_ll).setOnClickListener(this);
        findViewById(R.id.imag_del).setOnClickListener(this);
        image_context = (WarpLinearLayout) findViewById(R.id.image_context);
        allow_comment = (ImageView) findViewById(R.id.allow_comment);
        hudong_ll = (LinearLayout) findViewById(R.id.hudong_ll);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        progress_2 = (SpringProgressView4) findViewById(R.id.progress_2);
        // The bar is set to 5 of 100 once here and nothing in this class moves it later; only
        // progress_tvs text and progress_ll visibility change afterwards.
        progress_2.setMaxCount(100);
        progress_2.setCurrentCount(5);
        progress_tvs = (TextView) findViewById(R.id.progress_tvs);
        // Adds the first placeholder tile; image_context has no children yet, so the position is
        // 0.
        setLinearView(0);
    }


    /**
     * Appends one placeholder tile to the end of image_context, with its delete icon hidden and a
     * tap on the image opening the photo screen. setUploadImage fills whichever tile is last, so a
     * placeholder has to stay the last child for uploads to land in the right tile.
     */
    public void setLinearView(final int position) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.fabu_img, null);
        final ImageView imag_iv = (ImageView) inflate.findViewById(R.id.imag_iv);
        final ImageView imag_del = (ImageView) inflate.findViewById(R.id.imag_del);
        imag_del.setVisibility(View.GONE);
        // This position tag is overwritten with the server image id after a successful upload, and
        // the delete handler reads that id, not this number.
        imag_del.setTag(position);
        imag_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 601 is the request code handled in onActivityResult.
                Intent intent = new Intent(FabuXinqActivity.this, TackPhotoActivity.class);
                startActivityForResult(intent, 601);
            }
        });
        image_context.addView(inflate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and the chosen file path comes back under the "path"
        // extra.
        if (RESULT_OK == resultCode) {
            String path = data.getStringExtra("path");
            switch (requestCode) {
                case 601:
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            // Rejects any file whose formatted size is "xx", meaning more than 20
                            // whole megabytes or 1 GB and up. An exception while reading the size
                            // is printed and the image is skipped.
                            if (!toFileSize(getFileSize(new File(path))).equals("xx")) {
                                setUploadImage(path);
                            } else {
                                showShortToast("图片不能大于20M");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 取得文件大小
     */
    public static long getFileSize(File f) throws Exception {
        // Returns 0 when the file does not exist, and toFileSize turns that into "0B", so a
        // missing file is not rejected by the size check. Otherwise the size is
        // FileInputStream.available(), an int read once before closing.
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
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
        // "#.00" always prints two decimals, so 1536 bytes gives "1.50KB" and 512 bytes gives
        // "512.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "0B";
        if (fileS != 0) {
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
                // Integer division truncates. 21,495,808 bytes (20.5 MB) gives 20 and is allowed,
                // while 22,020,096 bytes (21 MB) gives 21 and is marked "xx".
                if (fileS / 1048576 > 20) {
                    fileSizeString = "xx";
                }
            } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "GB";
                // The GB text is built and then replaced, so a file of 1 GB or more always returns
                // "xx".
                fileSizeString = "xx";
            }

        }
        return fileSizeString;
    }

    public void setUploadImage(final String path) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), new File(path));

        Call<BaseObjectType<NetWorkImages>> call = NetworkRequest.getInstance().
                uploadImages(requestFile, "1");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<NetWorkImages>>(this
                , getString(R.string.order_product_comment_imageupload)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<NetWorkImages>> call, Response<BaseObjectType<NetWorkImages>> response) {
                if (response.body() != null) {
                    BaseObjectType<NetWorkImages> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            imgId.add(entity.datas.image_id);
                            // Treats the last child as the tile that was tapped, which holds only
                            // while the placeholder sits at the end.
                            final View inflate = image_context.getChildAt(image_context.getChildCount() - 1);
                            final ImageView imag_iv = (ImageView) inflate.findViewById(R.id.imag_iv);
                            final ImageView imag_del = (ImageView) inflate.findViewById(R.id.imag_del);
                            imag_del.setVisibility(View.VISIBLE);
                            //加载图片操作
                            GlideUtils.loadImage(FabuXinqActivity.this, entity.datas.url, imag_iv);
                            // The delete icon now carries the image id, which the delete handler
                            // passes to imgId.remove.
                            imag_del.setTag(entity.datas.image_id);
                            // Replaces the picker listener, so tapping a filled tile no longer
                            // opens the photo screen.
                            imag_iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            imag_del.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Removes the captured tile view itself, so this works
                                    // wherever the tile sits now. The following remove call gets
                                    // the tag as an Object, so List.remove(Object) drops the first
                                    // equal id string rather than treating it as an index.
                                    image_context.removeView(inflate);
                                    //删除图片操作
                                    imgId.remove(imag_del.getTag());
                                    // With no placeholder tile left, add one back so another image can be picked.
                                    if (image_context.getChildCount() == imgId.size()) {
                                        setLinearView(image_context.getChildCount());
                                    }

                                }
                            });
                            // Once nine images are attached no new placeholder is added, so at
                            // most nine tiles are shown.
                            if (imgId.size() < 9) {
                                setLinearView(image_context.getChildCount());
                            }
                        } else {
                            showShortToast(entity.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<NetWorkImages>> call, Throwable t) {
            }
        });
    }


    /**
     * Appends a comma after every id, so ["a", "b"] gives "a,b," with a trailing comma, and no
     * images gives an empty string.
     */
    public String getImageId() {
        String ImgId = "";
        if (imgId.size() > 0) {
            for (String id : imgId) {
                ImgId += id + ",";
            }
        }
        return ImgId;
    }

    /**
     * Starts true, so comments are allowed by default and sent as "1". Each toggle flips it, and
     * false is sent as "2".
     */
    private boolean isallow_comment = true;
    private PopupWindow mPopWindow;
    /**
     * Stays true until the first publish tap and is never set back. The timer popup therefore
     * opens once per screen, and every later tap publishes directly.
     */
    private boolean isPop = true;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.allow_comment_ll:
                // Turning the flag off shows hudong_ll with the selected icon; turning it back on
                // hides hudong_ll and shows the unselected icon.
                if (isallow_comment) {
                    isallow_comment = false;
                    hudong_ll.setVisibility(View.VISIBLE);
                    GlideUtils.loadImage(FabuXinqActivity.this, R.mipmap.edi_selected, allow_comment);
                } else {
                    isallow_comment = true;
                    hudong_ll.setVisibility(View.GONE);
                    GlideUtils.loadImage(FabuXinqActivity.this, R.mipmap.edi_not_selected, allow_comment);
                }
                break;
            // The imag_del view in the activity layout resets the timer to "1" and hides the
            // countdown label.
            case R.id.imag_del:
                delete_mode = "1";
                progress_ll.setVisibility(View.GONE);
                break;
            case R.id.fabu_tv:
                String context = mixin_et.getText().toString();
                // TextUtils.isEmpty only catches null or zero length, so text made only of spaces
                // passes and can be published.
                if (TextUtils.isEmpty(context)) {
                    showShortToast("内容不能为空");
                } else {
                    if (isPop) {
                        isPop = false;
                        showPopupWindow();
                    } else {
                        // Publishes only when the popup has already been shown once, whether or
                        // not a timer choice was tapped. delete_mode keeps its last value, "1" by
                        // default.
                        publishFeeling(context, isallow_comment ? "1" : "2", getImageId(), delete_mode);
                    }
                }
                break;
        }
    }


    /**
     * Holds the bitmaps of the popup images so the touch listeners can test the pixel under the
     * finger.
     */
    private Bitmap bitmap1, bitmap2, bitmap3, bitmap4, bitmap5, bitmap6;

    private LinearLayout progress_ll;
    private SpringProgressView4 progress_2;
    private TextView progress_tvs;

    /**
     * Holds the deletion timer sent on publish: "1" for permanent, "2" for 72h, "3" for 48h, "4"
     * for 24h and "5" for 12h, matching the label each popup choice writes into progress_tvs.
     */
    private String delete_mode = "1";

    /**
     * Scales the touch point from view to bitmap coordinates and reports whether that pixel is 0,
     * which means fully transparent. For a 200 px wide view showing a 100 px bitmap, a touch at
     * x=150 checks column 75. A zero-sized view, or a point that falls outside the bitmap, counts
     * as not transparent.
     */
    private boolean isTransparentAt(Bitmap bitmap, View v, MotionEvent event) {
        if (v.getWidth() <= 0 || v.getHeight() <= 0) {
            return false;
        }
        int x = (int) (event.getX() * bitmap.getWidth() / v.getWidth());
        int y = (int) (event.getY() * bitmap.getHeight() / v.getHeight());
        return x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()
                && bitmap.getPixel(x, y) == 0;
    }

    /**
     * Shows the timer popup across the bottom of the window. It is created focusable, so it takes
     * input until one of the choices dismisses it.
     */
    private void showPopupWindow() {
        //加载弹出框的布局
        View contentView = LayoutInflater.from(FabuXinqActivity.this).inflate(
                R.layout.popup2, null);
        //创建一个 PopupWindow 对象
        mPopWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        //显示 PopupWindow。
        mPopWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        ImageView t6 = (ImageView) contentView.findViewById(R.id.t6);

        ImageView t5 = (ImageView) contentView.findViewById(R.id.t5);
        ImageView t4 = (ImageView) contentView.findViewById(R.id.t4);
        ImageView t3 = (ImageView) contentView.findViewById(R.id.t3);
        ImageView t2 = (ImageView) contentView.findViewById(R.id.t2);
        ImageView t1 = (ImageView) contentView.findViewById(R.id.t1);

        // Each cast requires the popup2 ImageViews to hold BitmapDrawables; any other drawable
        // type would throw ClassCastException here.
        bitmap6 = ((BitmapDrawable) t6.getDrawable()).getBitmap();
        bitmap5 = ((BitmapDrawable) t5.getDrawable()).getBitmap();
        bitmap4 = ((BitmapDrawable) t4.getDrawable()).getBitmap();
        bitmap3 = ((BitmapDrawable) t3.getDrawable()).getBitmap();
        bitmap2 = ((BitmapDrawable) t2.getDrawable()).getBitmap();
        bitmap1 = ((BitmapDrawable) t1.getDrawable()).getBitmap();
        // t6 sets no timer: its click handler is empty, and its touch listener only swallows
        // touches on transparent pixels.
        t6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 透明像素处的触摸被消费
        t6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isTransparentAt(bitmap6, v, event);
            }
        });

        t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_tvs.setText("12h删除倒计时");
                progress_ll.setVisibility(View.VISIBLE);
                delete_mode = "5";
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });
        // A touch on a transparent pixel of t5 applies t4's 24h choice and returns true. That
        // consumes the event, so t5's own 12h click does not fire. Touches on opaque pixels return
        // false and reach the click listener.
        t5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isTransparentAt(bitmap5, v, event)) {
                    progress_tvs.setText("24h删除倒计时");
                    progress_ll.setVisibility(View.VISIBLE);
                    delete_mode = "4";
                    if (mPopWindow != null) {
                        mPopWindow.dismiss();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_tvs.setText("24h删除倒计时");
                progress_ll.setVisibility(View.VISIBLE);
                delete_mode = "4";

                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });
        // The same shift applies further down: transparent touches on t4 give t3's 48h, on t3 give
        // t2's 72h, and on t2 give t1's permanent choice.
        t4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isTransparentAt(bitmap4, v, event)) {
                    progress_tvs.setText("48h删除倒计时");
                    progress_ll.setVisibility(View.VISIBLE);
                    delete_mode = "3";
                    if (mPopWindow != null) {
                        mPopWindow.dismiss();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_tvs.setText("48h删除倒计时");
                progress_ll.setVisibility(View.VISIBLE);
                delete_mode = "3";
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });
        t3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isTransparentAt(bitmap3, v, event)) {
                    progress_tvs.setText("72h删除倒计时");
                    progress_ll.setVisibility(View.VISIBLE);
                    delete_mode = "2";
                    if (mPopWindow != null) {
                        mPopWindow.dismiss();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_tvs.setText("72h删除倒计时");
                progress_ll.setVisibility(View.VISIBLE);
                delete_mode = "2";
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });
        t2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isTransparentAt(bitmap2, v, event)) {
                    progress_tvs.setText("永久有效");
                    progress_ll.setVisibility(View.VISIBLE);
                    delete_mode = "1";
                    if (mPopWindow != null) {

                        mPopWindow.dismiss();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_tvs.setText("永久有效");
                progress_ll.setVisibility(View.VISIBLE);
                delete_mode = "1";
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }

            }
        });
        // Both a transparent touch and a normal click on t1 choose the permanent timer "1".
        t1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isTransparentAt(bitmap1, v, event)) {
                    progress_tvs.setText("永久有效");
                    progress_ll.setVisibility(View.VISIBLE);
                    delete_mode = "1";

                    if (mPopWindow != null) {
                        mPopWindow.dismiss();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });


    }

    /**
     * Sends the user key with the text, comment flag, joined image ids and timer. The success code
     * closes the screen and any other code shows the server message. A transport failure leaves
     * the screen open with no message.
     */
    public void publishFeeling(String content, String allow_comment, String image_ids, String delete_mode) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().
                publishFeeling(AccountManagerUtils.getInstance().getUserkey(),content,allow_comment,image_ids,delete_mode);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this
                ,"发布心情...") {

            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType<NetWorkImages> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            finish();
                        } else {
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
