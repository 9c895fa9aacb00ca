/*
 * Lists the cities the user picked before and lets them choose one, delete one or open the
 * city-switch screen, storing the choice in AppPrefs and closing. onCreate builds the views with a
 * running loading animation. loadCityHistory then reads the saved list on a background task,
 * queryCityIds joins its ids into one comma-separated query, and NetHelper fetches live data for
 * the adapter. cityHistory (saved entries) and historyIds (fetched data) are indexed by the same
 * list position, so a delete removes that position from both and saves cityHistory back. At the
 * same time locateCity resolves the device location to an admin area, which is shown as the
 * current city.
 */
package com.dortanor.weather.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.Subscriber;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.future.weather.forecast.R;
import com.dortanor.weather.BaseActivity;
import com.dortanor.weather.adapter.CityHistoryAdapter;
import com.dortanor.weather.main.CitySwitchActivity;
import com.dortanor.weather.models.CityHistoryBean;
import com.dortanor.weather.models.CityHistoryIdsBean;
import com.dortanor.weather.network.NetHelper;
import com.dortanor.weather.service.AddressLookupTask;
import com.dortanor.weather.service.CityHistoryTask;
import com.dortanor.weather.util.AppPrefs;
import com.dortanor.weather.util.LocationUtil;
import com.dortanor.weather.view.BounceLoadingView;

import java.util.List;

/**
 *  城市历史界面
 */
