/*
 * Drives JNIActivity's leaderboard, score and achievement calls and checks that they reach
 * GameCircle only when KINDLEVERSION is set.
 */
package com.welronia.nativemodule.gl2;

import com.amazon.ags.api.AmazonGamesClient;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GameCircleTest extends AppTest {
	static void play() {
		JNIActivity.ShowLeaderBoard();
		JNIActivity.SubmitScore(120, "board");
		JNIActivity.ShowAchievements();
		JNIActivity.AchievementCompleted("first_run", 0.5f);
	}

	@Test
	public void kindleVersionReachesGameCircle() {
		start(c -> c.KINDLEVERSION = true);
		play();
		idle();
		AmazonGamesClient games = AmazonGamesClient.client;
		// ShowLeaderBoard takes no id, so this leaderboard id is chosen inside JNIActivity.
		assertEquals("theendapp_run_distance", games.getLeaderboardsClient().shownOverlay);
		assertEquals(Long.valueOf(120), games.getLeaderboardsClient().scores.get("board"));
		assertTrue(games.getAchievementsClient().overlayShown);
		// AchievementCompleted got 0.5f, so progress is passed on scaled by 100.
		assertEquals(50f, games.getAchievementsClient().progress.get("first_run"), 0);
	}

	@Test
	public void googlePlayVersionHasNone() {
		// The static client can survive from an earlier test, so it is cleared first; if it is
		// still null afterwards, initialize was never called.
		AmazonGamesClient.client = null;
		start();
		play();
		idle();
		assertNull(AmazonGamesClient.client);
	}
}
