/*
 * Last level of the picker chain started by MeCityPickerActivity: lists the areas under the city
 * id it receives and returns the tapped one. onCreate reads the city id and display text, initView
 * sets up the list, letter bar and tap listener, then loadCity calls getMeAreaList with that id
 * and "3". A worker thread converts and sorts the results by first pinyin letter and posts them to
 * handler, which fills the shared list on the main thread. A tap sets the result with cityID,
 * areaID and the extended text and finishes, and MeCityPickerActivity reads it in
 * onActivityResult.
 */
package com.galvebex.ui.address.mecitypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.citypicker.adapter.CityListAdapter;
import com.galvebex.citypicker.model.City;
import com.galvebex.citypicker.utils.PinyinUtils;
import com.galvebex.citypicker.view.SideLetterBar;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.address.citypicker.AreEntity;
import com.galvebex.ui.address.citypicker.Area;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MeAreaPickerActivity extends Activity {

    /**
     * Text chosen so far, such as province and city names; the tapped area's name is appended
     * after a space.
     */
    private String area;
    /**
     * Id of the city whose areas are shown; it is the request parameter and is returned as cityID.
     */
    private String areaID;
    /**
     * Starts empty, is shared with mCityAdapter, and is filled only on the main thread by handler.
     */
    private List<City> mAllCities;
    private CityListAdapter mCityAdapter;
    private ListView mListView;
    private SideLetterBar mLetterBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        areaID = getIntent().getStringExtra("areaID");
        area = getIntent().getStringExtra("area");
        initView();
        // Runs after initView so the list and adapter exist when the load result arrives.
        loadCity();
    }

    private void initView() {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("选择地区");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAllCities = new ArrayList<>();
        mCityAdapter = new CityListAdapter(this, mAllCities);
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int index, City city) {
                Intent intent = new Intent();
                // Keys match what MeCityPickerActivity reads: the received id becomes cityID and
                // the tapped one areaID, so tapping "Nanshan" under "Guangdong Shenzhen" returns
                // "Guangdong Shenzhen Nanshan".
                intent.putExtra("cityID", areaID);
                intent.putExtra("areaID", city.getId());
                intent.putExtra("area", area + " " + city.getName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.listview_all_city);
        mListView.setAdapter(mCityAdapter);
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Scrolls to the adapter's row for the touched letter.
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });
        // Replaces the back listener set above with one that also just finishes.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Built on the main thread, so handleMessage may update the adapter; the loader thread never
     * touches the list directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Adds to the existing list and hands it back to the adapter; repeated messages
                // would append duplicates.
                mAllCities.addAll((ArrayList<City>) msg.obj);
                mCityAdapter.setData(mAllCities);
            }
        }
    };

    private void loadCity() {
        // The second argument is "3" here and "2" in MeCityPickerActivity; it is passed as is to
        // getMeAreaList.
        Call<BaseObjectType<AreEntity>> call = NetworkRequest.getInstance().getMeAreaList(areaID, "3");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<AreEntity>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<AreEntity>> call, Response<BaseObjectType<AreEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<AreEntity> entity = response.body();
                    if (entity == null) {
                        return;
                    }
                    // On success the list is built; FAILURE_CODE shows the error text in a dialog;
                    // other codes and a null body change nothing.
                    if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                        final List<Area> datas = entity.datas.area_list;
                        if (datas != null) {
                            // Keeps pinyin conversion and sorting off the main thread; only the
                            // finished list crosses back, via handler.
                            new Thread(new Runnable() {    //创建子线程（非主线程）
                                @Override
                                public void run() {
                                    List<City> temps = new ArrayList<>();
                                    for (Area province : datas) {
                                        City city = new City();
                                        city.setId(province.area_id);
                                        city.setName(province.area_name);
                                        String pinyin = PinyinUtils.getPinYin(province.area_name);
                                        // Rewritten so this name is grouped and sorted under C.
                                        if(TextUtils.equals(pinyin,"zhongqing")){
                                            pinyin = "chongqing";
                                        }
                                        city.setPinyin(pinyin);
                                        temps.add(city);
                                    }
                                    Collections.sort(temps, new CityComparator());
                                    Message message = Message.obtain();
                                    message.obj = temps;
                                    message.what = 0;
                                    // Message.obtain reuses a pooled message; what 0 is the only
                                    // code handler acts on.
                                    handler.sendMessage(message);
                                }
                            }).start();

                        }
                    } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(MeAreaPickerActivity.this);
                        messagesDialog.show(entity.getObject().error);
                    }

                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<AreEntity>> call, Throwable t) {
            }
        });
    }



    /**
     * Compares only the first pinyin letter; stable sorting keeps same-letter entries in response
     * order, and an empty pinyin makes substring(0, 1) throw.
     */
    private class CityComparator implements Comparator<City> {

        @Override
        public int compare(City lhs, City rhs) {
            String a = lhs.getPinyin().substring(0, 1);
            String b = rhs.getPinyin().substring(0, 1);
            return a.compareTo(b);
        }

    }



}
