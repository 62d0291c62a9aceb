/*
 * Collects analytics for Mixpanel, AppsFlyer and Mint through a lazily created singleton. The
 * constructor sets up AppsFlyer, gets the Mixpanel instance, and reads the display metrics and
 * telephony service once. Calls to track, updatePeopleData and reportPurchase parse a JSON string
 * and send it to Mixpanel only when the flags set by updateAnalyticSettings allow it; afterwards
 * the device fields are added to the same object. onDestroy flushes Mixpanel and clears the
 * singleton, so the next from call builds a new instance.
 */
package com.bradevik.customunityproject.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.bradevik.customunityproject.Configs;
import com.bradevik.customunityproject.DeviceID;
import com.bradevik.customunityproject.HardwareHelper;
import com.bradevik.customunityproject.log.L;
import com.splunk.mint.Mint;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager {

	private static final String TAG = AnalyticsManager.class.getSimpleName();
	/**
	 * Held until onDestroy sets it back to null.
	 */
	private static AnalyticsManager mInstance = null;
	private MixpanelAPI mMixpanel = null;
	private Context mContext = null;
	private Activity mActivity = null;
	private DisplayMetrics mDisplayMetrics = null;
	private TelephonyManager mTelephonyManager = null;
	
	/**
	 * All gates start on; only updateAnalyticSettings changes them.
	 */
	private boolean isMpAnalyticsOn = true;
	private boolean isMpPeopleOn = true;
	private boolean isMpEventsOn = true;
	/**
	 * Event names that track never sends to Mixpanel. Entries are only ever added, so an exclusion
	 * lasts for the life of the instance.
	 */
	private HashSet<String> mMpExcludedEvents;
	

	private boolean isLeAnalyticsOn = true;

	/**
	 * Display metrics are read once here, so screen_height and screen_width in later events keep
	 * the values from construction time, for example across a rotation.
	 */
	public AnalyticsManager(Context context) {
		mContext = context;

		AppsFlyerLib.setAppsFlyerKey(Configs.APPS_FLYER_KEY);
		AppsFlyerLib.setCurrencyCode("USD");

		mMpExcludedEvents = new HashSet<String>();
		mMixpanel = MixpanelAPI.getInstance(mContext, Configs.MIXPANEL_TOKEN);
		mDisplayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(mDisplayMetrics);

		mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);

	}

	/**
	 * The context is used only when the instance is first created. Later calls return the existing
	 * instance, whatever context they pass.
	 */
	public static AnalyticsManager from(Context context) {
		if (null == mInstance) {
			mInstance = new AnalyticsManager(context);
		}

		return mInstance;
	}

	public void onCreate(Activity activity) {
		mActivity = activity;
	}

	public void onResume(Activity activity) {
	}

	public void reportInstall() {
		Log.d("Analytics", "ReportInstall");
		AppsFlyerLib.sendTracking(mContext.getApplicationContext());
	}

	/**
	 * Gives the same device id to AppsFlyer, Mixpanel and Mint, so all three refer to the same
	 * user.
	 */
	public void init(String deviceID) {
		Log.d("Analytics", "init()");

		AppsFlyerLib.setAppUserId(deviceID);
		mMixpanel.identify(deviceID);
		Mint.setUserIdentifier(deviceID);
	}

	public void appsFlyerReport(String eventName, String eventValue) {
		AppsFlyerLib.sendTrackingWithEvent(mContext.getApplicationContext(), eventName, eventValue);
	}

	public void onStop(Activity activity) {
	}

	/**
	 * The flush runs before mMixpanel is cleared so queued events are sent first. Clearing
	 * mInstance makes the next from call build a fresh instance.
	 */
	public void onDestroy(Activity activity) {
		// flush mixpanel events
		mMixpanel.flush();

		mMixpanel = null;
		mContext = null;

		mInstance = null;
	}

	public void track(String event) {
		track(event, "{}");
	}

	/**
	 * The Mixpanel event is sent before "event" and the device fields are added, so those
	 * additions never reach Mixpanel. Invalid JSON is logged, and nothing is sent.
	 */
	public void track(String event, String paramsJSONString) {
        L.d(TAG, "tracking: " + event + " with params: " + paramsJSONString);

        try {
			JSONObject paramsJSONObject = new JSONObject(paramsJSONString);

			if (isMpAnalyticsOn && isMpEventsOn && !mMpExcludedEvents.contains(event))
				mMixpanel.track(event, paramsJSONObject);

			paramsJSONObject.put("event", event);
			addDeviceParams(paramsJSONObject);

		} catch (JSONException e) {
			L.e(TAG, "error parsing event params for event: " + event + " and params: " + paramsJSONString, e);
		}

	}
	
	/**
	 * The JSON must contain "device_id". If it is missing, getString throws, the exception is
	 * caught and logged, and no people data is set. When set is called, the whole object is sent,
	 * including device_id itself.
	 */
	public void updatePeopleData(String paramsJSONString) {
		
		try {
			JSONObject paramsJSONObject = new JSONObject(paramsJSONString);
			
			if (isMpAnalyticsOn && isMpPeopleOn) {
				mMixpanel.getPeople().identify(paramsJSONObject.getString("device_id")); 
				mMixpanel.getPeople().set(paramsJSONObject);
				mMixpanel.flush();
			}
			
			addDeviceParams(paramsJSONObject);
		} catch (JSONException e) {
			L.e(TAG, "updatePeopleData error parsing " + paramsJSONString, e);
		}
	}
	
	/**
	 * The price is parsed first; a bad number lands in the catch-all and is logged. A missing or
	 * null transactionID or code makes the method return without reporting. For example, "4.99"
	 * with {"transactionID":"t1","code":"gem"} sends a Mixpanel charge of 4.99 (when the people
	 * gates allow it) and an AppsFlyer "purchase" event with the value "4.99".
	 */
	public void reportPurchase(String priceString, String paramsJSONString) {
		L.d(TAG, "tracking purchase price: " + priceString + " with params: " + paramsJSONString);
		
		try {
			
			float priceFloat = Float.parseFloat(priceString);
			
			JSONObject paramsJSONObject = new JSONObject(paramsJSONString);
					
			if (paramsJSONObject.isNull("transactionID") || paramsJSONObject.isNull("code"))
				return;
			
			String transactionId = paramsJSONObject.getString("transactionID");
			String productId = paramsJSONObject.getString("code");

			if (!paramsJSONObject.isNull("description")) {
				String productName = paramsJSONObject.getString("description");
			}

			if (isMpAnalyticsOn && isMpPeopleOn)
				mMixpanel.getPeople().trackCharge(priceFloat, paramsJSONObject);
	
			addDeviceParams(paramsJSONObject);
			
			AppsFlyerLib.sendTrackingWithEvent(mContext.getApplicationContext(), "purchase", priceString);
		} catch (Exception e) {
			L.e(TAG, "error parsing event params for purchase price: " + priceString + " and params: " + paramsJSONString, e);
		}
	}
	
	// Params: mp_analytics, mp_people, mp_events, mp_exclude_events, logentries_analytics
	public void updateAnalyticSettings(String paramsJSONString) {
		
		// Each key is optional; a missing or null key keeps the current value. If getBoolean fails
		// on a key, the keys before it stay applied and the rest are skipped. For example,
		// "mp_exclude_events": "a, b,,c" splits into "a", " b", "", "c"; the empty item is dropped
		// and a, b, c are added after trimming.
		L.d(TAG, "updateAnalyticSettings: " + paramsJSONString);
		
		try {
			JSONObject paramsJSONObject = new JSONObject(paramsJSONString);
			
			if (!paramsJSONObject.isNull("mp_analytics"))
				isMpAnalyticsOn = paramsJSONObject.getBoolean("mp_analytics");
			
			if (!paramsJSONObject.isNull("mp_people"))
				isMpPeopleOn = paramsJSONObject.getBoolean("mp_people");
	
			if (!paramsJSONObject.isNull("mp_events"))
				isMpEventsOn = paramsJSONObject.getBoolean("mp_events");
	
			if (!paramsJSONObject.isNull("mp_exclude_events")) {
				String[] excludedEventsArray = paramsJSONObject.getString("mp_exclude_events").split(",");
				for (String item: excludedEventsArray) {
					if (item != null && item.length() > 0 && !mMpExcludedEvents.contains(item.trim()))
						mMpExcludedEvents.add(item.trim());
				}	
			}

			
			if (!paramsJSONObject.isNull("logentries_analytics"))
				isLeAnalyticsOn = paramsJSONObject.getBoolean("logentries_analytics");

		} catch (Exception e) {
			L.e(TAG, "error in updateAnalyticSettings for input: " + paramsJSONString, e);
		}
	}
	
	// Adds device params: brand, manufacturer, model, app_version, os, os_version, wifi (true/false), screen_dpi, screen_height, screen_width, has_telephone (true/false), carrier
	public void addDeviceParams(JSONObject paramsObject) throws JSONException {

		// wifi and has_telephone are stored as the strings "true" and "false", while the screen
		// values are ints. carrier is added only when the phone type is not PHONE_TYPE_NONE.
		paramsObject.put("brand", Build.BRAND);
		paramsObject.put("manufacturer", Build.MANUFACTURER);
		paramsObject.put("model", Build.MODEL);
		paramsObject.put("app_version", DeviceID.getAppVersionName(mContext));
		paramsObject.put("os", "Android");
		paramsObject.put("os_version", DeviceID.getOSVersion());
		paramsObject.put("wifi", HardwareHelper.isWifiConnected(mContext) ? "true" : "false");
		paramsObject.put("screen_dpi", mDisplayMetrics.densityDpi);
		paramsObject.put("screen_height", mDisplayMetrics.heightPixels);
		paramsObject.put("screen_width", mDisplayMetrics.widthPixels);
		
		if (mTelephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			paramsObject.put("has_telephone", "false");
		} else {
			paramsObject.put("has_telephone", "true");
			paramsObject.put("carrier", mTelephonyManager.getNetworkOperatorName());		
		}
	}

	public void updatePushToken(String pushRegID) {
		// Flushes right away so the new push registration id is sent without waiting for a later
		// flush.
		mMixpanel.getPeople().setPushRegistrationId(pushRegID);
		mMixpanel.flush();
	}

	
	
}
