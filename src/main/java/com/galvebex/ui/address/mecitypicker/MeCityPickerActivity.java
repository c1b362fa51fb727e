/*
 * Middle level of a picker chain: lists the cities under the province id it receives. onCreate
 * reads that id and the display text, initView wires the list, letter bar and tap listener, and
 * loadCity calls getMeAreaList with the id and "2". A worker thread turns each Area into a City
 * with pinyin, sorts by first letter and posts the list to handler for the main thread. With
 * isArea false a tap opens MeAreaPickerActivity with request code 100, whose result
 * onActivityResult merges with this screen's id and returns to the caller.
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

public class MeCityPickerActivity extends Activity {

    /**
     * Text chosen so far, such as the province name; the tapped city's name is appended after a
     * space.
     */
    private String area;
    /**
     * Province id used as the request parameter and returned as provinceID.
     */
    private String areaID;
    /**
     * Decides the tap branch: true returns the city here, false goes on to MeAreaPickerActivity.
     */
    private boolean isArea = false;
    /**
     * Shared with mCityAdapter; it starts empty and grows only in handler.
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
        loadCity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 100 with RESULT_OK finishes this screen; leaving MeAreaPickerActivity without
        // a choice keeps this list open.
        if (Activity.RESULT_OK == resultCode && requestCode == 100) {
            Intent intent = new Intent();
            // MeAreaPickerActivity returns cityID as the id this screen passed and areaID as the
            // tapped area, so with provinceID added here the caller gets all three ids plus the
            // full text.
            intent.putExtra("provinceID", areaID);
            intent.putExtra("cityID", data.getStringExtra("cityID"));
            intent.putExtra("areaID", data.getStringExtra("areaID"));
            intent.putExtra("area", data.getStringExtra("area"));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void initView() {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("选择城市");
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
                // In this branch no areaID extra is set; the tapped id goes out as cityID.
                if (isArea) {
                    Intent intent = new Intent();
                    intent.putExtra("provinceID", areaID);
                    intent.putExtra("cityID", city.getId());
                    intent.putExtra("area", area + " " + city.getName());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(MeCityPickerActivity.this, MeAreaPickerActivity.class);
                    // The tapped city's id becomes MeAreaPickerActivity's areaID extra, which it
                    // later returns as cityID.
                    intent.putExtra("areaID", city.getId());
                    // With area "Guangdong" and city "Shenzhen" the next screen receives
                    // "Guangdong Shenzhen".
                    intent.putExtra("area", area + " " + city.getName());
                    startActivityForResult(intent, 100);
                }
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
                // Finds the row for the touched letter and scrolls the list there.
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });
        // Overrides the earlier back listener with the same behaviour.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Bound to the main thread at construction, so the adapter is only updated there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Appends to the existing list; a second message would duplicate every entry.
                mAllCities.addAll((ArrayList<City>) msg.obj);
                mCityAdapter.setData(mAllCities);
            }
        }
    };

    private void loadCity() {
        // "2" here versus "3" in MeAreaPickerActivity is the only difference between their
        // requests.
        Call<BaseObjectType<AreEntity>> call = NetworkRequest.getInstance().getMeAreaList(areaID,"2");
        call.enqueue(new ProgressRequestCallback<BaseObjectType<AreEntity>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<AreEntity>> call, Response<BaseObjectType<AreEntity>> response) {
                // A null body, an unknown code or a null area_list leaves the list empty.
                if (response.body() != null) {
                    BaseObjectType<AreEntity> entity = response.body();
                    if (entity == null) {
                        return;
                    }
                    if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                        final List<Area> datas = entity.datas.area_list;
                        if (datas != null) {
                            // Conversion and sorting happen on this worker thread; its only link
                            // back is handler.sendMessage.
                            new Thread(new Runnable() {    //创建子线程（非主线程）
                                @Override
                                public void run() {
                                    List<City> temps = new ArrayList<>();
                                    for (Area province : datas) {
                                        City city = new City();
                                        city.setId(province.area_id);
                                        city.setName(province.area_name);
                                        String pinyin = PinyinUtils.getPinYin(province.area_name);
                                        // Moves this name to C so it is indexed and sorted with
                                        // other C entries.
                                        if(TextUtils.equals(pinyin,"zhongqing")){
                                            pinyin = "chongqing";
                                        }
                                        city.setPinyin(pinyin);
                                        temps.add(city);
                                    }
                                    // Sorting needs every pinyin set, so it follows the full loop.
                                    Collections.sort(temps, new CityComparator());
                                    Message message = Message.obtain();
                                    message.obj = temps;
                                    message.what = 0;
                                    handler.sendMessage(message);
                                }
                            }).start();

                        }
                    } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                        // The server's error text is shown in a dialog owned by this activity.
                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(MeCityPickerActivity.this);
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
     * Sorts on the first pinyin letter only; equal letters compare as 0, so the stable sort keeps
     * the response order within a letter, and an empty pinyin would throw from substring.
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
