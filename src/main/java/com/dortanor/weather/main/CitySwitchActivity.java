/*
 * Lets the user type a city name, shows matching cities from a remote search and returns a choice
 * to the caller. Each text edit sends a search through NetHelper, and a reply replaces the adapter
 * data only if its query still equals the trimmed text in the box. Tapping a row copies the city's
 * id, name and country into public fields and puts the city at the front of the saved history
 * through CityHistoryTask and AppPrefs. It then finishes with RESULT_OK. Tapping the stored city
 * label returns RESULT_OK without saving, and the cancel icon returns RESULT_CANCELED.
 */
package com.dortanor.weather.main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import rx.Subscriber;

import com.future.weather.forecast.R;
import com.dortanor.weather.BaseActivity;
import com.dortanor.weather.adapter.CityListAdapter;
import com.dortanor.weather.models.CityHistoryBean;
import com.dortanor.weather.models.CityResponseBean;
import com.dortanor.weather.network.NetHelper;
import com.dortanor.weather.service.CityHistoryTask;
import com.dortanor.weather.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class CitySwitchActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {
    /**
     * These three fields are filled from the tapped search row just before the history entry is
     * built.
     */
    public String countryCode;
    public long cityId;
    public String cityName;

    public InputMethodManager inputMethodManager;
    private EditText searchEdit;
    private ImageView cancelIcon;
    private ListView cityListView;

    /**
     * Holds the last accepted search reply. It stays null until a reply arrives, and item clicks
     * read their rows from it.
     */
    private CityResponseBean cityResponse;
    private CityListAdapter cityListAdapter;
    private List<CityHistoryBean> historyCities; // 保存历史数据
    /**
     * Built in saveHistory and inserted once the history load finishes.
     */
    private CityHistoryBean currentHistory;
    /**
     * Shows the stored chosen city, or the search hint when none is stored; it gets a click
     * listener only in the first case.
     */
    public TextView historyCityName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cityswitch);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        setStatusBarColor(this, getResources().getColor(R.color.main_color));
        initViews();
    }

    // 点击edittext以外区域隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach the activity's onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
        }
        return super.onTouchEvent(event);
    }

    private void initViews() {
        searchEdit = findViewById(R.id.et_search_name);
        cancelIcon = findViewById(R.id.iv_cancle);
        cityListView = findViewById(R.id.lv_city);
        historyCityName = findViewById(R.id.history_city_name);

        // The hint string is the default label; a non-empty stored name replaces it.
        String cityName = getString(R.string.city_search);
        String historyCityNameText = AppPrefs.getChoosedCityName(this);
        if (!TextUtils.isEmpty(historyCityNameText)) {
            cityName = historyCityNameText;
            historyCityName.setOnClickListener(this);
        }
        historyCityName.setText(cityName);
        searchEdit.setOnKeyListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnClickListener(
                this);

        cancelIcon.setOnClickListener(

                this);

        // The adapter starts with the still-null response and receives data later through setData.
        cityListAdapter = new CityListAdapter(this, cityResponse

        );
        cityListView.setAdapter(cityListAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows are read from cityResponse, so positions must match the list the adapter
                // was last given.
                CitySwitchActivity.this.cityName = cityResponse.getList().get(position).getName();
                cityId = cityResponse.getList().get(position).getId();
                countryCode = cityResponse.getList().get(position).getSys().getCountry();

                hideKeyboard();
                // saveHistory loads the history in the background, so finish does not wait for the
                // write.
                saveHistory();
                setResult(RESULT_OK);
                finish();
            }
        });


    }

    /**
     * 有焦点时隐藏软键盘
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of an Enter press runs this. Returning false lets the EditText handle
        // the key too.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
            // Enter only hides the keyboard and warns when the text is empty; the text watcher
            // drives the search.
            checkEmptyInput();
        }
        return false;
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are empty.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit starts a search, including for empty trimmed text. Only the response for
            // the text now in the box replaces the list.
            String cityName = searchEdit.getText().toString().trim();
            searchCity(cityName);
        }
    };

    /**
     * 用于提示输入为空的toast
     */
    private void checkEmptyInput() {
        if (TextUtils.isEmpty(searchEdit.getText().toString().trim()))
            Toast.makeText(this, getString(R.string.input_box_is_empty),
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * 从 API 获取城市名称提示
     *
     * @param cityName will be searched.
     */
    private void searchCity(final String cityName) {
        // Each edit starts its own request, so several may be outstanding at once; onResult keeps
        // only the reply for the current text.
        NetHelper.searchCities(cityName, new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                onResult((CityResponseBean) o);
            }

            public void onResult(CityResponseBean obj) {
                // A null or stale response leaves the current list unchanged. Errors are only logged.
                if (obj != null && cityName.equals(searchEdit.getText().toString().trim())) {
                    cityResponse = obj;
                    cityListAdapter.setData(cityResponse);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancle:
                finishWithCancel();
                hideKeyboard();
                break;
            case R.id.history_city_name:
                // Returns RESULT_OK with no new selection, so cityId, cityName and countryCode
                // stay unset.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithCancel();
    }

    private void finishWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void saveHistory() {
        // 保存历史cityId
        currentHistory = new CityHistoryBean(cityId, cityName, countryCode, "");
        // The task gets the key cityhistoryname; its resulting list is edited and saved under the
        // same key in file_name_weather.
        new CityHistoryTask(this) {
            @Override
            protected void onPostExecute(List<CityHistoryBean> obj) {
                historyCities = obj;
                // A null load result starts a fresh, empty list.
                if (historyCities == null) {
                    historyCities = new ArrayList<>();
                }
                // Any older entry for this cityId is removed, and a full list drops its last,
                // oldest entry, before the city goes to the front.
                if (historyCities != null && historyCities.size() > 0) {
                    // 去重
                    for (int i = 0; i < historyCities.size(); i++) {
                        // Only the first entry with this cityId is removed. For example, history
                        // [A, B, C] with B chosen becomes [B, A, C].
                        if (historyCities.get(i).getCityId() == cityId) {
                            historyCities.remove(i);
                            break;
                        }
                    }
                    //达到20个去掉最后一项
                    if (historyCities.size() == 20) {
                        // For example, 20 entries that do not include this city lose the 20th,
                        // then the new city goes first, leaving 20 again.
                        historyCities.remove(historyCities.size() - 1);
                    }
                }
                // New entries go to the front of the list.
                historyCities.add(0, currentHistory);
                // onPostExecute runs on the main thread, so the save happens there after the
                // background load.
                AppPrefs.saveJsonPref(CitySwitchActivity.this, "file_name_weather", "cityhistoryname", historyCities);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "cityhistoryname");
    }
}
