/*
 * GL surface that hosts the native engine. Touches and lifecycle changes become engine calls
 * queued onto the GL thread. localInit must run first, because it selects OpenGL ES 2 and installs
 * the renderer. On each surface change the renderer initializes the engine, then calls initStep
 * once per frame until loading ends, and then hides the splash image on the UI thread. After
 * loading, each frame drains the event lists filled under this view's lock, passes acceleration
 * values, and steps the engine.
 */
package com.welronia.nativemodule.gl2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class JNIView extends GLSurfaceView {
	// Queues filled by JNIActivity under the lock of this view, emptied each frame by the renderer.
	public ArrayList<Integer> userEvents = new ArrayList<Integer>();
	public Object[] inappProducts;
	public ArrayList<String> purchaseEventsStr = new ArrayList<String>();
	public ArrayList<Integer> purchaseEventsInt = new ArrayList<Integer>();

	/**
	 * Screen density, handed to the engine's init on every surface change.
	 */
	float dpi;

	public JNIView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void localInit(float dpi) {
		this.dpi = dpi;
		// GLSurfaceView requires the client version to be set before setRenderer is called.
		setEGLContextClientVersion(2);
		setRenderer(new Renderer());
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		int action = event.getActionMasked();
		int type;
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
			type = JNILib.EVENT_MOUSE_DOWN;
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL)
			type = JNILib.EVENT_MOUSE_UP;
		else if (action == MotionEvent.ACTION_MOVE)
			type = JNILib.EVENT_MOUSE_MOVE;
		else
			return false;
		// A move reports every pointer; a down or up only the pointer that changed.
		boolean all = action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_CANCEL;
		for (int i = 0; i < event.getPointerCount(); i++) {
			// ACTION_CANCEL also sends every pointer, so each finger gets an up. For example,
			// cancelling a two-finger touch sends two EVENT_MOUSE_UP events.
			if (all || i == event.getActionIndex()) {
				// The values are copied into finals because the runnable runs later on the GL
				// thread, after the MotionEvent may already have been recycled.
				final float x = event.getX(i);
				final float y = event.getY(i);
				final int id = event.getPointerId(i);
				final int touchType = type;
				queueEvent(new Runnable() {
					public void run() {
						JNILib.mStatic.mouse(x, y, id, touchType);
					}
				});
			}
		}
		// Returning true claims the gesture, so its later moves and ups reach this view too.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		queueEvent(new Runnable() {
			public void run() {
				JNILib.mStatic.appHibernate();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		queueEvent(new Runnable() {
			public void run() {
				JNILib.mStatic.appDehibernate();
			}
		});
	}

	/**
	 * GLSurfaceView has no onStop callback, so this runs only when it is called directly.
	 */
	public void onStop() {
		queueEvent(new Runnable() {
			public void run() {
				JNILib.mStatic.appBackground();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			queueEvent(new Runnable() {
				public void run() {
					JNILib.mStatic.appFocus();
				}
			});
		}
	}

	class Renderer implements GLSurfaceView.Renderer {
		/**
		 * Stays false until initStep reports that loading is done. Every surface change resets it.
		 */
		boolean loaded;

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			Context ctx = getContext();
			int versionCode = 0;
			try {
				// If the package lookup fails, the version code stays 0.
				versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}
			boolean sdcard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			boolean location = ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
			// The product count comes from the config. Storage and location are passed as 1 or 0.
			JNILib.mStatic.init(width, height, dpi, ctx.getFilesDir().getAbsolutePath(),
					ctx.getCacheDir().getAbsolutePath(), versionCode,
					JNIActivity.mJNIActivity.config.products.products.size(), sdcard ? 1 : 0,
					JNIActivity.HasNetwork(), location ? 1 : 0);
			// Loading starts again after every re-init, and initStep is polled from the next frame
			// on.
			loaded = false;
		}

		public void onDrawFrame(GL10 gl) {
			JNILib lib = JNILib.mStatic;
			if (!loaded) {
				// The engine answers non-zero once loading is done; then the splash goes.
				if (lib.initStep() != 0) {
					loaded = true;
					JNIActivity.mActivity.runOnUiThread(new Runnable() {
						public void run() {
							JNIActivity.mImageView.setVisibility(View.GONE);
						}
					});
				}
				// No events are drained while loading, so they wait in the lists until the engine
				// is ready.
				return;
			}
			synchronized (JNIView.this) {
				for (Integer type : userEvents)
					lib.userEvent(type);
				userEvents.clear();
				// Only the latest product list is kept. It is handed over once and then cleared.
				if (inappProducts != null) {
					lib.getProductsFinished(inappProducts);
					inappProducts = null;
				}
				// The two purchase lists run in parallel: entry i of each list describes the same
				// event.
				for (int i = 0; i < purchaseEventsStr.size(); i++) {
					int result = purchaseEventsInt.get(i);
					// A result of 1000 or more is a restore with its code offset by 1000. So 1003
					// calls restoreFinished with 3, while 3 calls purchaseFinished with 3.
					if (result >= 1000)
						lib.restoreFinished(purchaseEventsStr.get(i), result - 1000);
					else
						lib.purchaseFinished(purchaseEventsStr.get(i), result);
				}
				purchaseEventsStr.clear();
				purchaseEventsInt.clear();
			}
			lib.accelerate(lib.ax, lib.ay, lib.az);
			lib.step();
		}
	}
}
