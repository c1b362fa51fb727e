/*
 * Shows cities under letter headers. setData scans the list once and records, for each index
 * letter, the position of the first city whose pinyin gives that letter. getView shows the header
 * only on that row, and getLetterPosition lets a caller jump to a letter's group. A tap on a city
 * name goes to the listener set through setOnCityClickListener, if one is set. Rows are recycled
 * through a holder in the view tag.
 */
package com.galvebex.citypicker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.citypicker.model.City;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按拼音首字母分组的城市列表：每组第一行显示索引字母，点击一行回调 OnCityClickListener。
 * The list must already be sorted by the first letter of the pinyin.
 */
public class CityListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<City> mCities;
    /**
     * Index letter ("A"–"Z", or "#" for a pinyin not starting with a letter) to its first row.
     */
    private Map<String, Integer> letterIndexes = new HashMap<>();
    private OnCityClickListener onCityClickListener;

    public CityListAdapter(Context context, List<City> cities) {
        this.layoutInflater = LayoutInflater.from(context);
        // Runs setData, so the list must not be null and the letter index is ready before the
        // first getView.
        setData(cities);
    }

    /**
     * Takes the (sorted) list, rebuilds the letter index and redraws the rows.
     */
    public void setData(List<City> cities) {
        this.mCities = cities;
        // Cleared so letters from an earlier list cannot point at rows of the new one.
        letterIndexes.clear();
        for (int i = 0; i < cities.size(); i++) {
            String letter = getLetter(cities.get(i).getPinyin());
            // Only the first occurrence counts: for pinyins "baoding", "beijing", "chengdu" the
            // map becomes B→0 and C→2.
            if (!letterIndexes.containsKey(letter)) {
                letterIndexes.put(letter, i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * First row filed under the letter, or -1 when no city starts with it.
     */
    public int getLetterPosition(String letter) {
        Integer position = letterIndexes.get(letter);
        // With that map, "D" gives -1 and "C" gives 2.
        return position == null ? -1 : position;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    @Override
    public int getCount() {
        return mCities.size();
    }

    @Override
    public City getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row keeps the layout
            // parameters written in its layout.
            convertView = layoutInflater.inflate(R.layout.city_list_item_layout, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.city_letter_tv);
            holder.name = (TextView) convertView.findViewById(R.id.city_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final City city = mCities.get(position);
        String letter = getLetter(city.getPinyin());
        // The letter header shows only on the first row of its group.
        if (getLetterPosition(letter) == position) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(letter);
        } else {
            // Reset on every bind, because a recycled row may still show its previous position's
            // header; GONE leaves no empty space.
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setText(city.getName());
        // Only the name view takes taps. The listener captures this bind's position and city, and
        // a new listener replaces it when the row is rebound.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the rows were drawn still
                // receives taps.
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(position, city);
                }
            }
        });
        return convertView;
    }

    /**
     * The first character is upper-cased. It is returned if it falls in A–Z; anything else gives
     * "#". For example, "xian" gives "X", "1abc" gives "#", and an empty or null pinyin gives "#".
     */
    private static String getLetter(String pinyin) {
        if (!TextUtils.isEmpty(pinyin)) {
            char c = Character.toUpperCase(pinyin.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    private static class ViewHolder {
        TextView letter;
        TextView name;
    }

    public interface OnCityClickListener {
        /**
         * Receives the tapped row's position and the city shown on it.
         */
        void onCityClick(int index, City city);
    }
}
