/*
 * Android activity on top of AndroidNativeBridge that exposes device checks, sharing,
 * notifications and launch details through public methods. onCreate starts the third-party SDKs
 * and the AnalyticsManager singleton, registers for a push token that is passed on to analytics,
 * creates the NotificationSender, and records how the activity was launched. handleIntent sets the
 * launch-source fields, and onPause clears them, so the getters only report a launch between an
 * intent arriving and the next pause. The lifecycle callbacks forward to AnalyticsManager, the
 * like button is built lazily on the UI thread, and the advertiser id is fetched on a worker
 * thread into a volatile field.
 */
package com.bradevik.customunityproject;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.androidnative.AndroidNativeBridge;
import com.androidnative.features.ImmersiveMode;
import com.facebook.AppEventsLogger;
import com.facebook.Settings;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LikeView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.bradevik.customunityproject.analytics.AnalyticsManager;
import com.bradevik.customunityproject.log.L;
import com.bradevik.customunityproject.notifications.NotificationSender;
import com.bradevik.customunityproject.push.PushHelper;
import com.splunk.mint.Mint;
import com.upalytics.sdk.Upalytics;

import java.io.IOException;

public class MainActivity extends AndroidNativeBridge {

	private boolean mStartedFromPush = false;
	private String mPushMessage = "";
	private boolean mStartedFromLocalNotification = false;
	private boolean mContainsActionManagerAction = false;
	private String mLocalNotificationMessage = "";
	
	private NotificationSender mNotificationSender;
	
	public static final String KEY_STARTED_FROM_PUSH = "com.bradevik.customunityproject.key.started.from.push";
	public static final String KEY_CONTAINS_ACTION_MGR = "com.bradevik.customunityproject.key.action.manager";
	public static final String KEY_STARTED_FROM_LOCAL_NOTIFICATION = "com.bradevik.customunityproject.key.started.from.local.notification";
	
	/**
	 * Returns null until a retrieveAdvertiserId worker thread has succeeded and stored info.
	 */
	public String getAdvertiserId() {
		
		if (info != null)
			return info.getId();
		
		return null;
	}
	
	public void initSupersonicAds() {
	}
	
