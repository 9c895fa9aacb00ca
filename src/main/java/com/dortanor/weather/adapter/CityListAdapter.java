/*
 * List adapter that shows city search results from a CityResponseBean, each row giving a name and
 * a parenthesised country. Views are recycled through a holder stored in the view tag, and setData
 * replaces the bean and triggers a redraw.
 */
package com.dortanor.weather.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.future.weather.forecast.R;
import com.dortanor.weather.models.CityResponseBean;

public class CityListAdapter extends BaseAdapter {

    private Context context;
    private CityResponseBean data;

    public CityListAdapter(Context context, CityResponseBean data) {
        this.context = context;
        this.data = data;
    }

    public void setData(CityResponseBean data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null bean or a null list yields zero rows.
        return data == null || data.getList() == null ? 0 : data.getList().size();
    }

    @Override
    public Object getItem(int i) {
        // No item or id is exposed; callers map a position back to the bean's list themselves.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CityViewHolder cityViewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.listview_item_city, null);
            cityViewHolder = new CityViewHolder();
            cityViewHolder.cityName = (TextView) view.findViewById(R.id.list_item_name);
            cityViewHolder.country = (TextView) view.findViewById(R.id.list_item_city_country);
            view.setTag(cityViewHolder);
        } else {
            cityViewHolder = (CityViewHolder) view.getTag();
        }

        cityViewHolder.cityName.setText(data.getList().get(i).getName());
        // The country value is wrapped in parentheses, so "FR" displays as "(FR)".
        cityViewHolder.country.setText("(" + data.getList().get(i).getSys().getCountry() + ")");
        return view;
    }

    class CityViewHolder {
        private TextView cityName;
        private TextView country;
    }
}
