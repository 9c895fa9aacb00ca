/*
 * Shows one ad inside an activity. It reads the slot's position, source, type and default key from
 * the launching intent, builds an AdsManager holding just that slot, and shows the ad in the
 * container once loading completes. A type other than 4, or a slot that AdFactory cannot turn into
 * an ad, finishes the activity at once. The close button finishes the activity, and onDestroy
 * destroys the manager.
 */
package com.galnora.ads.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.future.weather.forecast.R;
import com.dortanor.weather.db.AdSlot;
import com.galnora.ads.AdBase;
import com.galnora.ads.AdFactory;
import com.galnora.ads.AdEventListener;
import com.galnora.ads.AdsManager;

import java.util.ArrayList;

public class AdActivity extends Activity implements View.OnClickListener {

	private FrameLayout adContainer;
	
	private int type;
	private int source;
	private int position;
	private String defaultId;
	
	private AdBase adHolder;
	
	private AdsManager adManager;
	
	private AdEventListener adCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		adContainer = (FrameLayout)findViewById(R.id.ad_container);
		findViewById(R.id.close).setOnClickListener(this);
		loadAd();
	}
	
	private void loadAd() {
		// Missing int extras default to -1, and defaultId is null when its extra is absent.
		position = getIntent().getIntExtra("key_position", -1);
		source = getIntent().getIntExtra("key_source", -1);
		type = getIntent().getIntExtra("key_type", -1);
		defaultId = getIntent().getStringExtra("key_default_id");
		if(type != 4) {
			finish();
			return;
		}
		if(adHolder != null) {
			adHolder.show(adContainer);
		} else {
			final AdSlot adSlot = new AdSlot(position, source, type);
			AdBase holder = AdFactory.createAd(adSlot);
			adManager = new AdsManager.Builder(this, position).build();
			if(holder != null) {
				// The manager gets a list with only this slot, so the loaded ad is the one at
				// index 0 in onLoaded.
				ArrayList<AdSlot> _list = new ArrayList<AdSlot>();
				adSlot.key = defaultId;
				_list.add(adSlot);
				adManager.setAds(_list);
				adManager.setOnLoadedListener(new AdsManager.OnLoadedListener() {
					@Override
					public void onLoaded() {
						if(adManager != null) {
							adManager.getAdAt(0).show(adContainer);
							if(adCallback != null) {
								adCallback.onShown();
							}
						}
					}
				});
				// The listener is registered before restart so that it is in place when loading
				// begins.
				adManager.restart();
			} else {
				finish();
			}
		}
	}
	
	
	
	@Override
	public void finish() {
		super.finish();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;

		default:
			break;
		}	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adHolder != null) {
			adHolder.destroy();
		}
		if(adManager != null) {
			adManager.destroy();
		}
	}
}
