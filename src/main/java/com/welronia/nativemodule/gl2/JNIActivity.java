/*
 * Connects an Android host activity to a native game engine. The host passes its lifecycle, key,
 * menu and activity-result callbacks to one instance. onCreate stores that instance, the activity,
 * the view and the audio players in static fields, so the static methods called from native code
 * can reach them. Those methods post UI work, such as dialogs, store links, sharing and purchases,
 * to the UI thread with runOnUiThread. Results for the native side are queued on the JNIView under
 * its monitor. Accelerometer readings are rotated to screen axes and passed to JNILib, and audio
 * calls get a path prefix before reaching the players. onCreate must run before any static method,
 * because they dereference the fields it sets.
 */
package com.welronia.nativemodule.gl2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.flurry.android.FlurryAgent;
import com.welronia.nativemodule.gl2.http.SollenixServer;
import com.welronia.nativemodule.gl2.http.HTTPRequest;
import com.welronia.nativemodule.gl2.rss.RSSHandler;
import com.welronia.nativemodule.gl2.social.EmailShare;
import com.welronia.nativemodule.gl2.social.TwitterShare;

import net.sollenix.theend.GameCircle;

import java.util.HashMap;
import java.util.Locale;

/**
 * Listens to accelerometer and gravity sensors. Listeners are registered in onResume and removed
 * in onPause, so no readings arrive while the activity is paused.
 */
@SuppressLint("NewApi")
public class JNIActivity implements SensorEventListener,View.OnClickListener
{

	/**
	 * Assigned in onCreate. Static entry points use it to reach instance state such as config,
	 * adManager, the alert dialogs and the share texts.
	 */
	public static JNIActivity mJNIActivity = null;
	/**
	 * Host activity, used for context, resources and runOnUiThread by nearly every static method.
	 */
	public static Activity mActivity = null;
	public static Cocos2dxMusic backgroundMusicPlayer;
	public static SoundPlayer soundPlayer;
	/**
	 * Prefixes prepended to every music and effect path. onCreate sets them to "music/" and "", or
	 * to sdcard folders when DEBUGRESOURCE is set.
	 */
	public static String musicRoot;
	public static String soundRoot;
	public static int mActiveVideoAdProvider  = 0;
	public static int mActiveFullscreenAdProvider = 0;
	public static int mActiveBannerAdProvider = 0;
	public static boolean iabInited = false;
	public static boolean adInited = false;
	/**
	 * When false at the end of onCreate, a dialog appears whose Ok button kills the process.
	 * Nothing in this class assigns it.
	 */
	public static boolean loadLibraryWasSuccessfull = true;
	
	
    /**
     * Cached by onCreate and read by HasNetwork, which therefore fails if called before onCreate.
     */
    public static ConnectivityManager connectivityManager;
    
	// Ads
    public static long lastAdTime = -1;
	public static ImageView mImageView;

	/**
	 * Besides rendering, its monitor guards the hand-off queues userEvents,
	 * purchaseEventsStr/purchaseEventsInt and inappProducts. Every writer here synchronizes on it.
	 */
	public static JNIView mView;
	public JNILib mJNILib;
	
	public Intent fbPageIntent;
	
	
	private MediaPlayer mp;
	private SensorManager mSensorManager;
	public int screenRotation;
	public boolean downloadSuccesfull;
	private RSSHandler mRssHandler;
	private ShakeListener mShaker;

	public AppConfig config;

	public IPurchaseInterface mPurchaseInterface;

	public GameCircle gameCircle;

	public SollenixServer sollenixServer = null;

	private FrameLayout flurryLayout;
	private static RelativeLayout mMainLayout;

	@SuppressLint("NewApi")
	public AdManager adManager;

	public TwitterShare mTwitterShare;
	public EmailShare mEmailShare;

	public static final boolean USEUAS = false;

	public String alertTitle;
	public String alertMessage;
	public String alertButton;
	public String loadingScreenString;

	public AlertDialog alertScreen = null;
	public boolean updateChecked = false;
	public boolean updatePopupShowed = false;
	public ProgressDialog loadingScreen = null;
	
	/**
	 * The expansion zip and its load flags are static, so GetAssetFile opens the zip at most once
	 * per process.
	 */
	public static ZipResourceFile   obbResourceFile = null;
	public static boolean           obbLoaded                   = false;
	public static String            assetFileName;
	static           String            debugAssetFileName;
	public static int               packageVersion;
	
	public boolean	obbFileReady;
	
	
	/**
	 * Returns a descriptor from the expansion zip when it is open, and from the APK assets
	 * otherwise. Any exception, including a missing file, returns null. Only the first call tries
	 * to open the zip, and only when assetFileName equals debugAssetFileName.
	 */
	public static AssetFileDescriptor GetAssetFile(String fileName)
	{
		AssetFileDescriptor assetFileDescriptor=null;
		try
		{
			if (obbLoaded==false && assetFileName!=null)
			{
				obbLoaded = true;
				if (assetFileName.equals(debugAssetFileName)) // valid only on devel test on device
				{
					String[] filePaths={debugAssetFileName};
					obbResourceFile =  APKExpansionSupport.getResourceZipFile(filePaths);
				}
			}
			// Set even when assetFileName is still null, so assigning assetFileName after the
			// first call no longer triggers the zip open.
			obbLoaded = true;
			if (obbResourceFile!=null)
			{
				// Entries in the zip carry an "assets/" prefix, so "a.png" is looked up as
				// "assets/a.png".
				assetFileDescriptor = obbResourceFile.getAssetFileDescriptor("assets/" + fileName);
			}
			else
			{
				assetFileDescriptor= mActivity.getAssets().openFd(fileName);
			}
		}
		catch (Exception e)
		{

		}
		return assetFileDescriptor;
	}
	
