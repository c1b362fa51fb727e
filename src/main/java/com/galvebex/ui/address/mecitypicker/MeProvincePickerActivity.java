package com.galvebex.ui.address.mecitypicker;

import android.app.Activity;

import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.ui.address.citypicker.AreEntity;
import com.galvebex.ui.address.citypicker.ProvincePickerActivity;

import retrofit2.Call;

/**
 * Province step of the "me" picker flow: the same list as ProvincePickerActivity, loaded with
 * getMeAreaList and followed by MeCityPickerActivity.
 */
public class MeProvincePickerActivity extends ProvincePickerActivity {

    /**
     * Keeps the "me" flow on its own city step. Without this override, the base city picker would
     * follow.
     */
    @Override
    protected Class<? extends Activity> getCityPicker() {
        return MeCityPickerActivity.class;
    }

    /**
     * Level "1" with parent "0" asks for the provinces; the city and district steps use "2" and
     * "3".
     */
    @Override
    protected Call<BaseObjectType<AreEntity>> getProvinceCall() {
        return NetworkRequest.getInstance().getMeAreaList("0", "1");
    }
}
