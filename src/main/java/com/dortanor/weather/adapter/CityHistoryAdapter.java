/*
 * List adapter that renders saved cities from a CityHistoryIdsBean, one row per list entry. Each
 * row shows the name, the country in parentheses, and the whole-number temperature with a weather
 * icon. Rows reuse inflated views through a holder kept in the view tag. setData swaps the whole
 * bean and refreshes the list.
 */
package com.dortanor.weather.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.future.weather.forecast.R;
import com.dortanor.weather.models.CityHistoryIdsBean;
import com.dortanor.weather.util.AppPrefs;
import com.dortanor.weather.util.TemperatureUtils;
import com.dortanor.weather.util.WeatherIconHelper;

public class CityHistoryAdapter extends BaseAdapter {

    private Context context;
    private CityHistoryIdsBean data;
    private WeatherIconHelper iconHelper;

    public CityHistoryAdapter(Context context, CityHistoryIdsBean data) {
        this.context = context;
        this.data = data;
        iconHelper = new WeatherIconHelper(context);
    }

    public void setData(CityHistoryIdsBean data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null bean or a null list gives zero rows, so getView never runs for empty data.
        return data == null || data.getList() == null ? 0 : data.getList().size();
    }

    @Override
    public Object getItem(int i) {
        // No item or id is exposed; rows are identified only by their position in the bean's list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CityHistoryViewHolder cityHistoryViewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.listview_item_city_history, null);
            cityHistoryViewHolder = new CityHistoryViewHolder();
            cityHistoryViewHolder.icon = (ImageView) view.findViewById(R.id.iv_location);
            cityHistoryViewHolder.cityName = (TextView) view.findViewById(R.id.list_item_city_name);
            cityHistoryViewHolder.country = (TextView) view.findViewById(R.id.list_item_city_country);
            cityHistoryViewHolder.temperature = (TextView) view.findViewById(R.id.list_item_city_temperature);
            view.setTag(cityHistoryViewHolder);
        } else {
            cityHistoryViewHolder = (CityHistoryViewHolder) view.getTag();
        }

        // Hidden on every bind, recycled rows included.
        cityHistoryViewHolder.icon.setVisibility(View.INVISIBLE);
        cityHistoryViewHolder.cityName.setText(data.getList().get(i).getName());
        cityHistoryViewHolder.country.setText("(" + data.getList().get(i).getSys().getCountry() + ")");
        // Text is the whole-number temperature, a degree sign and the current unit symbol. Only
        // the first weather entry's icon code is read, so each city needs at least one weather
        // element.
        iconHelper.setTextWithRightIconCode(cityHistoryViewHolder.temperature,
                AppPrefs.formatWholeNumber(data.getList().get(i).getMain().getTemp()) + "°"+ TemperatureUtils.getUnitSymbol(),
                data.getList().get(i).getWeather().get(0).getIcon());
        return view;
    }

    /**
     * Cached in the row's tag so a recycled view skips the findViewById lookups.
     */
    class CityHistoryViewHolder {
        private ImageView icon;
        private TextView cityName;
        private TextView country;
        private TextView temperature;
    }
}