	/**
	 * Called from the host's onCreate. It builds the ad manager, the JNI bridge, the shake
	 * detector, the HTTP server, billing, sharing, the audio players and the immersive-mode setup,
	 * in that order. mJNIActivity is assigned after adManager.init has already received this.
	 */
	public void onCreate(Activity parent,Bundle icicle,AppConfig _config)
	{
		connectivityManager = (ConnectivityManager) parent.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Android requires requestWindowFeature before setContentView, so this call must stay
		// ahead of the layout inflation below.
		parent.requestWindowFeature(Window.FEATURE_NO_TITLE);

		config = _config;
        
		mActivity = parent;
	    
	    mActivity.setRequestedOrientation(_config.ISLANDSCAPE?ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		adManager = new AdManager();
		adManager.init(this, parent, _config);

		mJNIActivity = this;
        mJNILib = new JNILib(mActivity);

        mShaker = new ShakeListener(mActivity);
        mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
          @Override
          public void onShake() {
            mJNIActivity.onShake();
          }
        });

		sollenixServer = new SollenixServer();
        
        // Exposes the bridge statically so it can be reached without holding this activity.
        JNILib.mStatic = mJNILib;
        // The lookups of mainLayout, imageView and jniview below all depend on this layout being
        // inflated first.
        mActivity.setContentView(R.layout.main);
		mMainLayout = (RelativeLayout) mActivity.findViewById(R.id.mainLayout);
		
		((ImageView)mActivity.findViewById(R.id.imageView)).setImageResource(config.splashScreenResID);
		
		musicRoot = "music/";
		soundRoot = "";
        
		//Setup inapp purchases
		InitInAppBilling();
		//Setup twitter twitterShare
        mTwitterShare = new TwitterShare(mActivity);
        mEmailShare = new EmailShare(mActivity);
        
        if (config.USEFLURRY)
        	FlurryAgent.onStartSession(mActivity, config.FLURRY_ID);
		// InitInAppBilling above has already set iabInited to true. Clearing both flags here
		// leaves iabInited false once onCreate returns.
		adInited = false;
	    iabInited = false;
		     
        // With DEBUGRESOURCE set, audio paths point at an external-storage folder instead of
        // packaged assets.
        if (config.DEBUGRESOURCE)
        {
    	   soundRoot = "/mnt/sdcard/maya/";
    	   musicRoot = "/mnt/sdcard/maya/music/";
        }
        
        obbFileReady = false;
        
        // Players must exist before any static audio method runs, because those methods
        // dereference them directly.
        soundPlayer = new Cocos2dxSound(mActivity);
        backgroundMusicPlayer = new Cocos2dxMusic(mActivity);