	public boolean hasTelephony() {
		
		boolean hasTelephony;
		
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) == true) {
			hasTelephony = true;
		}
		else {
			hasTelephony = false;
		}
		
		return hasTelephony;
	}
	
	/**
	 * Returns true when at least one activity can take ACTION_VIEW for the parsed URI under
	 * MATCH_DEFAULT_ONLY. That is the same filter startActivity applies to implicit intents.
	 */
	public boolean canOpenUrl(String url) {
		
		boolean canOpenUrl;
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		
		if (getPackageManager().queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
			canOpenUrl = true;
		}
		else {
			canOpenUrl = false;
		}
		
		return canOpenUrl;
	}
	
	/**
	 * The message is stored under both "sms_body" and EXTRA_TEXT, so it can be read from either
	 * extra key. The "sms:" URI carries no recipient.
	 */
	public void inviteBySms(String inviteMessage) {
		
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setData( Uri.parse( "sms:" ) );
		smsIntent.putExtra( "sms_body" , inviteMessage ) ;
		smsIntent.putExtra( Intent.EXTRA_TEXT , inviteMessage ) ;
		
		startActivity( smsIntent ); 
	}

	
	/** Facebook Messenger **/
	
	public boolean canSendFacebookMessage(String name, String caption, String description, String link) {
		
		 // Builds a message dialog only to ask canPresent; nothing is shown here.
		 FacebookDialog.MessageDialogBuilder builder = new FacebookDialog.MessageDialogBuilder(this)
         .setLink(link)
         .setName(name)
		 .setCaption(caption)
         .setDescription(description);
		 
		 return builder.canPresent();
		 
	}


	/**
	 * Returns silently when the dialog cannot be presented. Otherwise it builds a second builder
	 * with the same fields and presents it.
	 */
	public void sendFacebookMessage(String name, String caption, String description, String link) {
		
		if (canSendFacebookMessage(name, caption, description, link) == false) 
			return;
		
		
		 FacebookDialog.MessageDialogBuilder builder = new FacebookDialog.MessageDialogBuilder(this)
          .setLink(link)
          .setName(name)
          .setCaption(caption)
          .setDescription(description);
		 
		 if (builder.canPresent()) { 
			 
			 FacebookDialog dialog = builder.build();
			 dialog.present();
			 
		 }
	}
    
    /**
     * Stays null until enableLikeButton first runs, so isLiked reports false and disableLikeButton
     * does nothing before then.
     */
    private LikeView likeView; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);

    	
		Upalytics.start(this);
		
		ImmersiveMode.enableImmersiveMode();
	    
    	// FACEBOOK
		Settings.sdkInitialize(this);
		
		Mint.disableNetworkMonitoring();
		
		Resources resources = MainActivity.this.getResources();

		// Looks up the string resource named "MintKey" by name at runtime. If no such resource
		// exists, getIdentifier yields 0 and getString throws Resources.NotFoundException, so
		// onCreate would not finish.
		int mintKeyId = resources.getIdentifier("MintKey", "string", getPackageName());
		String appKey = resources.getString(mintKeyId);
		Log.d("Unity", "Mint key loaded: " + appKey);
		Mint.initAndStartSession(this, appKey);
		
		
		
		// ANALYTICS
		AnalyticsManager.from(this).onCreate(this);
        
		// The callback passes the received token to analytics, which stores it as the Mixpanel
		// push registration id.
		PushHelper.initPush(getApplicationContext(), new PushHelper.PushTokenEvent() {
			
			@Override
			public void onPushTokenSuccess(String token) {
				AnalyticsManager.from(MainActivity.this).updatePushToken(token);
			}
		});
		
        mNotificationSender = new NotificationSender(this);
        
				
		// Handles the launch intent the same way as later intents delivered to onNewIntent.
		Intent launchIntent = getIntent();
		handleIntent(launchIntent);
    }
    
    public boolean isLiked() {
    	
    	if (likeView == null) {
    		
    		return false;
    	}
    	else {
    		return likeView.isLiked();
    	}
    	    	
    }
    
    /**
     * View changes must run on the UI thread, so the work is posted there. On the first call it
     * finds the first leaf view under the content view, adds a LikeView to that leaf's parent at
     * the bottom-right, and sets margins in pixels (35 right, 23 bottom). Later calls reuse the
     * stored view and only make it visible.
     */
    @SuppressLint("NewApi")
	public void enableLikeButton() {
        
    	MainActivity.this.runOnUiThread(new Runnable() { 
            @Override 
            public void run() {
		        if (likeView == null) {
		        	ViewGroup view = (ViewGroup)findViewById(android.R.id.content);
		        	
		        	View topMostView = getLeafView(view);
		        	
			        ViewGroup topMostViewGroup = (ViewGroup)topMostView.getParent();
		          		        
			    	likeView = new LikeView(MainActivity.this);
			    	      
			        likeView.setObjectId("YOUR_FACEBOOK_PAGE_ID");
			        likeView.setLikeViewStyle(LikeView.Style.BUTTON);
			        
			        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
					    ViewGroup.LayoutParams.WRAP_CONTENT,
					    ViewGroup.LayoutParams.WRAP_CONTENT);
			    	
			    	frameLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			    	frameLayoutParams.rightMargin = 35;
			    	frameLayoutParams.bottomMargin = 23;
			                
			        topMostViewGroup.addView(likeView, frameLayoutParams);
		        	
		        } 
		        
		        
		        likeView.setVisibility(View.VISIBLE);
            }
        });
    }
    
    /**
     * GONE hides the button and also removes it from layout.
     */
    public void disableLikeButton() {
    	
        if (likeView != null) {
        	
        	MainActivity.this.runOnUiThread(new Runnable() {  
                @Override  
               public void run() {
            		likeView.setVisibility(View.GONE);
                }  
            });  

        }
                
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Passes the result on to LikeView so that results from the like flow reach it.
	    LikeView.handleOnActivityResult(this, requestCode, resultCode, data);
	}
	
    
    /**
     * Depth-first search that returns the first view that is not a ViewGroup. An empty ViewGroup
     * yields null, so the search moves on to the next sibling. For example, content →
     * FrameLayout{empty LinearLayout, SurfaceView} returns the SurfaceView. The method returns
     * null only when no leaf exists anywhere in the tree.
     */
    private View getLeafView(View view) {
    	
    	if (view instanceof ViewGroup) {
    		    	
            final ViewGroup vg = (ViewGroup)view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                final View chview = vg.getChildAt(i);
                
                View leafView = getLeafView(chview);
                
                if (leafView != null) {
                	return leafView;
                }
            }
            
            return null;
        }
    	else {
    		return view;
    	}
    }
    

	@Override
	public void onNewIntent(Intent intent) {
		
		// setIntent makes later getIntent calls, such as in getLaunchUri, see this intent rather
		// than the original launch intent.
		setIntent(intent);
		
		handleIntent(intent);
		
	}
	
	/**
	 * The push extra takes precedence: if both the push and local-notification keys are present,
	 * only the push fields are set. The action-manager flag is checked on its own. These steps
	 * only ever set the fields; clearing them is left to onPause.
	 */
	private void handleIntent(Intent intent) {
				
		if (intent != null && intent.hasExtra(KEY_STARTED_FROM_PUSH)) {
			mStartedFromPush = true;
			mPushMessage = intent.getStringExtra(KEY_STARTED_FROM_PUSH);
		}
		else if (intent != null && intent.hasExtra(KEY_STARTED_FROM_LOCAL_NOTIFICATION)) {
			mStartedFromLocalNotification = true;
			mLocalNotificationMessage = intent.getStringExtra(KEY_STARTED_FROM_LOCAL_NOTIFICATION);
		}
		
		if (intent != null && intent.hasExtra(KEY_CONTAINS_ACTION_MGR)) {
			mContainsActionManagerAction = true;
		}		
		
	}
	
	@Override 
	protected void onPause() {
		
		super.onPause();
		
		// Resets the launch state on each pause. The messages become null rather than the initial
		// "", so the message getters can return null after a pause.
		mStartedFromPush = false;
		mPushMessage = null;
		mStartedFromLocalNotification = false;
		mContainsActionManagerAction = false;
		mLocalNotificationMessage = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so Facebook app activation is logged each time
		// the activity comes to the foreground.
		reportAppInstall();
		AnalyticsManager.from(this).onResume(this);
	}



	@Override
	public void onStop() {
		AnalyticsManager.from(this).onStop(this);
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		AnalyticsManager.from(this).onDestroy(this);
		super.onDestroy();
	}
	
