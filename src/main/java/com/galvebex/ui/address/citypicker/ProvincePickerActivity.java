package com.galvebex.ui.address.citypicker;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvebex.R;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.TextHeaderActivity;

import retrofit2.Call;
import retrofit2.Response;

/**
 * First step of the province, city, district picker. Lists the provinces, opens the city picker
 * for the chosen one and returns its result: "provinceID", "cityID", "areaID" and the joined
 * "area" text.
 */
public class ProvincePickerActivity extends TextHeaderActivity {

    private ProvinceAdapter provinceAdapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_province_picker);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "选择省份");
    }

    @Override
    public void initView() {
        ListView province_lv = (ListView) findViewById(R.id.province_lv);
        provinceAdapter = new ProvinceAdapter(this);
        province_lv.setAdapter(provinceAdapter);
        province_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area province = provinceAdapter.getItem(position);
                // The city picker takes the province ID as "areaID" and starts the display text
                // with the province name.
                Intent intent = new Intent(ProvincePickerActivity.this, getCityPicker());
                intent.putExtra("areaID", province.area_id);
                intent.putExtra("area", province.area_name);
                // 100 is the request code checked in onActivityResult.
                startActivityForResult(intent, 100);
            }
        });
        loadProvince();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city picker already returns all three levels; they are passed up unchanged.
        if (Activity.RESULT_OK == resultCode && requestCode == 100) {
            Intent intent = new Intent();
            intent.putExtra("provinceID", data.getStringExtra("provinceID"));
            intent.putExtra("cityID", data.getStringExtra("cityID"));
            intent.putExtra("areaID", data.getStringExtra("areaID"));
            intent.putExtra("area", data.getStringExtra("area"));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The city step that follows this list.
     */
    protected Class<? extends Activity> getCityPicker() {
        return CityPickerActivity.class;
    }

    /**
     * Asks for the top level of the area tree; area ID "0" is its parent.
     */
    protected Call<BaseObjectType<AreEntity>> getProvinceCall() {
        return NetworkRequest.getInstance().getAreaList("0");
    }

    private void loadProvince() {
        // The progress dialog covers the load. A failed call leaves the list empty and shows no
        // message.
        getProvinceCall().enqueue(new ProgressRequestCallback<BaseObjectType<AreEntity>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<AreEntity>> call, Response<BaseObjectType<AreEntity>> response) {
                BaseObjectType<AreEntity> entity = response.body();
                // A null body, as Retrofit gives for a non-2xx response, shows nothing.
                if (entity == null) {
                    return;
                }
                // Only SUCCESS_CODE fills the list, and only when datas is present. FAILURE_CODE
                // shows the server's error, and any other code is ignored.
                if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                    if (entity.datas != null) {
                        provinceAdapter.notifiData(entity.datas.area_list);
                    }
                } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                    // Uses the activity, not the anonymous callback, as the dialog's context.
                    HelpMessagesDialog messagesDialog = new HelpMessagesDialog(ProvincePickerActivity.this);
                    messagesDialog.show(entity.getObject().error);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<AreEntity>> call, Throwable t) {
            }
        });
    }
}
