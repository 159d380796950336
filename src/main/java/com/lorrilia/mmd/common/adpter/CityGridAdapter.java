/*
 * Fills the hot-city grid that CityAdapter embeds in its grid row, with one cell per City. The
 * cell whose name equals selectedCity is marked selected so its layout can style it. Cells are
 * recycled through a holder kept in the view tag. No click handling lives here: CityAdapter's item
 * click listener looks the city up by position in the same list.
 */
package com.lorrilia.mmd.common.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.home.City;

import java.util.List;

public class CityGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<City> cities;
    private String selectedCity;

    CityGridAdapter(Context context, String selectedCity, List<City> cities) {
        inflater = LayoutInflater.from(context);
        this.cities = cities;
        this.selectedCity = selectedCity;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the City; the tap handler reads the city from the list
        // by that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_cell, parent, false);

            holder = new CellViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.city);

            convertView.setTag(holder);
        } else {
            holder = (CellViewHolder) convertView.getTag();
        }

        String name = cities.get(position).getName();
        holder.nameView.setText(name);
        // Selection is set in both branches because a recycled cell keeps the state from its last
        // bind.
        if (TextUtils.equals(name, selectedCity)) {
            holder.nameView.setSelected(true);
        } else {
            holder.nameView.setSelected(false);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    class CellViewHolder {
        TextView nameView;
    }

}