public class CityHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView settingButton;
    private SwipeMenuListView cityListView;
    /**
     * Fetched group result that the adapter displays; it stays null until the network call in
     * queryCityIds succeeds, and delete indexes its list by the same position as cityHistory.
     */
    private CityHistoryIdsBean historyIds;
    private CityHistoryAdapter adapter;
    private List<CityHistoryBean> cityHistory;
    /**
     * Comma-separated city ids built from cityHistory and sent as a single group request.
     */
    private String cityIdsQuery;
    private LinearLayout emptyLayout, loadingLayout;
    private Dialog deleteDialog;
    private View deleteDialogView;
    /**
     * Row chosen from the swipe menu, held until the dialog's OK button performs the delete.
     */
    private int pendingDeletePosition;
    private BounceLoadingView loadingView;
    private LinearLayout currentCityLayout;
    /**
     * Null until the address lookup returns; the current-city row and the delete-last-entry path
     * check it before use.
     */
    private Address currentAddress;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        settingButton = (ImageView) findViewById(R.id.iv_setting);
        cityListView = (SwipeMenuListView) findViewById(R.id.lv_city_name);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        loadingLayout = (LinearLayout) findViewById(R.id.rl_loading);
        currentCityLayout = (LinearLayout) findViewById(R.id.history_cur);
        // The loading overlay is shown at once; every later outcome (empty history, network error,
        // data arrival) hides it and stops the animation.
        loadingLayout.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        currentCityLayout.setOnClickListener(this);
        loadingView = (BounceLoadingView) findViewById(R.id.history_loadingview);
        loadingView.addDrawable(R.drawable.ic_refresh_icon);
        loadingView.addDrawable(R.drawable.ic_weather_cloudy_day);
        loadingView.addDrawable(R.drawable.ic_weather_sunny_night);
        loadingView.addDrawable(R.drawable.ic_weather_moderate_snow);
        loadingView.setDuration(800);
        loadingView.setShadowColor(Color.parseColor("#FFBEEBF7"));
        loadingView.start();
        // historyIds is still null here, so the adapter starts without data; queryCityIds hands it
        // the fetched result later through setData.
        adapter = new CityHistoryAdapter(CityHistoryActivity.this, historyIds);
        cityListView.setAdapter(adapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#EE5050")));
                // The delete button is 60 dp wide in pixels, e.g. at density 2.0 dpToPx gives
                // 60*2+0.5 = 120.5, truncated to 120 px.
                deleteItem.setWidth(dpToPx(CityHistoryActivity.this, 60));
                deleteItem.setIcon(R.drawable.icon_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        cityListView.setMenuCreator(creator);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores "name,country" (a city "Paris" in "FR" becomes "Paris,FR") plus the id as
                // a string; NetHelper.fetchCurrentWeather tries the id first and falls back to
                // this name. RESULT_OK tells the caller a city was chosen.
                AppPrefs.saveChoosedCityName(CityHistoryActivity.this,
                        cityHistory.get(position).getCityName() + "," + cityHistory.get(position).getCityCountry());
                AppPrefs.saveChoosedCityId(CityHistoryActivity.this,
                        cityHistory.get(position).getCityId() + "");
                setResult(RESULT_OK);
                finish();
            }
        });
        cityListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds, the delete button.
                switch (index) {
                    case 0:
                        showDeleteDialog(position);
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Builds a new dialog on every swipe-delete and remembers the row; its cancel and OK views
     * route to this activity's onClick through their ids tv_cancle and tv_ok.
     */
    private void showDeleteDialog(int position) {
        pendingDeletePosition = position;
        deleteDialog = new Dialog(this, R.style.dialog);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
        if (deleteDialogView != null) {
            TextView cancelView = (TextView) deleteDialogView.findViewById(R.id.tv_cancle);
            TextView okView = (TextView) deleteDialogView.findViewById(R.id.tv_ok);
            cancelView.setOnClickListener(this);
            okView.setOnClickListener(this);
            deleteDialog.setContentView(deleteDialogView);
            deleteDialog.getWindow().setWindowAnimations(R.style.mystyle);
            deleteDialog.show();
            // The size is set on the window attributes after show(), giving 304 × 180 dp converted
            // to pixels.
            WindowManager.LayoutParams lp = deleteDialog.getWindow().getAttributes();
            lp.width = dpToPx(this, 304);
            lp.height = dpToPx(this, 180);
            deleteDialog.getWindow().setAttributes(lp);
            // Taps outside the dialog don't dismiss it, so the user must press cancel or OK.
            deleteDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * CityHistoryTask runs on the shared thread pool; onPostExecute runs on the main thread, so
     * the callback can touch views. The key "cityhistoryname" is the one the delete path writes
     * the updated list under.
     */
    private void loadCityHistory() {
        new CityHistoryTask(CityHistoryActivity.this) {
            protected void onHistoryLoaded(List<CityHistoryBean> history) {
                cityHistory = history;
                // A null or empty history skips the network request and goes straight to the empty
                // layout.
                if (cityHistory != null && cityHistory.size() > 0) {
                    queryCityIds();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    loadingView.stop();
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPostExecute(List<CityHistoryBean> result) {
                onHistoryLoaded(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "cityhistoryname");
    }

    /**
     * Joins the ids with a comma after every id but the last; for ids 101, 202 and 303 it builds
     * "101,202,303", and a single entry 101 gives "101".
     */
    private void queryCityIds() {
        if (cityHistory != null && cityHistory.size() > 0) {
            if (cityHistory.size() == 1) {
                cityIdsQuery = cityHistory.get(0).getCityId() + "";
            } else {
                cityIdsQuery = "";
                for (int i = 0; i < cityHistory.size(); i++) {
                    if (i == cityHistory.size() - 1) {
                        cityIdsQuery = cityIdsQuery + cityHistory.get(i).getCityId();
                    } else {
                        cityIdsQuery = cityIdsQuery + (cityHistory.get(i).getCityId()) + ",";
                    }
                }
            }
            // subscribeWithFallback delivers these callbacks on the main thread, so they can
            // update views directly.
            NetHelper.fetchCitiesByIds(cityIdsQuery, new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // On any failure the list is hidden and the empty layout is shown, even though
                    // saved history exists.
                    e.printStackTrace();
                    cityListView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    loadingView.stop();
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onNext(Object response) {
                    // The group endpoint's response is a CityHistoryIdsBean, so the raw object is
                    // cast to it.
                    showHistoryIds((CityHistoryIdsBean) response);
                }

                public void showHistoryIds(CityHistoryIdsBean response) {
                    historyIds = response;
                    emptyLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    loadingView.stop();
                    cityListView.setVisibility(View.VISIBLE);
                    adapter.setData(historyIds);
                }
            });
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 304 dp at density 1.5 gives 456 + 0.5
     * = 456.5, truncated to 456.
     */
    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Uses only the location that LocationUtil returns directly; the listener ignores updates. If
     * it returns null nothing happens. Otherwise the address is resolved on a background task and
     * the current-city label is filled in.
     */
    public void locateCity(boolean skipPermissionPrompt) {
        Location location = LocationUtil.requestLocationWithOptions(this, new NoOpLocationListener(), 3,
                skipPermissionPrompt);
        if (location != null) {
            new AddressLookupTask(this, location) {
                // The admin area (the address's administrative region) is what gets saved as the
                // current city name and shown in the label.
                protected void onAddressResolved(Address address) {
                    if (address != null) {
                        currentAddress = address;
                        AppPrefs.saveCurrentCityName(CityHistoryActivity.this, address.getAdminArea());
                        TextView tv = (TextView) findViewById(R.id.history_current_city);
                        tv.setText(address.getAdminArea());
                    }
                }

                @Override
                protected void onPostExecute(Address result) {
                    onAddressResolved(result);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // History is reloaded only on RESULT_OK for request code 16, the code used when the
        // setting button opens CitySwitchActivity.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 16:
                        loadCityHistory();
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.in_right, R.anim.out_left);
                break;
            case R.id.iv_setting:
                Intent intent = new Intent(CityHistoryActivity.this, CitySwitchActivity.class);
                startActivityForResult(intent, 16);
                overridePendingTransition(R.anim.in_right, R.anim.out_left);
                break;
            // Picking the current location stores its admin area as the chosen name and clears the
            // chosen id, so fetchCurrentWeather skips the id and looks the weather up by name.
            case R.id.history_cur:
                if (currentAddress != null) {
                    AppPrefs.saveChoosedCityName(this, currentAddress.getAdminArea());
                }
                AppPrefs.saveChoosedCityId(this, "");
                finish();
                break;
            // Cancel drops both dialog references; pendingDeletePosition stays but is read only by
            // OK.
            case R.id.tv_cancle:
                deleteDialogView = null;
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                    deleteDialog = null;
                }
                break;
            // Removes the same position from the displayed data and from the saved list, then
            // writes cityHistory back under the key loadCityHistory reads.
            case R.id.tv_ok:
                historyIds.getList().remove(pendingDeletePosition);
                adapter.notifyDataSetChanged();
                cityHistory.remove(pendingDeletePosition);
                AppPrefs.saveJsonPref(this,"file_name_weather","cityhistoryname",cityHistory);
                // When the last entry is gone, the empty state is shown and the chosen id is
                // cleared, with the chosen name falling back to the located admin area when one is
                // known.
                if (cityHistory.size() == 0) {
                    loadingLayout.setVisibility(View.GONE);
                    loadingView.stop();
                    emptyLayout.setVisibility(View.VISIBLE);
                    AppPrefs.saveChoosedCityId(this,"");
                    if(currentAddress!=null){
                        AppPrefs.saveChoosedCityName(this,currentAddress.getAdminArea());
                    }
                }
                deleteDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_history);
        setStatusBarColor(this, Color.parseColor("#08A9FB"));
        initViews();
        // initViews must come first, because the history and location callbacks use the views and
        // the adapter it creates.
        loadCityHistory();
        locateCity(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        locateCity(true);
    }

    @Override
    protected void onResume() {
        System.currentTimeMillis();
        super.onResume();
    }

    /**
     * Ignores every location event; it is passed only because requestLocationWithOptions takes a
     * listener.
     */
    private class NoOpLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    }
}
