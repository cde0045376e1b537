/*
 * Bridge to the native library "gl2jni": a static initializer loads it when the class is first
 * used, and the native methods carry input, lifecycle, purchase, restore and product-list events
 * into native code. The integer constants are the codes both sides agree on; for example,
 * GooglePlay reports PURCHASE_SUCCESSFUL and RESTORE_SUCCESSFUL through JNIActivity. A Context is
 * kept for sharing helpers that are built lazily, and the last acceleration values are held in ax,
 * ay and az.
 */
package com.welronia.nativemodule.gl2;

import android.content.Context;

import com.welronia.nativemodule.gl2.social.EmailShare;
import com.welronia.nativemodule.gl2.social.TwitterShare;

public class JNILib {
	private TwitterShare mTwitterShare;
	private EmailShare mEmailShare;

	private Context mContext;

	public static boolean loadLibraryWasSuccessfull = true;
	/**
	 * Touch kinds passed as the touchType argument of mouse.
	 */
	public static final int EVENT_MOUSE_DOWN = 1;
	public static final int EVENT_MOUSE_UP = 2;
	public static final int EVENT_MOUSE_MOVE = 3;

	public static final int SHARE_FACEBOOK = 0;
	public static final int SHARE_TWITTER = 1;
	public static final int SHARE_EMAIL = 2;

	public static final int USEREVENT_TWITTER_POST_SUCC = 0x1;
	public static final int USEREVENT_TWITTER_POST_FAIL = 0x2;
	public static final int USEREVENT_TWITTER_FOLLOW_SUCC = 0x3;
	public static final int USEREVENT_TWITTER_FOLLOW_FAIL = 0x4;

	public static final int USEREVENT_FB_STATEUPDATE = 0x5;
	public static final int USEREVENT_FB_LOGIN_SUCC = 0x6;
	public static final int USEREVENT_FB_POST_SUCC = 0x7;
	public static final int USEREVENT_FB_POST_FAIL = 0x8;
	public static final int USEREVENT_FB_USERLIKEDUS = 10;

	public static final int USEREVENT_RATE_SUCC = 11;
	public static final int USEREVENT_RATE_FAIL = 12;

	public static final int USEREVENT_AC_VIDEOSTATECHANGED = 0x32;
	public static final int USEREVENT_AC_REWARDEARNED = 0x33;
	public static final int USEREVENT_BACK_PRESSED = 100;
	public static final int USEREVENT_DEVICE_SHAKED = 101;

	/**
	 * Status codes for purchase results; the restore codes continue at 4, so the two sets never
	 * share a value.
	 */
	public static final int PURCHASE_SUCCESSFUL = 0x0;
	public static final int PURCHASE_FAILURE = 0x1;
	public static final int PURCHASE_NETWORKERROR = 0x2;
	public static final int PURCHASE_CANCELLED = 0x3;

	public static final int RESTORE_SUCCESSFUL = 0x4;
	public static final int RESTORE_FAILURE = 0x5;
	public static final int RESTORE_CANCELLED = 0x6;

	public static final int HTTPHANDLER_SUCCESS = 0;
	public static final int HTTPHANDLER_NOTREADY = 1;
	public static final int HTTPHANDLER_FAILURE = 2;

	public static JNILib mStatic;
	public float ax, ay, az;

	public JNILib(Context ctx) {
		ax = ay = az = 0;
		mContext = ctx;
	}

	/**
	 * Creates the Twitter helper on first use and returns the same instance afterwards.
	 */
	private TwitterShare getTwitterShare() {
		if (mTwitterShare == null) {
			mTwitterShare = new TwitterShare(mContext);
		}
		return mTwitterShare;
	}

	/**
	 * Only stores the values; nothing here forwards them to the native accelerate method.
	 */
	public void setAcceleration(float X, float Y, float Z) {
		ax = X;
		ay = Y;
		az = Z;
	}

	static {
		// Catching UnsatisfiedLinkError keeps class initialization from failing when the library
		// cannot be loaded, and the outcome is recorded in JNIActivity.loadLibraryWasSuccessfull.
		try {
			System.loadLibrary("gl2jni");
		} catch (UnsatisfiedLinkError exception) {

			JNIActivity.loadLibraryWasSuccessfull = false;
		}
	}

	public native String getUserId();

	public native void userEvent(int type);

	public native void accelerate(float x, float y, float z);

	public native void mouse(float x, float y, int pointerId, int touchType);

	public native void init(int width, int height, float dpi, String datapath,
			String cachepath, int versionCode, int productCount, int flgSDCardPresent,
			int flgNetwork, int flgGeolocation);

	public native int initStep();

	public native void step();

	public native void appBackground();

	public native int appDehibernate();

	public native void appHibernate();

	public native void appFocus();

	public native void appDie();

	public native void purchaseFinished(String sku, int status);

	public native void restoreFinished(String sku, int status);

	public native void getProductsFinished(Object[] skusAndPrices);

	public native void requestUserIdFinished(String clientID, String assID);

}
