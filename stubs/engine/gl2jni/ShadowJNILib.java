// Stand-in for the native game engine libgl2jni, which is not rebuilt here: a Robolectric shadow
// (registered in robolectric.properties) that answers for JNILib's natives and records each call
// that reached it, so that the start and the tests can show what the engine was told.
package gl2jni;

import com.welronia.nativemodule.gl2.JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Implements(JNILib.class)
public class ShadowJNILib {
	// Frames that initStep takes to load the game.
	public static final int LOADING_STEPS = 3;
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	static String userId = "";
	static int loadingStep;

	// Tests call this before each start: Robolectric resets only its own shadows.
	public static void reset() {
		calls.clear();
		userId = "";
		loadingStep = 0;
	}

	static void record(Object... call) {
		StringBuilder line = new StringBuilder();
		for (Object part : call)
			line.append(line.length() == 0 ? "" : " ").append(part instanceof Object[] ? Arrays.toString((Object[]) part) : part);
		calls.add(line.toString());
	}

	@Implementation
	protected String getUserId() {
		record("getUserId");
		return userId;
	}

	@Implementation
	protected void userEvent(int type) {
		record("userEvent", type);
	}

	@Implementation
	protected void accelerate(float x, float y, float z) {
		record("accelerate", x, y, z);
	}

	@Implementation
	protected void mouse(float x, float y, int pointerId, int touchType) {
		record("mouse", x, y, pointerId, touchType);
	}

	@Implementation
	protected void init(int width, int height, float dpi, String datapath, String cachepath, int versionCode,
			int productCount, int flgSDCardPresent, int flgNetwork, int flgGeolocation) {
		loadingStep = 0;
		record("init", width, height, dpi, datapath, cachepath, versionCode, productCount, flgSDCardPresent, flgNetwork, flgGeolocation);
	}

	@Implementation
	protected int initStep() {
		record("initStep");
		return ++loadingStep >= LOADING_STEPS ? 1 : 0;
	}

	@Implementation
	protected void step() {
		record("step");
	}

	@Implementation
	protected void appBackground() {
		record("appBackground");
	}

	@Implementation
	protected int appDehibernate() {
		record("appDehibernate");
		return 0;
	}

	@Implementation
	protected void appHibernate() {
		record("appHibernate");
	}

	@Implementation
	protected void appFocus() {
		record("appFocus");
	}

	@Implementation
	protected void appDie() {
		record("appDie");
	}

	@Implementation
	protected void purchaseFinished(String sku, int status) {
		record("purchaseFinished", sku, status);
	}

	@Implementation
	protected void restoreFinished(String sku, int status) {
		record("restoreFinished", sku, status);
	}

	@Implementation
	protected void getProductsFinished(Object[] skusAndPrices) {
		record("getProductsFinished", skusAndPrices);
	}

	@Implementation
	protected void requestUserIdFinished(String clientID, String assID) {
		record("requestUserIdFinished", clientID, assID);
		userId = clientID;
	}
}
