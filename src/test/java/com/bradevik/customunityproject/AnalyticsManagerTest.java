/*
 * Exercises AnalyticsManager on a started MainActivity and checks what reaches each service.
 * AppsFlyer and Mint are checked through their lines in Robolectric's ShadowLog, and Mixpanel
 * through the rows AppTest.mixpanelRowsWith waits for. The asserts cover the user id set by init,
 * the event and people switches and exclusions set by updateAnalyticSettings, which purchases are
 * reported, and the fields addDeviceParams adds with and without a telephone.
 */
package com.bradevik.customunityproject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.bradevik.customunityproject.analytics.AnalyticsManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsManagerTest extends AppTest {

	/**
	 * Gives the newest AppsFlyer line, and throws if nothing was logged under that tag.
	 */
	private static String lastAppsFlyerLog() {
		return ShadowLog.getLogsForTag("AppsFlyer").get(ShadowLog.getLogsForTag("AppsFlyer").size() - 1).msg;
	}

	@Test
	public void initGivesOneUserIdToAppsFlyerMixpanelAndMint() {
		MainActivity activity = start();
		AnalyticsManager analytics = AnalyticsManager.from(activity);
		analytics.init("device-1");
		analytics.reportInstall();
		// The line itself is the failure message, so a mismatch shows what was logged.
		assertTrue(lastAppsFlyerLog(), lastAppsFlyerLog().contains("key YOUR_APPSFLYER_DEV_KEY user device-1 currency USD install"));
		analytics.appsFlyerReport("level", "3");
		assertTrue(lastAppsFlyerLog().endsWith("event level=3"));
		assertEquals("device-1", MixpanelAPI.getInstance(activity, Configs.MIXPANEL_TOKEN).getDistinctId());
		activity.reportBug("a", "b");
		assertTrue(ShadowLog.getLogsForTag("Mint").get(0).msg.contains("user device-1"));
	}

	@Test
	public void tracksEventsThatAreNeitherSwitchedOffNorExcluded() throws Exception {
		AnalyticsManager analytics = AnalyticsManager.from(start());
		// Properties come as a JSON string. The next call, whose string does not parse, leaves no
		// event at all.
		analytics.track("level_start", "{\"level\":3}");
		analytics.track("not json", "{level");
		// The exclusion list is comma separated with spaces around the names, and level_end is
		// still excluded.
		analytics.updateAnalyticSettings("{\"mp_exclude_events\":\"ad_shown, level_end\"}");
		analytics.track("level_end");
		analytics.updateAnalyticSettings("{\"mp_events\":false}");
		analytics.track("switched_off");
		analytics.updateAnalyticSettings("{\"mp_events\":true}");
		analytics.track("marker");

		// Waiting for marker, which is tracked last, gives the earlier calls their turn before the
		// absence checks.
		String events = mixpanelRowsWith("events", "\"marker\"");
		assertTrue(events.contains("\"level_start\"") && events.contains("\"level\":3"));
		assertFalse(events.contains("not json") || events.contains("level_end") || events.contains("switched_off"));
	}

	@Test
	public void updatesThePeopleProfileOfTheDeviceIdAndReportsPurchases() throws Exception {
		AnalyticsManager analytics = AnalyticsManager.from(start());
		// A profile update without device_id is dropped.
		analytics.updatePeopleData("{\"name\":\"no id\"}");
		analytics.updatePeopleData("{\"device_id\":\"device-2\",\"name\":\"Ann\"}");
		analytics.updateAnalyticSettings("{\"mp_people\":false}");
		analytics.updatePeopleData("{\"device_id\":\"device-2\",\"name\":\"switched off\"}");
		analytics.updateAnalyticSettings("{\"mp_people\":true}");
		// An empty price drops t0 from Mixpanel and AppsFlyer, and a missing code drops t1.
		analytics.reportPurchase("", "{\"transactionID\":\"t0\",\"code\":\"gems\"}");
		analytics.reportPurchase("0.99", "{\"transactionID\":\"t1\"}");
		analytics.reportPurchase("0.99", "{\"transactionID\":\"t2\",\"code\":\"gems\"}");

		// The wait is for t2, the last purchase, so the earlier updates have been stored or
		// dropped by then.
		String people = mixpanelRowsWith("people", "t2");
		assertTrue(people.contains("\"$distinct_id\":\"device-2\"") && people.contains("\"name\":\"Ann\""));
		assertTrue(people.contains("\"$amount\":0.99"));
		assertFalse(people.contains("no id") || people.contains("switched off") || people.contains("t0") || people.contains("t1"));
		assertTrue(lastAppsFlyerLog().endsWith("event purchase=0.99"));
		// init never runs here, so the single AppsFlyer line is the t2 purchase alone.
		assertEquals(1, ShadowLog.getLogsForTag("AppsFlyer").size());
	}

	@Test
	public void addsTheDeviceFields() throws Exception {
		MainActivity activity = start();
		JSONObject params = new JSONObject();
		AnalyticsManager.from(activity).addDeviceParams(params);
		// Robolectric's defaults give version 1.0, no Wi-Fi and a telephone.
		assertEquals("1.0", params.getString("app_version"));
		assertEquals("Android", params.getString("os"));
		assertEquals("false", params.getString("wifi"));
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, params.getInt("screen_width"));
		assertEquals("true", params.getString("has_telephone"));
		assertTrue(params.has("carrier"));

		// onDestroy runs before the phone type changes, and the second from call must then report
		// PHONE_TYPE_NONE.
		AnalyticsManager.from(activity).onDestroy(activity);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		params = new JSONObject();
		AnalyticsManager.from(activity).addDeviceParams(params);
		assertEquals("false", params.getString("has_telephone"));
		// Without a telephone the carrier field is left out, not set empty.
		assertFalse(params.has("carrier"));
	}
}
