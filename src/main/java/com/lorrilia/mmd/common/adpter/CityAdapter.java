/*
 * Backs a city list in which a row whose pinyin is all digits renders as a grid of hot cities
 * through CityGridAdapter, and every other row renders as a city name under a letter header. The
 * header shows only where the first letter of the pinyin changes from the row before. The
 * constructor fills letterPositions once, mapping each header letter to its first row so a side
 * index can jump there. toLetter drives both that map and the headers, which keeps them in step.
 * Taps from either kind of row reach the single CityClickListener, and only once one has been set.
 */
package com.lorrilia.mmd.common.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.home.City;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CityAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<City> cities;
    private List<City> hotCities;
    private String selectedCity;
    private CityClickListener listener;

    /**
     * Maps each header label to the first row index carrying it. It is filled only in the
     * constructor, so it does not follow later changes to the cities list.
     */
    private Map<String, Integer> letterPositions;

    public CityAdapter(Context context, String selectedCity, List<City> cities, List<City> hotCities) {
        this.context = context;
        this.cities = cities;
        this.hotCities = hotCities;
        this.selectedCity = selectedCity;
        letterPositions = new HashMap<>();
        inflater = LayoutInflater.from(context);

        buildLetterIndex();
    }

    public void setSelectedCity(String selectedCity) {
        this.selectedCity = selectedCity;
    }

    public void setListItemClickListener(final CityClickListener listener) {
        this.listener = listener;
    }

    public Map<String, Integer> getLetterPositions() {
        return letterPositions;
    }

    /**
     * Walks the rows in order and records a row whenever its label differs from the previous
     * row's. Row 0 is compared against a single space, which toLetter never returns, so row 0
     * always opens an entry. Example: pinyin "0", "anshan", "beijing", "baoding" gives the hot
     * label→0, A→1, B→2. A label that reappears after a different one is overwritten with its
     * later index.
     */
    private void buildLetterIndex() {
        for (int i = 0; i < cities.size(); i++) {
            String prevLetter = " ";
            if (i - 1 >= 0) {
                prevLetter = toLetter(cities.get(i - 1).getPinyin());
            }
            if (!prevLetter.equals(toLetter(cities.get(i).getPinyin()))) {
                String key = toLetter(cities.get(i).getPinyin());
                letterPositions.put(key, i);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An all-digit pinyin marks the hot-city grid row, which returns type 0.
        if ( TextUtils.isDigitsOnly(getCity(position).getPinyin())) {
            return 0;
        }
        return -1;
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    public City getCity(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        // The grid row ignores convertView and inflates fresh each time. It builds a new
        // CityGridAdapter on every bind, so the grid marks whatever selectedCity holds at bind
        // time.
        if (type == 0) {
            convertView = inflater.inflate(R.layout.item_city_grid, parent, false);
            GridView gridView = (GridView) convertView.findViewById(R.id.grid_city);
            gridView.setAdapter(new CityGridAdapter(context, selectedCity, hotCities));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // Grid positions index into hotCities, the same list handed to
                        // CityGridAdapter, so the tapped cell and the reported city match.
                        listener.onCityClick(hotCities.get(position));
                    }
                }
            });
        } else {
            CityViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_city_list, parent, false);

                holder = new CityViewHolder();
                holder.letterView = (TextView) convertView.findViewById(R.id.tv_letter);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);

                convertView.setTag(holder);
            } else {
                holder = (CityViewHolder) convertView.getTag();
            }


            // Only rows from position 1 on are filled in. At position 0 the view is returned as it
            // was inflated or recycled.
            if (position >= 1) {
                final City city = cities.get(position);
                holder.nameView.setText(city.getName());

                int drawable = 0;
                // A drawable id of 0 clears the end drawable. This matters because a recycled view
                // may still show the check mark from an earlier row.
                if (TextUtils.equals(city.getName(), selectedCity)) {
                    drawable = R.drawable.ic_select_city_check;
                }
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);

                String currentLetter = toLetter(city.getPinyin());

                String prevLetter = " ";
                if (position - 1 >= 0) {
                    prevLetter = toLetter(cities.get(position - 1).getPinyin());
                }

                // Uses the same comparison as buildLetterIndex, so a header appears exactly at the
                // rows recorded in letterPositions.
                if (!prevLetter.equals(currentLetter)) {
                    holder.letterView.setVisibility(View.VISIBLE);
                    holder.letterView.setText(currentLetter);
                } else {
                    holder.letterView.setVisibility(View.GONE);
                }

                // A new listener is set on each bind so it captures this row's city and replaces
                // the one left by a recycled row.
                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCityClick(city);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Null or blank input gives "#". A leading ASCII letter (after trimming) gives that letter
     * upper-cased. The exact string "0" gives the hot-city label, and anything else gives "#".
     * Example: " beijing" → "B", "0" → hot label, and " 0" → "#", because the "0" test uses the
     * untrimmed string.
     */
    private String toLetter(String nameLetter) {
        if (nameLetter == null) {
            return "#";
        }

        if (nameLetter.trim().length() == 0) {
            return "#";
        }

        char f = nameLetter.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(f + "").matches()) {
            return (f + "").toUpperCase();
        } else if (nameLetter.equals("0")) {
            return "热门";
        } else {
            return "#";
        }
    }

    class CityViewHolder {
        TextView letterView;
        TextView nameView;
    }


    public interface CityClickListener {
        void onCityClick(City city);
    }

}
