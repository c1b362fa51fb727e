/*
 * Last step of region picking: lists the areas under the id passed as "areaID" and returns the
 * chosen one. onCreate reads the extras, builds the list and letter bar, and then requests
 * getAreaList. On success, a background thread turns each Area into a City with pinyin, sorts the
 * list by first pinyin letter and posts it to the handler, which appends it on the main thread.
 * Tapping a row returns RESULT_OK with the incoming id as "cityID", the tapped id as "areaID" and
 * the label extended by the tapped name.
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

public class AreaPickerActivity extends Activity {

    private CityListAdapter mCityAdapter;
    private ListView mListView;
    private List<City> mAllCities;
    private SideLetterBar mLetterBar;
    /**
     * Parent id whose child areas are requested; it is passed back to the caller as "cityID".
     */
    private String areaID;
    /**
     * Label built by earlier picker steps. A null value would be concatenated as the text "null"
     * in the returned label.
     */
    private String area;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);

        areaID = getIntent().getStringExtra("areaID");
        area = getIntent().getStringExtra("area");

        // initView must run first: it creates mAllCities and the adapter, which the handler fills
        // once loading finishes.
        initView();
        loadCity();
    }

    private void initView() {

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择地区");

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
            public void onCityClick(int position, City city) {

                Intent intent = new Intent();
                // The parent id received as "areaID" is returned as "cityID", and the tapped row's
                // id becomes the new "areaID".
                intent.putExtra("cityID", areaID);
                intent.putExtra("areaID", city.getId());
                // Example: if area is "P C" and the tapped name is "D", the returned label is "P C
                // D".
                intent.putExtra("area", area + " " + city.getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.listview_all_city);
        mListView.setAdapter(mCityAdapter);

        TextView letterOverlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(letterOverlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {

            @Override
            public void onLetterChanged(String letter) {
                // The adapter maps the letter to its first row, and setSelection scrolls the list
                // to that row.
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    private void loadCity() {

        Call<BaseObjectType<AreEntity>> call = NetworkRequest.getInstance().getAreaList(areaID);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<AreEntity>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<AreEntity>> call, Response<BaseObjectType<AreEntity>> response) {
                if (response.body() != null) {
                    BaseObjectType<AreEntity> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {

                            // A null area_list skips loading entirely, leaving the list empty with
                            // no message.
                            final List<Area> datas = entity.datas.area_list;
                            if (datas != null) {

                                // Conversion and sorting run off the main thread; the result goes
                                // back through the handler, because the list and adapter must be
                                // updated on the main thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<City> temps = new ArrayList<>();
                                        for (Area area : datas) {

                                            City city = new City();
                                            city.setId(area.area_id);
                                            city.setName(area.area_name);

                                            String pinyin = PinyinUtils.getPinYin(area.area_name);
                                            // A converted pinyin of "zhongqing" is replaced with
                                            // "chongqing", so that entry is filed under C instead
                                            // of Z.
                                            if(TextUtils.equals("zhongqing",pinyin)){
                                                pinyin = "chongqing";
                                            }
                                            city.setPinyin(pinyin);
                                            temps.add(city);
                                        }

                                        //按拼音首字母排序
                                        Collections.sort(temps, new CityComparator());

                                        Message message = Message.obtain();
                                        message.obj = temps;
                                        // what 0 is the only case the handler acts on.
                                        message.what = 0;
                                        handler.sendMessage(message);
                                    }
                                }).start();
                            }

                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(AreaPickerActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }
            @Override
            public void onFailureCallback(Call<BaseObjectType<AreEntity>> call, Throwable t) {

            }
        });
    }


    /**
     * Created while the activity is constructed, so it handles messages on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // Appends to the list rather than replacing it; the adapter is then given the
                    // same list.
                    mAllCities.addAll((ArrayList<City>) msg.obj);
                    mCityAdapter.setData(mAllCities);
                    break;
            }
        }
    };

    private class CityComparator implements Comparator<City> {
        @Override
        public int compare(City lhs, City rhs) {

            // Only first letters are compared, so "beijing" and "baoding" tie at "b". An empty or
            // null pinyin would throw here.
            String a = lhs.getPinyin().substring(0, 1);
            String b = rhs.getPinyin().substring(0, 1);
            return a.compareTo(b);
        }
    }
}
