/*
 * Shows the cities under one parent region and lets the user pick one, relaying the chosen ids and
 * text back to the caller. onCreate reads the parent id and display text from the intent, builds
 * the list and letter bar in initView, then loadCity requests the child regions. A worker thread
 * turns each Area into a City with pinyin, sorts them by first pinyin letter and posts the list to
 * handler, which fills mAllCities on the main thread. Tapping a city either returns at once or
 * opens AreaPickerActivity with request code 100, and onActivityResult merges that screen's result
 * with this one's id and returns it.
 */
package com.galvebex.ui.address.citypicker;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CityPickerActivity extends Activity {

    /**
     * Display text built so far, such as a province name; each tap appends a space and the chosen
     * name.
     */
    private String area;
    /**
     * Id of the parent region whose children are listed; it is sent as the request parameter and
     * echoed back as provinceID.
     */
    private String areaID;
    /**
     * Selects the tap branch: true returns the tapped city directly, false opens
     * AreaPickerActivity for one more level.
     */
    private boolean isArea = false;
    /**
     * Backing list shared with mCityAdapter; it starts empty and is filled only by handler.
     */
    private List<City> mAllCities;
    private CityListAdapter mCityAdapter;
    private ListView mListView;
    private SideLetterBar mLetterBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        // Both extras must be set by the caller; a missing area would make the later concatenation
        // produce text starting with "null".
        areaID = getIntent().getStringExtra("areaID");
        area = getIntent().getStringExtra("area");
        initView();
        // initView must run first, because the load result is written into mAllCities and
        // mCityAdapter created there.
        loadCity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the startActivityForResult call in the tap listener; any other
        // code or a cancelled result leaves this picker open.
        if (Activity.RESULT_OK == resultCode && requestCode == 100) {
            Intent intent = new Intent();
            // provinceID is this screen's own parent id, while cityID, areaID and area are copied
            // from the next level's result, so the caller receives all of them in one intent.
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
                // In this branch the tapped id is returned as cityID and no areaID extra is set.
                if (isArea) {
                    Intent intent = new Intent();
                    intent.putExtra("provinceID", areaID);
                    intent.putExtra("cityID", city.getId());
                    // With area "Guangdong" and a tapped "Shenzhen" the returned text is
                    // "Guangdong Shenzhen".
                    intent.putExtra("area", area + " " + city.getName());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(CityPickerActivity.this, AreaPickerActivity.class);
                    intent.putExtra("areaID", city.getId());
                    intent.putExtra("area", area + " " + city.getName());
                    // Code 100 is what onActivityResult checks to recognise this screen's result.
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
                // Maps the touched letter to a row index through the adapter and scrolls the list
                // to it.
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });
        // A second listener on the same view replaces the one set above; both just finish.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch the adapter; the
     * worker thread only sends messages to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 marks a sorted city list in obj; other codes are ignored.
            if (msg.what == 0) {
                // Appends rather than replaces, so a second delivery would add every city again.
                mAllCities.addAll((ArrayList<City>) msg.obj);
                mCityAdapter.setData(mAllCities);
            }
        }
    };

    private void loadCity() {
        // Requests the children of areaID through getAreaList; the response arrives asynchronously
        // in the callback below.
        Call<BaseObjectType<AreEntity>> call = NetworkRequest.getInstance().getAreaList(areaID);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<AreEntity>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<AreEntity>> call, Response<BaseObjectType<AreEntity>> response) {
                // Only a non-null body is read; a null body changes nothing.
                if (response.body() != null) {
                    BaseObjectType<AreEntity> entity = response.body();
                    if (entity == null) {
                        return;
                    }
                    // Success builds the list, FAILURE_CODE shows the server's error text in a
                    // dialog, and any other code is ignored.
                    if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                        final List<Area> datas = entity.datas.area_list;
                        if (datas != null) {
                            // Pinyin conversion and sorting run on a new thread, and the result
                            // reaches the UI only through handler.
                            new Thread(new Runnable() {    //创建子线程（非主线程）
                                @Override
                                public void run() {
                                    List<City> temps = new ArrayList<>();
                                    for (Area province : datas) {
                                        City city = new City();
                                        city.setId(province.area_id);
                                        city.setName(province.area_name);
                                        String pinyin = PinyinUtils.getPinYin(province.area_name);
                                        // Rewritten so this name is grouped and sorted under C
                                        // rather than Z.
                                        if(TextUtils.equals(pinyin,"zhongqing")){
                                            pinyin = "chongqing";
                                        }
                                        city.setPinyin(pinyin);
                                        temps.add(city);
                                    }
                                    // Sorting follows the loop because every pinyin must be set
                                    // before comparison.
                                    Collections.sort(temps, new CityComparator());
                                    Message message = Message.obtain();
                                    message.obj = temps;
                                    message.what = 0;
                                    handler.sendMessage(message);
                                }
                            }).start();

                        }
                    } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                        HelpMessagesDialog messagesDialog = new HelpMessagesDialog(CityPickerActivity.this);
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
     * Orders cities by the first pinyin character only; Collections.sort is stable, so "beijing"
     * and "baoding" both compare as "b" and keep their response order.
     */
    private class CityComparator implements Comparator<City> {

        @Override
        public int compare(City lhs, City rhs) {
            // Each pinyin needs at least one character, as substring(0, 1) throws on an empty
            // string.
            String a = lhs.getPinyin().substring(0, 1);
            String b = rhs.getPinyin().substring(0, 1);
            return a.compareTo(b);
        }

    }



}
