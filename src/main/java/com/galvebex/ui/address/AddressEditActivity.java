/*
 * Form for creating or updating one delivery address. initTitleBar reads the "TYPE" extra (ADD by
 * default) and must run before initView, which checks type; when type is 2 the fields and region
 * ids are prefilled from the addre passed as "OBJECT_EXTRA". Tapping the area field launches
 * ProvincePickerActivity, and its result replaces the area label and the province, city and area
 * ids. The header's save button validates the form and sends it to editAddress or setAddress. On
 * the success code the activity returns RESULT_OK and finishes; on the failure code the server's
 * error is shown in a dialog.
 */
package com.galvebex.ui.address;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.AddressId;
import com.galvebex.module.Constant;
import com.galvebex.module.address.addre;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.address.citypicker.ProvincePickerActivity;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AddressEditActivity extends TextHeaderActivity {
    private TextView areaView;
    /**
     * Ordinal of Constant.AddressType from the intent; the value 2 selects prefill in initView and
     * the update request in addAddress.
     */
    private int type;
    private EditText nameView;
    private EditText phoneView;
    private EditText addressView;

    private String area;
    /**
     * Region ids are null until they are prefilled or chosen in the picker, and are sent as empty
     * strings while still null.
     */
    private String areaID;
    private String cityID;
    private String provinceID;
    /**
     * Server id of the address being edited; set only when type is 2 and sent only with the update
     * request.
     */
    private String addressId;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.address_edit);
    }

    @Override
    public void initTitleBar() {

        type = getIntent().getIntExtra("TYPE", Constant.AddressType.ADD.ordinal());
        initHeaderStyle(TextHeaderActivity.HeaderStyle.BOTH, getString(type == Constant.AddressType.EDIT.ordinal() ? R.string.title_address_edit : R.string.title_address_create), "保存");
        right.setTextColor(ContextCompat.getColor(this, R.color.colorTheme2));
        right.setTextSize(14f);

    }

    @Override
    public void initView() {

        areaView = (TextView) findViewById(R.id.area_tv);
        areaView.setOnClickListener(this);

        nameView = (EditText) findViewById(R.id.name_tv);
        phoneView = (EditText) findViewById(R.id.phone_tv);
        addressView = (EditText) findViewById(R.id.address_tv);


        if (type == 2) {
            // If the caller put no addre under "OBJECT_EXTRA", itemModule is null and the field
            // reads below throw a NullPointerException.
            addre itemModule = (addre) getIntent().getSerializableExtra("OBJECT_EXTRA");

            provinceID = itemModule.province_id;
            cityID = itemModule.city_id;
            areaID = itemModule.area_id;
            addressId= itemModule.address_id;

            nameView.setText(itemModule.true_name);
            phoneView.setText(itemModule.mob_phone);

            areaView.setText(itemModule.area_info);
            addressView.setText(itemModule.address);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.area_tv:
                Intent intent = new Intent(this, ProvincePickerActivity.class);
                // Request code 100 is the one onActivityResult matches to read the picked region.
                startActivityForResult(intent, 100);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // All three ids are overwritten with whatever the picker returned, but the label
                // changes only when the returned area text is non-empty.
                area = data.getStringExtra("area");
                provinceID = data.getStringExtra("provinceID");
                cityID = data.getStringExtra("cityID");
                areaID = data.getStringExtra("areaID");
                if (!TextUtils.isEmpty(area)) {
                    areaView.setText(area);
                }
            }
        }
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        addAddress();
    }

    private void addAddress() {

        // Checks run in order: name, phone, phone format, area, address, address length. The first
        // failure shows its toast and returns, so no request is sent.
        String name = nameView.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showShortToast(getString(R.string.tips_address_empty_name));
            return;
        }

        String phone = phoneView.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showShortToast(getString(R.string.tips_address_empty_phone));
            return;
        }

        if (!StringUtils.isMobileNO(phone)) {
            showShortToast(getString(R.string.hint_valid_telephone_text));
            return;
        }

        // This local shadows the area field and reads the label actually on screen, whether it
        // came from prefill or the picker.
        String area = areaView.getText().toString();
        if (TextUtils.isEmpty(area)) {
            showShortToast(getString(R.string.tips_address_empty_area_name));
            return;
        }

        String address = addressView.getText().toString();
        if (TextUtils.isEmpty(address)) {
            showShortToast(getString(R.string.tips_address_empty_address_name));
            return;
        }

        // Only the lower bound is enforced here: "Room5" (5 characters) is rejected, while "Room
        // 5" (6 characters) passes.
        if (address.length() < 6) {
            showShortToast("收货人地址最少6个字，最多不能超过60个字");
            return;
        }

        Map<String, Object> addrInfo = new HashMap<>();
        addrInfo.put("key", AccountManagerUtils.getInstance().getUserkey());
        addrInfo.put("true_name", name);
        addrInfo.put("mob_phone", phone);
        // Null ids become empty strings so the map holds no nulls. Keys must match the server's
        // parameter names: provinceID here, but city_id and area_id below.
        addrInfo.put("provinceID", provinceID == null ? "" : provinceID);
        addrInfo.put("city_id", cityID == null ? "" : cityID);
        addrInfo.put("area_id", areaID == null ? "" : areaID);
        addrInfo.put("address", address);
        addrInfo.put("area_info", area);
        // Every address saved from this form is sent with is_default set to "1".
        addrInfo.put("is_default", "1");

        // The same literal 2 as in initView picks the update path, which adds address_id to the
        // otherwise identical parameters.
        if (type == 2) {
            addrInfo.put("address_id", addressId);
            editAddress(addrInfo);
        } else {
            setAddress(addrInfo);
        }
    }

    /**
     * 新增地址
     */

    public void setAddress(Map<String, Object> addrInfo) {
        Call<BaseObjectType<AddressId>> call = NetworkRequest.getInstance().setAddress(addrInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<AddressId>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<AddressId>> call, Response<BaseObjectType<AddressId>> response) {
                // Only SUCCESS_CODE and FAILURE_CODE are acted on; a null body or any other code
                // leaves the form open with no message.
                if (response.body() != null) {
                    BaseObjectType<AddressId> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {

                            showShortToast("地址新增成功");

                            // RESULT_OK is what makes AddressActivity reload its list once this
                            // activity finishes.
                            AddressEditActivity.this.setResult(Activity.RESULT_OK);
                            finish();

                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AddressEditActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            // Network failures are ignored here, so the form simply stays open.
            @Override
            public void onFailureCallback(Call<BaseObjectType<AddressId>> call, Throwable t) {
            }
        });
    }


    /**
     * 更新地址
     */

    public void editAddress(Map<String, Object> addrInfo) {
        Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().editAddress(addrInfo);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
                // Same handling as setAddress, except that the response is typed as EfficacyCode
                // and the success toast reports an update.
                if (response.body() != null) {
                    BaseObjectType<EfficacyCode> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {

                            showShortToast("地址更新成功");

                            AddressEditActivity.this.setResult(Activity.RESULT_OK);
                            finish();

                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AddressEditActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<EfficacyCode>> call, Throwable t) {
            }
        });
    }

}