private static final String TAG = MainActivity.class.getSimpleName();
    

	
	/**
	 * volatile makes the value written by the worker thread visible to getAdvertiserId on other
	 * threads.
	 */
	private volatile AdvertisingIdClient.Info info;

	/**
	 * Starts a new thread on each call because the advertising-id lookup cannot run on the main
	 * thread. The listener is called on that worker thread, and only on success. If any caught
	 * exception occurs, the listener is never called, and info keeps its previous value.
	 */
	public void retrieveAdvertiserId(final AdvertiserIdListener listener) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					info = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.this);
					listener.onAdvertiserIdReceived(info.getId());

				} catch (IOException e) {
					// Unrecoverable error connecting to Google Play services (e.g.,
					// the old version of the service doesn't support getting AdvertisingId).
				} catch (GooglePlayServicesNotAvailableException e) {
					// Google Play services is not available entirely.
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
	
	public void reportAppInstall() {

		L.d(TAG, "reportAppInstall begin");
		
		AppEventsLogger.activateApp(this);
		
		L.d(TAG, "reportAppInstall end");


	}
	
	/**
	 * Sends to Mint an Exception whose message is major, with major and minor as the message
	 * fields.
	 */
	public void reportBug(String major, String minor) {
		
		L.d(TAG, major + minor);

		Mint.logExceptionMessage(major, minor, new Exception(major));
	}
	public boolean hasActionManagerAction() {
		return mContainsActionManagerAction;
	}

	public boolean isStartedFromPush() {
		return mStartedFromPush;
	}
	
	public String getPushMessage() {
		return mPushMessage;
	}
	
	public boolean isStartedFromLocalNotification() {
		return mStartedFromLocalNotification;
	}
	
	public String getLocalNotificationMessage() {
		return mLocalNotificationMessage;
	}
	
	/**
	 * Needs mNotificationSender, which onCreate creates.
	 */
	public void scheduleNotification(String message, int delaySeconds, String notificationName) {
		mNotificationSender.schedule(message, delaySeconds, notificationName);
	}
	
	public void cancelLocalNotifications() {
		L.d(TAG, "Trying to cancel pending local notification");
		mNotificationSender.cancelNotifications();
	}

	/**
	 * Returns "" when the current intent carries no data URI; otherwise it returns the URI string.
	 */
	public String getLaunchUri() { 
		Intent intent = getIntent(); 
		String uri = "";

		if (intent != null && intent.getData() != null)
			uri = intent.getDataString();

		return uri;
	}
}
