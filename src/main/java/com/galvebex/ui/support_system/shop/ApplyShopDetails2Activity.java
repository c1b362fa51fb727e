/*
 * Collects the image part of a shop application: four required pictures (two ID card sides, a
 * licence and a logo) and up to five optional attachments, then submits them with the text fields
 * carried in a ShopCommit. A tap opens TackPhotoActivity with a request code, and onActivityResult
 * maps that code to a slot position. For each picked image, a TaskThread compresses the file off
 * the main thread and posts the position to the handler, which uploads the bitmap. The upload
 * callback stores the returned server file name in the matching photos field and shows the bitmap.
 * The commit button copies those names into shopCommit and sends everything through storeApply,
 * while the back button saves them into the shared Constant.shopCommit instead.
 */
package com.galvebex.ui.support_system.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.NetWorkImages;
import com.galvebex.module.help_me.ShopCommit;
import com.galvebex.module.help_me.ShopSelect;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.TackPhotoActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.BitmapAndStringUtils;
import com.galvebex.utils.CompressedImages;
import com.galvebex.view.AutoLinearLayout;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ApplyShopDetails2Activity extends TextHeaderActivity {
    /**
     * Fixed slots for the four required images; there is no shop_img4, and its slot uses position
     * 4 and request code 500.
     */
    private ImageView shop_img1, shop_img2, shop_img3, shop_img5;
    /**
     * The form data from the earlier step. It comes from the intent extra, or from
     * Constant.shopCommit in update mode, and performClick writes the image names into it before
     * submitting.
     */
    private ShopCommit shopCommit = null;
    /**
     * Update-mode marker from the intent. When empty, the form is a new application; when
     * non-empty, the code prefills images, sends isUpdate "1" and finishes the update-details
     * activity on success.
     */
    private String ok = "";
    /**
     * Server file names returned by a successful upload, one per slot; photos5 belongs to the logo
     * slot (position 4), and photos61 to photos65 belong to attachment slots one to five. A null
     * or empty value means that slot has no uploaded image.
     */
    private String photos1 = null;
    private String photos2 = null;
    private String photos3 = null;
    private String photos5 = null;
    private String photos61 = null;
    private String photos62 = null;
    private String photos63 = null;
    private String photos64 = null;
    private String photos65 = null;
    /**
     * Compressed bitmaps for each slot. TaskThread writes them on a worker thread, the handler
     * reads them for upload, and the upload callback shows them once the server accepts the image.
     */
    private Bitmap temp_photos1 = null, temp_photos2 = null, temp_photos3 = null, temp_photos5 = null, temp_photos61 = null,
            temp_photos62 = null, temp_photos63 = null, temp_photos64 = null, temp_photos65 = null;
    /**
     * Holds the five attachment image views, which are added in order so that only the next empty
     * slot becomes visible.
     */
    private AutoLinearLayout fujian_ll;   //附件
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5;


    @Override
    public void setContentLayout() {
        // Permissions are requested before reading the extras, with request code 1; the result is
        // handled outside this class.
        setContentView(R.layout.activity_apply_shop_details2);
        requestPermission(new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        // The serialized extra is replaced by the shared Constant.shopCommit only when the marker
        // equals exactly "ok", so update mode edits the shared object directly.
        shopCommit = (ShopCommit) getIntent().getSerializableExtra("OBJECT_EXTRA");
        ok = getIntent().getStringExtra("STRING_EXTRA");
        if (!TextUtils.isEmpty(ok) && ok.equals("ok")) {
            shopCommit = Constant.shopCommit;
        }
    }
    @Override
    protected void onLeftClick(View view) {
        super.onLeftClick(view);
        if (!TextUtils.isEmpty(photos1)) {
            Constant.shopCommit.idcard_face = photos1;
        }
        if (!TextUtils.isEmpty(photos2)) {
            Constant.shopCommit.idcard_back = photos2;
        }
        if (!TextUtils.isEmpty(photos3)) {
            Constant.shopCommit.license_face = photos3;
        }
        if (!TextUtils.isEmpty(photos5)) {
            Constant.shopCommit.store_logo = photos5;
        }
        if (!TextUtils.isEmpty(photos61)) {
            Constant.shopCommit.ext_img1 = photos61;
        }
        if (!TextUtils.isEmpty(photos62)) {
            Constant.shopCommit.ext_img2 = photos62;
        }
        if (!TextUtils.isEmpty(photos63)) {
            Constant.shopCommit.ext_img3 = photos63;
        }
        if (!TextUtils.isEmpty(photos64)) {
            Constant.shopCommit.ext_img4 = photos64;
        }
        if (!TextUtils.isEmpty(photos65)) {
            Constant.shopCommit.ext_img5 = photos65;
        }
        Constant.isShopCommit = true;
        finish();
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "开店", "");
    }

    @Override
    public void initView() {
        // This activity is the click listener for the commit button and the four required image
        // slots, and performClick routes each tap by its view id.
        findViewById(R.id.commit_applyshop_tv).setOnClickListener(this);
        shop_img1 = (ImageView) findViewById(R.id.shop_img1);
        shop_img2 = (ImageView) findViewById(R.id.shop_img2);
        shop_img3 = (ImageView) findViewById(R.id.shop_img3);
        shop_img5 = (ImageView) findViewById(R.id.shop_img5);
        shop_img1.setOnClickListener(this);
        shop_img2.setOnClickListener(this);
        shop_img3.setOnClickListener(this);
        shop_img5.setOnClickListener(this);
        fujian_ll = (AutoLinearLayout) findViewById(R.id.fujian_ll);
        // Each attachment slot is inflated from the same image_item layout without a parent. It is
        // attached to fujian_ll below, in the order that the reveal logic in the upload callback
        // relies on.
        imageView1 = (ImageView) LayoutInflater.from(this).inflate(R.layout.image_item, null);
        imageView2 = (ImageView) LayoutInflater.from(this).inflate(R.layout.image_item, null);
        imageView3 = (ImageView) LayoutInflater.from(this).inflate(R.layout.image_item, null);
        imageView4 = (ImageView) LayoutInflater.from(this).inflate(R.layout.image_item, null);
        imageView5 = (ImageView) LayoutInflater.from(this).inflate(R.layout.image_item, null);
        // Only the first attachment slot starts visible. Each successful attachment upload reveals
        // the next one, so the user fills the slots in sequence.
        imageView1.setVisibility(View.VISIBLE);
        imageView2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);
        imageView4.setVisibility(View.GONE);
        imageView5.setVisibility(View.GONE);
        // Attachment slots use request codes 601 to 605, and onActivityResult maps them to
        // positions 61 to 65.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApplyShopDetails2Activity.this, TackPhotoActivity.class);
                startActivityForResult(intent, 601);
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApplyShopDetails2Activity.this, TackPhotoActivity.class);
                startActivityForResult(intent, 602);
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApplyShopDetails2Activity.this, TackPhotoActivity.class);
                startActivityForResult(intent, 603);
            }
        });
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApplyShopDetails2Activity.this, TackPhotoActivity.class);
                startActivityForResult(intent, 604);
            }
        });
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApplyShopDetails2Activity.this, TackPhotoActivity.class);
                startActivityForResult(intent, 605);
            }
        });
        fujian_ll.addView(imageView1);
        fujian_ll.addView(imageView2);
        fujian_ll.addView(imageView3);
        fujian_ll.addView(imageView4);
        fujian_ll.addView(imageView5);
        // The prefill runs for any non-empty marker, while setContentLayout switches shopCommit
        // only for "ok". These fields only restore file names; no bitmap is loaded into the image
        // views here.
        if (!TextUtils.isEmpty(ok)) {
            photos1 = Constant.shopCommit.idcard_face;
            photos2 = Constant.shopCommit.idcard_back;
            photos3 = Constant.shopCommit.license_face;
            photos5 = Constant.shopCommit.store_logo;
            photos61 = Constant.shopCommit.ext_img1;
            photos62 = Constant.shopCommit.ext_img2;
            photos63 = Constant.shopCommit.ext_img3;
            photos64 = Constant.shopCommit.ext_img4;
            photos65 = Constant.shopCommit.ext_img5;
        }
    }

    @Override
    public void performClick(View view) {
        super.performClick(view);
        switch (view.getId()) {
            case R.id.commit_applyshop_tv:
                // The four required images must all have a server file name before anything is
                // sent. The optional attachments are not checked.
                if (TextUtils.isEmpty(photos1) || TextUtils.isEmpty(photos2) || TextUtils.isEmpty(photos3) || TextUtils.isEmpty(photos5)) {
                    new HelpMessagesDialog(ApplyShopDetails2Activity.this).show("请检查图片是否上传");
                    return;
                }
                // The attachment fields are overwritten even when they are null, so shopCommit
                // ends up matching the current slots exactly.
                shopCommit.idcard_face = photos1;
                shopCommit.idcard_back = photos2;
                shopCommit.license_face = photos3;
                shopCommit.store_logo = photos5;
                shopCommit.ext_img1 = photos61;
                shopCommit.ext_img2 = photos62;
                shopCommit.ext_img3 = photos63;
                shopCommit.ext_img4 = photos64;
                shopCommit.ext_img5 = photos65;
                // A HashMap accepts null values, so any unset text field from the earlier step is
                // passed to storeProcess as null. How that is encoded depends on the request
                // definition.
                Map<String, String> storeInfo = new HashMap<>();
                storeInfo.put("key", AccountManagerUtils.getInstance().getUserkey());
                storeInfo.put("store_username", shopCommit.store_username);
                storeInfo.put("store_idcard", shopCommit.store_idcard);
                storeInfo.put("store_mobile", shopCommit.store_mobile);
                storeInfo.put("store_name", shopCommit.store_name);
                storeInfo.put("store_address_ext", shopCommit.store_address_ext);
                storeInfo.put("industry_id", shopCommit.industry_id);
                storeInfo.put("commission_percent", shopCommit.commission_percent);
                storeInfo.put("idcard_face", shopCommit.idcard_face);
                storeInfo.put("idcard_back", shopCommit.idcard_back);
                storeInfo.put("license_face", shopCommit.license_face);
                storeInfo.put("company_name", shopCommit.company_name);
                storeInfo.put("kefu_mobile", shopCommit.kefu_mobile);
                storeInfo.put("store_logo", shopCommit.store_logo);
                storeInfo.put("introduction", shopCommit.introduction);
                storeInfo.put("lat", shopCommit.lat);
                storeInfo.put("lon", shopCommit.lon);
                // isUpdate is "0" for a new application and "1" when the update marker is present.
                if (TextUtils.isEmpty(ok)) {
                    storeInfo.put("isUpdate", "0");
                } else {
                    storeInfo.put("isUpdate", "1");  //开店 更新
                }
                // Attachment keys are added only when their slot holds a name, so unused slots are
                // left out of the request.
                if (!TextUtils.isEmpty(shopCommit.ext_img1)) {
                    storeInfo.put("ext_img1", shopCommit.ext_img1);
                }
                if (!TextUtils.isEmpty(shopCommit.ext_img2)) {
                    storeInfo.put("ext_img2", shopCommit.ext_img2);
                }
                if (!TextUtils.isEmpty(shopCommit.ext_img3)) {
                    storeInfo.put("ext_img3", shopCommit.ext_img3);
                }
                if (!TextUtils.isEmpty(shopCommit.ext_img4)) {
                    storeInfo.put("ext_img4", shopCommit.ext_img4);
                }
                if (!TextUtils.isEmpty(shopCommit.ext_img5)) {
                    storeInfo.put("ext_img5", shopCommit.ext_img5);
                }
                storeApply(storeInfo);
                break;
            // Required slots use request codes 100, 200, 300 and 500, which map to positions 0, 1,
            // 2 and 4.
            case R.id.shop_img1:
                Intent intent1 = new Intent(this, TackPhotoActivity.class);
                startActivityForResult(intent1, 100);
                break;
            case R.id.shop_img2:
                Intent intent2 = new Intent(this, TackPhotoActivity.class);
                startActivityForResult(intent2, 200);
                break;
            case R.id.shop_img3:
                Intent intent3 = new Intent(this, TackPhotoActivity.class);
                startActivityForResult(intent3, 300);
                break;
            case R.id.shop_img5:
                Intent intent5 = new Intent(this, TackPhotoActivity.class);
                startActivityForResult(intent5, 500);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks do nothing. On RESULT_OK, the picker's "path" extra is read
        // and, if not empty, passed on with the slot position for its request code.
        if (Activity.RESULT_OK == resultCode) {
            String path = data.getStringExtra("path");
            switch (requestCode) {
                // Example: a result for request code 500 with a non-empty path starts compression
                // for position 4, which later uploads with type "3" and fills photos5 and
                // shop_img5.
                case 100:
                    if (!TextUtils.isEmpty(path)) {
                        setUploadImage(path, 0);
                    }
                    break;
                case 200:
                    if (!TextUtils.isEmpty(path)) {
                        setUploadImage(path, 1);
                    }
                    break;
                case 300:
                    if (!TextUtils.isEmpty(path)) {
                        setUploadImage(path, 2);
                    }
                    break;
                case 500:
                    if (!TextUtils.isEmpty(path)) {
                        setUploadImage(path, 4);
                    }
                    break;
                case 601:
                    if (!TextUtils.isEmpty(path)) {
                        setUploadImage(path, 61);
                    }
                    break;
                case 602:
                    if (!TextUtils.isEmpty(path)) {
                        setUploadImage(path, 62);
                    }
                    break;
                case 603:
                    if (!TextUtils.isEmpty(path)) {
                        setUploadImage(path, 63);
                    }
                    break;
                case 604:
                    if (!TextUtils.isEmpty(path)) {
                        setUploadImage(path, 64);
                    }
                    break;
                case 605:
                    if (!TextUtils.isEmpty(path)) {
                        setUploadImage(path, 65);
                    }
                    break;
            }
        }
    }

    /**
     * Starts a new TaskThread for each pick, so compression never blocks the main thread. Picking
     * again for the same slot starts another thread, and that thread overwrites the slot's temp
     * bitmap.
     */
    public void setUploadImage(String path, int i) {
        new TaskThread(path, i).start();
    }

    public void setUploadImage(Bitmap path, String type, final int i) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), BitmapAndStringUtils.saveCroppedImage(path));
        Call<BaseObjectType<NetWorkImages>> call = NetworkRequest.getInstance().uploadStoreImg(body, AccountManagerUtils.getInstance().getUserkey(), type);
        // ProgressRequestCallback takes the activity and a message string, and the subclass fills
        // in the response and failure callbacks.
        call.enqueue(new ProgressRequestCallback<BaseObjectType<NetWorkImages>>(this, getString(R.string.order_product_comment_imageupload)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType<NetWorkImages>> call, Response<BaseObjectType<NetWorkImages>> response) {
                if (response.body() != null) {
                    BaseObjectType<NetWorkImages> entity = response.body();
                    // Only error_code "0" counts as success. Any other code leaves the slot's
                    // previous file name and image unchanged.
                    if (entity != null && (TextUtils.equals(entity.error_code, "0"))) {
                        switch (i) {
                            case 0:
                                photos1 = entity.getObject().file_name;
                                if (temp_photos1 != null) {
                                    shop_img1.setImageBitmap(temp_photos1);
                                }
                                break;
                            case 1:
                                photos2 = entity.getObject().file_name;
                                if (temp_photos2 != null) {
                                    shop_img2.setImageBitmap(temp_photos2);
                                }
                                break;
                            case 2:
                                photos3 = entity.getObject().file_name;
                                if (temp_photos3 != null) {
                                    shop_img3.setImageBitmap(temp_photos3);
                                }
                                break;
                            case 4:
                                photos5 = entity.getObject().file_name;
                                if (temp_photos5 != null) {
                                    shop_img5.setImageBitmap(temp_photos5);
                                }
                                break;
                            // Attachment success shows the image in its own slot and reveals the
                            // following one. For example, a result for position 61 sets photos61,
                            // draws temp_photos61 in imageView1 and makes imageView2 visible;
                            // position 65 reveals nothing because it is the last slot.
                            case 61:
                                photos61 = entity.getObject().file_name;
                                if (temp_photos61 != null) {
                                    imageView1.setImageBitmap(temp_photos61);
                                    imageView2.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 62:
                                photos62 = entity.getObject().file_name;
                                if (temp_photos62 != null) {
                                    imageView2.setImageBitmap(temp_photos62);
                                    imageView3.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 63:
                                photos63 = entity.getObject().file_name;
                                if (temp_photos63 != null) {
                                    imageView3.setImageBitmap(temp_photos63);
                                    imageView4.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 64:
                                photos64 = entity.getObject().file_name;
                                if (temp_photos64 != null) {
                                    imageView4.setImageBitmap(temp_photos64);
                                    imageView5.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 65:
                                photos65 = entity.getObject().file_name;
                                if (temp_photos65 != null) {
                                    imageView5.setImageBitmap(temp_photos65);
                                }
                                break;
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
     * The handler is created while the activity is being constructed, so it runs handleMessage on
     * that thread's looper. It moves each finished compression back off the worker thread to start
     * the upload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // msg.what is the slot position, and each case pairs that slot's bitmap with a type
            // string: both ID card sides use "1", the licence "2", the logo "3" and every
            // attachment "4".
            switch (msg.what) {
                case 0:
                    setUploadImage(temp_photos1, "1", 0);
                    break;

                case 1:
                    setUploadImage(temp_photos2, "1", 1);
                    break;

                case 2:
                    setUploadImage(temp_photos3, "2", 2);
                    break;

                case 4:
                    setUploadImage(temp_photos5, "3", 4);
                    break;
                case 61:
                    setUploadImage(temp_photos61, "4", 61);
                    break;
                case 62:
                    setUploadImage(temp_photos62, "4", 62);
                    break;
                case 63:
                    setUploadImage(temp_photos63, "4", 63);
                    break;
                case 64:
                    setUploadImage(temp_photos64, "4", 64);
                    break;
                case 65:
                    setUploadImage(temp_photos65, "4", 65);
                    break;
            }
        }
    };

    /**
     * Worker that turns a picked file path into a compressed bitmap for one slot. It communicates
     * only through the shared temp_photos fields and the handler message.
     */
    class TaskThread extends Thread {

        String path;    //图片路径
        int position;

        TaskThread(String paths, int i) {
            path = paths;
            position = i;
        }

        @Override
        public void run() {
            try {
                // The position selects which temp bitmap field receives the result; a position
                // outside the listed cases stores nothing, and its message matches no handler
                // case.
                switch (position) {
                    case 0:
                        temp_photos1 = CompressedImages.getimage(path);
                        break;
                    case 1:
                        temp_photos2 = CompressedImages.getimage(path);
                        break;
                    case 2:
                        temp_photos3 = CompressedImages.getimage(path);
                        break;
                    case 4:
                        temp_photos5 = CompressedImages.getimage(path);
                        break;
                    case 61:
                        temp_photos61 = CompressedImages.getimage(path);
                        break;
                    case 62:
                        temp_photos62 = CompressedImages.getimage(path);
                        break;
                    case 63:
                        temp_photos63 = CompressedImages.getimage(path);
                        break;
                    case 64:
                        temp_photos64 = CompressedImages.getimage(path);
                        break;
                    case 65:
                        temp_photos65 = CompressedImages.getimage(path);
                        break;
                }
                // The short pause comes after the bitmap is written. Only InterruptedException is
                // caught, and the message is still sent after an interruption.
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Sending the position as the message code triggers the upload on the handler's
            // thread.
            handler.sendEmptyMessage(position);
        }
    }

    /**
     * Submits the full application map. A null body ends handling silently, and any non-"0"
     * error_code shows the server's message in a dialog while leaving the form open.
     */
    public void storeApply(Map<String, String> storeInfo) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().storeProcess(storeInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this, getResources().getString(R.string.loading_1)) {

            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() == null) {
                    return;
                }
                BaseObjectType<ShopSelect> entity = response.body();
                if (entity == null) {
                    return;
                }
                // On success the server message is shown, and the follow-up navigation waits until
                // the dialog is clicked.
                if (TextUtils.equals(entity.error_code, "0")) {
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(ApplyShopDetails2Activity.this);
                    messagesDialog.show(entity.msg);
                    messagesDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the success screen, then closes the matching earlier step
                            // through its static reference (the details activity for a new
                            // application, the update-details activity otherwise), and finally
                            // closes this activity.
                            Intent intent = new Intent(ApplyShopDetails2Activity.this,
                                    ApplyShopSuccessActivity.class);
                            startActivity(intent);
                            if (TextUtils.isEmpty(ok)) {
                                ApplyShopDetailsActivity.mApplyShopDetailsActivity.finish();
                            } else {
                                ApplyShopUpdateDetailsActivity.mApplyShopUpdateDetailsActivity.finish();
                            }
                            finish();
                        }
                    });
                } else {
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(ApplyShopDetails2Activity.this);
                    messagesDialog.show(entity.msg);
                }

            }

            // A network failure shows a short toast, and the form stays as it was.
            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {
                showShortToast("提交失败，请检查网络后重试");
            }

        });
    }
}
