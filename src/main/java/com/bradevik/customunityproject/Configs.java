/*
 * Holds the app's compile-time settings: push and preference names, service keys, and log
 * switches. The four public log flags are derived from one private LOG_LEVEL, so changing that
 * single value switches every level at or below it.
 */
package com.bradevik.customunityproject;

public class Configs {

	private static final int LOG_LEVEL_NONE = 0;
	private static final int LOG_LEVEL_ERROR = 1;
	private static final int LOG_LEVEL_WARNING = 2;
	private static final int LOG_LEVEL_INFO = 3;
	private static final int LOG_LEVEL_DEBUG = 4;
	
	public static final String PUSH_SENDER_KEY = "YOUR_GCM_SENDER_ID";
	
	public static final String PREFERENCE_FILE_NAME = "prefs.dat";
	
	
	// For different log levels:
	private static final int LOG_LEVEL = LOG_LEVEL_NONE;
	
	/**
	 * With LOG_LEVEL at 0, all four flags are false. Setting it to 3 would turn on error, warning
	 * and info but leave debug off, because each flag checks LOG_LEVEL >= its own threshold.
	 */
	public static final boolean ERROR_LOGS_ENABLED = LOG_LEVEL >= LOG_LEVEL_ERROR;
	public static final boolean WARNING_LOGS_ENABLED = LOG_LEVEL >= LOG_LEVEL_WARNING;
	public static final boolean INFO_LOGS_ENABLED = LOG_LEVEL >= LOG_LEVEL_INFO;
	public static final boolean DEBUG_LOGS_ENABLED = LOG_LEVEL >= LOG_LEVEL_DEBUG;
	
	public static final String LOGENTRIES_TOKEN = "YOUR_LOGENTRIES_TOKEN";
	
	
	// Start of - API Keys: 
	public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
	public static final String APPS_FLYER_KEY = "YOUR_APPSFLYER_DEV_KEY";
	// End of - API Keys.
}
