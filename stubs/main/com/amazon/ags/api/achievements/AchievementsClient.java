// Stand-in for Amazon GameCircle: the game sign-in service is not rebuilt here.
package com.amazon.ags.api.achievements;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
	// Test hooks: whether the overlay was shown and the last progress per achievement.
	public boolean overlayShown;
	public final Map<String, Float> progress = new HashMap<String, Float>();

	public void showAchievementsOverlay() {
		overlayShown = true;
	}

	public void updateProgress(String achievementId, float percentComplete) {
		progress.put(achievementId, percentComplete);
	}
}
