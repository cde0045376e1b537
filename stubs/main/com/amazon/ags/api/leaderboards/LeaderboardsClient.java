// Stand-in for Amazon GameCircle: the game sign-in service is not rebuilt here.
package com.amazon.ags.api.leaderboards;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
	// Test hooks: the last overlay shown and the last score per leaderboard.
	public String shownOverlay;
	public final Map<String, Long> scores = new HashMap<String, Long>();

	public void showLeaderboardOverlay(String leaderboardId) {
		shownOverlay = leaderboardId;
	}

	public void submitScore(String leaderboardId, long score, Object... userData) {
		scores.put(leaderboardId, score);
	}
}