        mView = (JNIView) mActivity.findViewById(R.id.jniview);
  	  // Immersive sticky mode needs API 19. Older devices keep only the no-title window feature
  	  // requested above.
  	  if (Build.VERSION.SDK_INT >= 19)
  	  {
	      mActivity.getWindow().getDecorView().setSystemUiVisibility(
	                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
	                | View.SYSTEM_UI_FLAG_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	                ); 
	      // Whenever the system bars reappear, the FULLSCREEN bit is cleared in the reported
	      // visibility, and the listener reapplies the full flag set to hide them again.
	      final View decorView = mActivity.getWindow().getDecorView();
	      decorView
	                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
	                {
	                    @Override
	                    public void onSystemUiVisibilityChange(int visibility)
	                    {
	                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
	                        {
	                            decorView
	                                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
	                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
	                                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	                                            );
	                        }
	                    }
	                });
  	  }
        mImageView = (ImageView) mActivity.findViewById(R.id.imageView);
        mImageView.setVisibility(View.VISIBLE);
        mSensorManager = (SensorManager)mActivity.getSystemService(Context.SENSOR_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Adds horizontal and vertical dpi and divides by 1.5. For example, 320 and 320 give 640 /
        // 1.5 ≈ 426.7, which is passed to localInit.
        float avgdpi = ((dm.xdpi + dm.ydpi)/1.5f);
        mView.localInit(avgdpi);


		// Only Kindle builds create gameCircle. ShowLeaderBoard, ShowAchievements and SubmitScore
		// do nothing while it is null.
		if (config.KINDLEVERSION)
		{
			gameCircle = new GameCircle(mActivity.getApplication());
		}

      	if(!loadLibraryWasSuccessfull)
        {
  		 	new AlertDialog.Builder(
            		mActivity).setTitle(
                    "OS Update required!").setMessage("To launch the game you need to update your OS.")
                    .setPositiveButton("Ok",
            				new DialogInterface.OnClickListener()
                    		{
                                @Override
                                public void onClick(DialogInterface arg0,
                                        int arg1)
                                {
                                    // Ends the process outright instead of finishing the activity,
                                    // because the game cannot run without the library.
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                    		}).show();
        }

	}

	/**
	 * Reapplies the immersive flags each time the window regains focus on API 19 and above. Losing
	 * focus changes nothing.
	 */
	@SuppressLint("NewApi")
	public void onWindowFocusChanged(boolean hasFocus) {
		if (Build.VERSION.SDK_INT >= 19 && hasFocus)
		{
			mActivity.getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

    /**
     * Only records the flag. No ad setup happens here.
     */
    public void InitAd()
    {
	    adInited = true;
    }
    
    /**
     * Sets iabInited at once, but builds the purchase interface later on the UI thread.
     * mPurchaseInterface can still be null right after this returns, or when called off the UI
     * thread.
     */
    public void InitInAppBilling()
    {
        iabInited = true;
        mActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
				if (!config.INAPPPURCHASE)
				{
					mJNIActivity.mPurchaseInterface = null;
				}
				else
				{
					// The Kindle version buys through Amazon. An empty license key creates no
					// interface, and OnStart is skipped while the field is null.
					if (config.KINDLEVERSION)
					{
						mJNIActivity.mPurchaseInterface = new AmazonInApp(mActivity);
					}
					else if (!config.GOOGLEPLAY_LICENSEKEY.isEmpty())
					{
						mJNIActivity.mPurchaseInterface = new GooglePlay(mActivity,config.GOOGLEPLAY_LICENSEKEY,mJNIActivity.config.products);
					}
					if (mPurchaseInterface!=null)
						mPurchaseInterface.OnStart();
				}
            }
        });     
    }
    
    /**
     * Requests the user id on every start, not only the first.
     */
    public void onStart() {
    	RequestUserId();
        adManager.onStart();
    }
    
    public void onStop() {
        adManager.onStop();
    	if (mView != null)
        {
            mView.onStop();
        }
    }
   
    /**
     * Unregistering here pairs with the registration in onResume, so sensor callbacks stop while
     * paused.
     */
    public void onPause()
    {
	    if(mView != null)
        {
	        mView.onPause();
        }
		if (mSensorManager!=null)
	        mSensorManager.unregisterListener(this);

        adManager.onPause();

    }
	/**
	 * The purchase interface resumes before the sensors are registered and the ads resume.
	 */
	@SuppressLint("InlinedApi") public void onResume()
	{
		if (mView!=null)
		{
			mView.onResume();
		}
        if (mPurchaseInterface!=null)
        {
          mPurchaseInterface.OnResume();
        }
		if(mSensorManager != null)
		{
			// SENSOR_DELAY_GAME sets the rate of sensor callbacks. Both sensors feed
			// onSensorChanged.
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
			// TYPE_GRAVITY exists from GINGERBREAD (API 9), so older devices get only the
			// accelerometer.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_GAME);
			}   
		}
		adManager.onResume();

	  loadRss();

	}
	
	
	/**
	 * The ad manager gets first refusal. When it returns true, for example to close an ad, the
	 * game receives no back event.
	 */
	public void onBackPressed()
	{
        if (adManager == null || !adManager.onBackPressed()) {
            SendUserEvent(JNILib.USEREVENT_BACK_PRESSED);
        }
	}

  public void onShake() {
    SendUserEvent(JNILib.USEREVENT_DEVICE_SHAKED);
  }

	/**
	 * appDie runs before the process is killed. No lifecycle code after this runs.
	 */
	public void onDestroy() 
	{
		if (config.USEFLURRY)
			FlurryAgent.onEndSession(mActivity);
		if (mJNILib != null)
		{
			mJNILib.appDie();
		}
        android.os.Process.killProcess(android.os.Process.myPid());
	}
	

	private static String mMessage;
	private static int mScore;
	private String m_leaderBoard;
	private int m_score;
    

	/**
	 * Clamps val to [_min, _max]. For example, fclamp(5, 0, 1) gives 1 and fclamp(-2, 0, 1) gives
	 * 0. When _min > _max, any val below _min returns _min.
	 */
	public float fclamp(float val,float _min,float _max)
	{
		if (val<_min)
		{
			return _min;
		}
		else if(val>_max)
			return _max;
		else
			return val;
			
	}
	
    float[] inR = new float[16];
    float[] I = new float[16];
    float[] gravity = null;
    float[] geomag = null;
    float[] orientVals = new float[3];
    float   azimuth = 0.0f;

    /**
     * Wraps an angle in radians into [-π, π] by whole turns. For example, 4 becomes 4 − 2π ≈
     * −2.283. Very large inputs take one loop pass per turn.
     */
    public float Norm(float angle)
    {
    	while (angle<-Math.PI) angle += 2*Math.PI;
    	while (angle> Math.PI) angle -= 2*Math.PI;
    	return angle;
    }
    float pitch = 0.0f;
    float roll = 0.0f;
    
	  /**
	   * Turns raw device axes into screen-relative axes for the current rotation and passes them
	   * to native code. Portrait ROTATION_0 and any unlisted rotation leave values unchanged. In
	   * landscape a further quarter-turn follows; for example, ROTATION_0 with (1, 2, 3) becomes
	   * (2, −1, 3).
	   */
	  private void SetAcceleration(float x,float y,float z)
	  {
		  float x2 = x;
		  float y2 = y;
		  float z2 = z;
	      // Reset to 0 each call, so a failed display lookup treats the screen as unrotated.
	      screenRotation = 0;
	      try
	      {
		      Display display = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    	  screenRotation = display.getRotation();
	      }
	      catch (Exception e)
	      {
	    	  
	      }

	      if (!mJNIActivity.config.ISLANDSCAPE)
	      {
			  switch (screenRotation) 
			  {
				  case Surface.ROTATION_90:
					  x2 = -y;
					  y2 = x;
					  break;
	              
				  case Surface.ROTATION_180:
					  x2 = -x;
					  z2 = -z;
					  break;
	              
				  case Surface.ROTATION_270:
					  x2 = y;
					  y2 = -x;
					  break;
			  }
	      }
	      else
	      {
			  switch (screenRotation) 
			  {
				  case Surface.ROTATION_0:
					  // do nothing
					  y2 = y;
					  x2 = x;
					  z2 = z;
					  break;

				  case Surface.ROTATION_90:
					  x2 = -y;
					  y2 = x;
					  break;
	              
				  case Surface.ROTATION_180:
					  x2 = -x;
					  z2 = -z;
					  break;
	              
				  case Surface.ROTATION_270:
					  x2 = y;
					  y2 = -x;
					  break;
			  }
			  // Extra 90° swap for landscape, applied after the per-rotation mapping, so x takes y
			  // and y takes −x.
			  float tmp=x2;
			  x2 = y2;
			  y2 = -tmp;
	      }
		  mJNILib.setAcceleration(x2,y2,z2);
	  }

	  /**
	   * Synchronized so the shared arrays are not replaced mid-read. Every event, including a
	   * gravity one, resends the latest accelerometer sample. Nothing is sent until one
	   * accelerometer event has arrived.
	   */
	  @Override
	  public void onSensorChanged(SensorEvent sensorEvent)
	  {
	      synchronized (this)
	      {

		      switch(sensorEvent.sensor.getType())
		      {
		      case Sensor.TYPE_ACCELEROMETER:
		    	  gravity = sensorEvent.values.clone();
		    	  break;
		      case Sensor.TYPE_GRAVITY:
		    	  geomag = sensorEvent.values.clone();
		    	  break;
		      }
		      if (gravity!=null)
		      {
		    	  // Inverts the sign and scales. For example, 9.81 m/s² becomes about −0.834
		    	  // before rotation.
		    	  float scale = -0.085f;
				  SetAcceleration(gravity[0]*scale,gravity[1]*scale,gravity[2]*scale);
		      }
		      return;
	      }
	  }

	  
	  @Override
	  public void onAccuracyChanged(Sensor sensor, int accuracy)
	  {
	  }
	  
	  
	    /**
	     * Returns true only when a purchase interface exists and handles the result. Otherwise it
	     * returns false so the host can process it.
	     */
	    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	      
          if (mPurchaseInterface != null) {
            return mPurchaseInterface.onActivityResult(requestCode, resultCode, data);
          }

		  return false;
	    }
		 /**
		  * Static music helpers dereference backgroundMusicPlayer, so they require onCreate to
		  * have run. Each path is prefixed with musicRoot.
		  */
		 public static void preloadBackgroundMusic(String path)
		 {
			 backgroundMusicPlayer.preloadBackgroundMusic(musicRoot+path);
		 }
		 
		 public static void playBackgroundMusic(String path,boolean  isLoop)
		 {
			 // A path of length 0 or 1, for example "" or "x", stops the music instead of playing.
			 // A null path throws.
			 if(path.length()<=1)
				 stopBackgroundMusic();
			 else
				 backgroundMusicPlayer.playBackgroundMusic(musicRoot+path,  isLoop);
		 }
		   
		 public static void stopBackgroundMusic()
		 {
			 backgroundMusicPlayer.stopBackgroundMusic();
		 }
		 
		 public static void pauseBackgroundMusic()
		 {
			 backgroundMusicPlayer.pauseBackgroundMusic();
		 }

		 public static void resumeBackgroundMusic()
		 {
			 backgroundMusicPlayer.resumeBackgroundMusic();
		 }

		 public static void rewindBackgroundMusic()
		 {
			 backgroundMusicPlayer.rewindBackgroundMusic();
		 }

		 public static boolean isBackgroundMusicPlaying()
		 {
			 return backgroundMusicPlayer.isBackgroundMusicPlaying();
		 }

		 public static float getBackgroundMusicVolume()
		 {
			return backgroundMusicPlayer.getBackgroundVolume();
		 }

		 public static void setBackgroundMusicVolume(float volume)
		 {
			backgroundMusicPlayer.setBackgroundVolume(volume);
		 }
		 
		 /**
		  * Prefixes soundRoot and returns the player's id. stopEffect, pauseEffect and
		  * resumeEffect take that id.
		  */
		 public static int playEffect(String path, boolean isLoop,float volume)
		 {
			return soundPlayer.playEffect(soundRoot+path, isLoop, volume);
		 }

		 public static void stopEffect(int soundId)
		 {
			 soundPlayer.stopEffect(soundId);
		 }
		 
		 public static void pauseEffect(int soundId)
		 {
		    soundPlayer.pauseEffect(soundId);
		 }
		 
		 public static void resumeEffect(int soundId)
		 {
		    soundPlayer.resumeEffect(soundId);
		 }
		 
		 public static float getEffectsVolume()
		 {
			 return soundPlayer.getEffectsVolume();
		 }

		 public static void setEffectsVolume(float volume)
		 {
			 soundPlayer.setEffectsVolume(volume);
		 }
		 
		 public static void preloadEffect(String path)
		 {  
		    soundPlayer.preloadEffect(soundRoot+path);
		 }
		 
		 /**
		  * Unload uses the same soundRoot prefix as preloadEffect, so both must get the same
		  * relative path.
		  */
		 public static void unloadEffect(String path)
		 {
		    soundPlayer.unloadEffect(soundRoot+path);
		 }
		 
		 public static void stopAllEffects()
		 {
		    soundPlayer.stopAllEffects();
		 }

		 public static void pauseAllEffects()
		 {
		    soundPlayer.pauseAllEffects();
		 }

		 public static void resumeAllEffects()
		 {
		    soundPlayer.resumeAllEffects();
		 }
		 
		 /**
		  * Shuts down both players. Any static audio call after this goes to ended players.
		  */
		 public static void end()
		 {
			 backgroundMusicPlayer.end();
			 soundPlayer.end();
		 } 
		
	  
	    private void loadRss() {
	    }
	  
	    
	    
	    /**
	     * Locks on mView, the same monitor as the other native hand-offs. Returns an empty array,
	     * never null, when no RSS handler exists.
	     */
	    public static Object[] GetRssContent()
	    {
	    	synchronized(mView)
	    	{
		    	Object[] retVal;

		    	if (mJNIActivity.mRssHandler==null)
		    		retVal = new Object[0];
		    	else
		    		retVal = mJNIActivity.mRssHandler.getRssContent().toArray();
		    	return retVal;
	    	}
	    }
	  
	  /**
	   * Devices whose manufacturer is exactly "Amazon" get "AMZN". All others get "AND".
	   */
	  private static String GetHWIDPrefix()
	{
        return	(android.os.Build.MANUFACTURER.equals("Amazon")?"AMZN":"AND");
	}  
	  
	/**
	 * Prefix plus the secure Android id. A missing id yields "ANDNULL" on non-Amazon devices.
	 */
	public static String GetHWID()
	{
        String	uniqueId = Settings.Secure.getString(mActivity.getContentResolver(), 
                Settings.Secure.ANDROID_ID); 
        if (uniqueId == null)
        	uniqueId = "NULL";
        return GetHWIDPrefix()+uniqueId; 
	}
	
	
	  
	/**
	 * Joins manufacturer and model with two underscores; for example, "Acme" and "X1" give
	 * "Acme__X1".
	 */
	public static String GetSysName()
	{
		return Build.MANUFACTURER+"__"+Build.MODEL;
	}
	
	public static String GetPreferredLanguage() 
	{
        return Locale.getDefault().getLanguage();
	}
	    
	  /**
	   * Turns a missing handler into false so callers can fall back to another URI. Other
	   * exceptions still propagate.
	   */
	  private boolean MyStartActivity(Intent aIntent) {
	    try
	    {
	      mActivity.startActivity(aIntent);
	      return true;
	    }
	    catch (ActivityNotFoundException e)
	    {
	      return false;
	    }
	}  

	/**
	 * Tries the market: scheme first and the https store page second. Either success sends
	 * RATE_SUCC, and only the failure of both sends RATE_FAIL.
	 */
	public static void StartReview()
	{
		mActivity.runOnUiThread(new Runnable()
        {
			public void run()
			{
			  Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			  marketIntent.setData(Uri.parse("market://details?id="+mJNIActivity.config.APPNAME_IN_STORE));
			  if (!mJNIActivity.MyStartActivity(marketIntent))
			  {
				marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+mJNIActivity.config.APPNAME_IN_STORE));
				if (!mJNIActivity.MyStartActivity(marketIntent))
				{
					JNIActivity.SendUserEvent(JNILib.USEREVENT_RATE_FAIL);
				}
				else
				{
					JNIActivity.SendUserEvent(JNILib.USEREVENT_RATE_SUCC);
				}
			  }
			  else
			  {
					JNIActivity.SendUserEvent(JNILib.USEREVENT_RATE_SUCC);
			  }
			}
		});
	}
		
	public static void FollowTwitter()
	{
		mActivity.runOnUiThread(new Runnable() {
            public void run()
         {
				mJNIActivity.mTwitterShare.Follow("ExampleStudio");
		 }
     });
	}
	
/**
 * Shows the update alert at most once per process: updatePopupShowed is set only to true. The call
 * is also dropped while any alert is showing. The texts go through fields shared with CustomAlert,
 * so whichever call runs last before the Runnable reads them supplies the text.
 */
public static void UpdateAlert(String title,String message,String button, final boolean isModal)
{
	mJNIActivity.alertTitle = title;
	mJNIActivity.alertMessage = message;
	mJNIActivity.alertButton = button;
	android.util.Log.d("--UPDATE", "1");
	mActivity.runOnUiThread(new Runnable()
      {
          public void run()
          {
          	android.util.Log.d("--UPDATE", "2");
          	if(  (mJNIActivity.alertScreen == null) && (!mJNIActivity.updatePopupShowed) )
          	{
          		android.util.Log.d("--UPDATE", "3");
          	    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

          	    builder.setMessage(mJNIActivity.alertMessage)
          	    .setTitle(mJNIActivity.alertTitle)
          	    .setCancelable(!isModal)
          	    .setPositiveButton(mJNIActivity.alertButton,
          	            new DialogInterface.OnClickListener() {
          	        public void onClick(DialogInterface dialog, int id)
          	        {
							android.util.Log.d("--UPDATE", "update button POSITIVE");
              				  // Clearing alertScreen lets later alerts appear. Without it,
              				  // CustomAlert and UpdateAlert would stay suppressed.
              				  mJNIActivity.alertScreen.dismiss();
	              			  mJNIActivity.alertScreen = null; 
							  mActivity.runOnUiThread(new Runnable()
				              {
				                  public void run()
				                  {
									  Intent marketIntent = new Intent(Intent.ACTION_VIEW);
									  // Kindle builds try the amzn: scheme, then the web store.
									  // Other builds try market:, then https. When both fail, a
									  // CustomAlert can show because alertScreen was just cleared.
									  if (mJNIActivity.config.KINDLEVERSION)
									  {
										  // Try Amazon App Store first
										  marketIntent.setData(Uri.parse("amzn://android?p="+mJNIActivity.config.APPNAME_IN_STORE));
										  if (!mJNIActivity.MyStartActivity(marketIntent))
										  {
											  // Bring user to web app store
											  marketIntent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+mJNIActivity.config.APPNAME_IN_STORE+"&ref=mas_pm_DIE_HARD"));
											  if (!mJNIActivity.MyStartActivity(marketIntent))
											  {
											      JNIActivity.CustomAlert("Error", "Failed to open Amazon Appstore.", "Ok");
											  }
										  }
									  }
									  else
									  {
										  marketIntent.setData(Uri.parse("market://details?id="+mJNIActivity.config.APPNAME_IN_STORE));
										  if (!mJNIActivity.MyStartActivity(marketIntent))
										  {
											  marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+mJNIActivity.config.APPNAME_IN_STORE));
											  if (!mJNIActivity.MyStartActivity(marketIntent))
											  {
											      JNIActivity.CustomAlert("Error", "Failed to open Google Play.", "Ok");
											  }
										  }
									  }
				              	}
							});
          	         }
          	    });
          	    // A modal alert has no Later button and can't be cancelled.
          	    if(!isModal)
	      			{
	      			    // Only the non-modal alert gets Later, which also clears alertScreen.
	      			    builder.setNegativeButton("Later", new DialogInterface.OnClickListener() 
	      			    {
	      			        public void onClick(DialogInterface dialog, int id) 
	      			        {
									android.util.Log.d("--UPDATE", "update button NEGATIVE");
	        				  mJNIActivity.alertScreen.dismiss();
		              			  mJNIActivity.alertScreen = null; 
		              		}
	      			    });
	      			}
	      			mJNIActivity.alertScreen = builder.create();
          			mJNIActivity.alertScreen.show();
          			  mJNIActivity.updatePopupShowed = true;
          		}
          	}
      });
		
}



	/**
	 * Not cancellable, so only the button closes it. It is dropped silently while another alert is
	 * up.
	 */
	public static void CustomAlert(String title,String message,String button)
	{
		mJNIActivity.alertTitle = title;
		mJNIActivity.alertMessage = message;
		mJNIActivity.alertButton = button;
		mActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
            	if(mJNIActivity.alertScreen == null)
            	{
               		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
              	 
            	    builder.setMessage(mJNIActivity.alertMessage)
            	    .setTitle(mJNIActivity.alertTitle)
            	    .setCancelable(false)
            	    .setPositiveButton(mJNIActivity.alertButton,
            	            new DialogInterface.OnClickListener() {
            	        public void onClick(DialogInterface dialog, int id) {
                				  mJNIActivity.alertScreen.dismiss();
	              			  mJNIActivity.alertScreen = null; 	        	        
	              	                 }
            	    });
            	    mJNIActivity.alertScreen = builder.create();
                	mJNIActivity.alertScreen.show();
				}
			}
		});
	}
	
	/**
	 * Indeterminate and limited to one. A second call while it is showing only stores the new
	 * string, and the visible text stays the same.
	 */
	public static void ShowLoadingScreen(String string)
	{
		mJNIActivity.loadingScreenString = string;
		mActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
            	if(mJNIActivity.loadingScreen == null)
            	{
            		mJNIActivity.loadingScreen = ProgressDialog.show(mActivity, "", mJNIActivity.loadingScreenString, true);
            	}
			}
		});
		Log.i("cb", "4");
	}
	
	/**
	 * Does nothing if no loading dialog is showing, so it can be called more than once.
	 */
	public static void HideLoadingScreen()
	{
		mActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
            	if(mJNIActivity.loadingScreen != null)
            	{
            		mJNIActivity.loadingScreen.dismiss();
            		mJNIActivity.loadingScreen = null;
            	}
            }
		});
		Log.i("cb", "5");
	}

	/**
	 * In this class it is called by onBackPressed, onShake and StartReview.
	 */
	public static void SendUserEvent(int aEvent)
    {
		// userEvents is guarded by mView. Codes sent here are 11 and 12 for the review page opened
		// or failed, 1 to 4 for Twitter posts and follows, 100 for back and 101 for shake.
		synchronized(mView)
		{
			mView.userEvents.add(aEvent);
		}
	}
	
	public static void OpenUrl(final String aUrl) 
	{
		mActivity.runOnUiThread(new Runnable() 
		{
	        public void run() 
	        {
	 	    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + aUrl));
	          	mActivity.startActivity(intent);
			}
		});
	}
	
	public static void RequestUserId() {
    mActivity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        HTTPRequest.executeGetUserId();
      }
    });
  }
	
	public static void ShowLeaderBoard() 
	{
		if (mJNIActivity.gameCircle != null)
			mJNIActivity.gameCircle.showLeaderBoard();
	}

	public static void ShowAchievements() 
	{
		if (mJNIActivity.gameCircle != null)
			mJNIActivity.gameCircle.showAchievementsOverlay();
	}

	/**
	 * Posts the id, the value 1 and the progress to a StringRunnable on the UI thread.
	 * PurchaseItem and RestoreItem use the same class with 100 and 101.
	 */
	public static void AchievementCompleted(String _string, float aProgress) 
	{
		mActivity.runOnUiThread(new StringRunnable(_string,0,1,aProgress));
	}

	public static String  GetLocalPlayer()
	{
	    return "";
	}
	public static Object[] GetFriendDistances(int aType) 
	{
			return null;
	}

	/**
	 * Does nothing without a purchase interface. The request itself runs on the UI thread.
	 */
	public static void GetProducts()
	{
		if (mJNIActivity.mPurchaseInterface!=null)
		mActivity.runOnUiThread(new Runnable(){
			public void run()
			{
					mJNIActivity.mPurchaseInterface.GetProductList();
			}
		});
	}
  public static void PurchaseItem(String item)
  {
		mActivity.runOnUiThread(new StringRunnable(item,0,100,0.0f));
  }

  public static void RestoreItem(String item)
  {
    mActivity.runOnUiThread(new StringRunnable(item,0,101,0.0f));
  }

	/**
	 * Replaces the whole array under the mView lock instead of appending.
	 */
	public static void ProductListReceived(Object[] products)
	{
		synchronized(mView)
		{
			mView.inappProducts = products;
		}
	}

  /**
   * Adds 1000 so restore results can be told apart from purchase results in the shared queue; for
   * example, result 2 is stored as 1002. Both lists are appended under one lock, so matching
   * indexes stay paired.
   */
  public static void RestoreFinished(String product,int aResult) {
    synchronized (mView)
    {
      mView.purchaseEventsStr.add(product);
      mView.purchaseEventsInt.add(aResult + 1000);
    }
  }
  
  public static void PurchaseFinished(String product,int aResult) {
    synchronized (mView)
    {
      mView.purchaseEventsStr.add(product);
      mView.purchaseEventsInt.add(aResult);
    }
  }

    static void _ShowFullScreenAd(int time) {
        mJNIActivity.adManager.showInterstitial(time);
      }
  
      /**
       * Picks a value for showInterstitial by placement: "gameover" and "pause" give 400,
       * "challengesstarted" gives 800, "main" gives 1800, and all others give 200. A null
       * placement throws.
       */
      public static void ShowFullScreenAd(String placement) {
        int t = 200;
        if (placement.equals("gameover"))
          t = 400;
        else if (placement.equals("pause"))
          t = 400;
        else if (placement.equals("challengedone"))
          t = 200;
        else if (placement.equals("challengesstarted"))
          t = 800;
  
        if (placement.equals("main"))
          t = 1800;
  
        JNIActivity._ShowFullScreenAd(t);
      }
	
	public static void ShowBannerAd(int i) {
	}


    /**
     * Parses aParams as alternating key and value tokens, each ending in ":::". For example,
     * "a:::1:::b:::2:::" gives {a=1, b=2}. A key with no value, or text after the last separator,
     * is dropped. A repeated key keeps its last value.
     */
    public static void LogFlurryEvent(int isEndEvent, int _logType, String aEvent, String aParams) {
        HashMap<String, String> s = new HashMap<String, String>();
        int idx = 0;
		int pass = 0;
        String key=null;
		// params come as key:::value::: pairs
		while(true) {
			int newIdx = aParams.indexOf(":::", idx);
			if (newIdx==-1) break;
			pass++;
			String val = aParams.substring(idx, newIdx);
			if (pass==1) {
				key = val;
			} else {
				pass=0;
				s.put(key, val);
			}
			idx = newIdx+3;
		}

		// Ending a timed event ignores the parsed map. Otherwise _logType 1 logs the event as
		// timed.
		if (isEndEvent == 1)
			FlurryAgent.endTimedEvent(aEvent);
		else
			FlurryAgent.logEvent(aEvent, s, _logType==1);
	}

    
	  /**
	   * Yes finishes the host activity, and No only closes the dialog.
	   */
	  public static void RequestExit()
	  {
	        mActivity.runOnUiThread(new Runnable(){
	           public void run() {
	           	
	           	 DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	           	     @Override
	           	     public void onClick(DialogInterface dialog, int which) {
	           	         switch (which){
	           	         case DialogInterface.BUTTON_POSITIVE:
	           	             //Yes button clicked
	           	        	 mActivity.finish();
	           	        	 break;

	           	         case DialogInterface.BUTTON_NEGATIVE:
	           	             //No button clicked
	           	             break;
	           	         }
	           	     }
	           	 };
	           	 //Show Exit Dialog
	           	 AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	           	 //Yes No clickable Dialog
	           	 builder.setMessage("Do you Really want to exit?").setPositiveButton("Yes", dialogClickListener)
	           	     .setNegativeButton("No", dialogClickListener).show();
	           }
	        });
	  }
      
      /**
       * True only for Amazon-made devices whose model is "Kindle Fire" or starts with "KF".
       */
      public static boolean isKindleFire()
      {
    	  return Build.MANUFACTURER.equals("Amazon") && 
    	          (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"));
    	}
      String shareMsg;
      String shareText;
      /**
       * Target 1 shares to Twitter and 2 by email. Other values do nothing. The texts are read
       * from fields when the Runnable runs, so a quick second call can replace them first.
       */
      public static void Share(int aTarget,String aMsg,String aText) 
      {
    	mJNIActivity.shareMsg=aMsg;
    	mJNIActivity.shareText=aText;
    	switch (aTarget) {
	    	case 1:
	        mActivity.runOnUiThread(new Runnable() {
	                public void run() {
	          	  mJNIActivity.mTwitterShare.share(mJNIActivity.shareMsg,mJNIActivity.shareText);
	          }
	        });
			break;
	    	case 2:
	        mActivity.runOnUiThread(new Runnable() {
	                public void run() {
	          	  mJNIActivity.mEmailShare.share(mJNIActivity.shareMsg,mJNIActivity.shareText);
	          }
	        });
			break;
    	}
      }

  @Override
  public void onClick(View view)
  {
  }

  /**
   * These fb methods only log. The ones returning int give 0, and fbGetScores gives null.
   */
  public static void fbLogin()
  {
    Log.i(mJNIActivity.config.TAG,"fbLogin method invoked from native");
  }

  public static void fbLogout()
  {
    Log.i(mJNIActivity.config.TAG,"fbLogout method invoked from native");
  }


  public static int fbIsLoggedIn()
  {
    Log.i(mJNIActivity.config.TAG,"fbIsLoggedIn method invoked from native");
    return 0;
  }


  public static void fbUpdateScores() {

    mActivity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        Log.i(mJNIActivity.config.TAG,"fbUpdateScores method invoked from native");
      }
    });

  }

  public static int fbGetScoreState()
  {
    Log.i(mJNIActivity.config.TAG,"fbGetScoresState method invoked from native");
    return 0;
  }

  /**
   * Only stores the score and logs. Nothing is posted.
   */
  public static void fbPostScore(int lScore)
  {
    mScore = lScore;
    mActivity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        Log.i(mJNIActivity.config.TAG,"fbPostScore method invoked from native");

      }
    });
  }

  public static void fbPostStatus(String aMessage)
  {
    mMessage = aMessage;
    mActivity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        Log.i(mJNIActivity.config.TAG,"fbPostStatus method invoked from native");

      }
    });
  }



  public static String[] fbGetScores(int i)
  {
    Log.i(mJNIActivity.config.TAG,"fbGetScores method invoked from native");
    return null;
  }

  public static void fbLike()
  {
    Log.i(mJNIActivity.config.TAG,"fbLike method invoked from native");
  }

  public static void fbCheckUserLikes()
  {
    Log.i(mJNIActivity.config.TAG,"fbCheckUserLikes method invoked from native");
  }

  /**
   * Hands the rectangle and id to a ShowRunnable on the UI thread after logging them.
   */
  public static void fbShowUserPicture(float x,float y,float w,float h,String fbId)
  {
    Log.i(mJNIActivity.config.TAG,"adding profile for "+fbId+" to "+x+","+y+","+w+","+h);
    mActivity.runOnUiThread(new ShowRunnable(x,y,w,h,fbId));
  }

  public static void fbHideUserPictures()
  {
    mActivity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        Log.i(mJNIActivity.config.TAG,"fbHideUserPictures method invoked from native");

      }
    });
  }

  public static int fbGetPostScoreState()
  {
    Log.i(mJNIActivity.config.TAG,"fbGetPostScoreState method invoked from native");
    return 0;
  }

  public static int fbHavePermission(String aPermission)
  {
    Log.i(mJNIActivity.config.TAG,"fbHavePermission method invoked from native");
    return 0;
  }

  /**
   * Placement calls only log, and readiness always reports 0.
   */
  public static void phShowPlacement(String placement)
  {
    Log.i(mJNIActivity.config.TAG,"phShowPlacement method invoked from native");
  }

  public static int phIsPlacementReady(String placement)
  {
    Log.i(mJNIActivity.config.TAG,"phIsPlacementReady method invoked from native");
    return 0;
  }

  public static void SubmitScore(int iScore, String leaderboard)
  {
    if (mJNIActivity.gameCircle != null)
      mJNIActivity.gameCircle.submitScore(iScore, leaderboard);
  }

  /**
   * Slot queries always report 0, and playing a slot does nothing.
   */
  public static int acIsSlotReadyToPlay(int slot)
  {
	return 0;
  }

  public static void acPlayVideoAtSlot(int slot)
  {
  }

  public void onAdColonyVideoStarted() {
  }

  public void onAdColonyVideoFinished() {
  }

	/**
	 * Only logs and returns false, so the key is reported as unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.d(config.TAG,"onKeyDown fired");
		return false;
	}

	/**
	 * Adds one system-category item with id 1. onOptionsItemSelected finishes the activity for
	 * that id.
	 */
	public boolean onCreateOptionsMenu(Menu menu)
	{
		 menu.add(Menu.CATEGORY_SYSTEM,1,0,"\u00e9\u0080\u0080\u00e5\u0087\u00ba");
		 return true;
	}

	/**
	 * Returns true for every item, including ids other than 1, which are ignored.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
	     switch(item.getItemId())
	     {
	     case 1:
	    	 mActivity.finish();
	         break;
	     }
	     return true;
	 }	  
	   /**
	    * Returns −1 before the server exists. Otherwise it returns the server's request id, which
	    * the two lookups below take.
	    */
	   public static int HTTPSubmitRequest(String server,byte[] msg)
	   {
		   if (mJNIActivity.sollenixServer == null)
		   {
		     return -1;
		   }
		   return mJNIActivity.sollenixServer.HTTPSubmitRequest(server,msg);
	   }

	   /**
	    * Reports HTTPHANDLER_FAILURE when no server exists, so polling code gets a failure state
	    * instead of an exception.
	    */
	   public static int HTTPGetResponseStateForID(int id)
	   {
		   if (mJNIActivity.sollenixServer == null)
		   {
			   return JNILib.HTTPHANDLER_FAILURE;
		   }
		   return mJNIActivity.sollenixServer.HTTPGetResponseStateForID(id);
	   }

   public static byte[] HTTPGetResponseDataForID(int id)
   {
	   if (mJNIActivity.sollenixServer == null)
	   {
		   return null;
	   }
	   return mJNIActivity.sollenixServer.HTTPGetResponseDataForID(id);
   }

   /**
    * The dialog can be cancelled, and its OK button has no listener, so pressing it just closes
    * it.
    */
   public static void NetworkStatusAlert() {
	   mActivity.runOnUiThread(new Runnable(){
     public void run() {
    	 AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(mActivity);
    	 dlgAlert.setMessage("No data connection!");
    	 dlgAlert.setTitle("");
    	 dlgAlert.setPositiveButton("OK", null);
    	 dlgAlert.setCancelable(true);
    	 dlgAlert.create().show();
      }
	   });
   }

/**
 * Returns 1 when the active network is connected or connecting, and 0 when there is none. It needs
 * connectivityManager from onCreate.
 */
public static int HasNetwork() {
	NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
	boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	return isConnected?1:0;
}
}
