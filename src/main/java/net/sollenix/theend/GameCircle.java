/*
 * Wraps the games service client. The constructor initializes it with achievements and
 * leaderboards and logs either readiness or the reason the service is not ready. The other methods
 * fetch the leaderboards or achievements client from the stored handle to show overlays, submit
 * scores and update progress.
 */
package net.sollenix.theend;

import android.util.Log;

import com.amazon.ags.api.AmazonGames;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;

import java.util.EnumSet;

public class GameCircle {
	private AmazonGames mGames;
	private static final String TAG = GameCircle.class.getName();

	public GameCircle(android.app.Application app) {
		EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(
				AmazonGamesFeature.Achievements,
				AmazonGamesFeature.Leaderboards);

		// The client handle is kept for later calls; the callback only logs.
		mGames = AmazonGamesClient.initialize(app, new AmazonGamesCallback() {
			@Override
			public void onServiceNotReady(AmazonGamesStatus reason) {

				// Statuses other than these four log nothing.
				switch (reason) {
				case CANNOT_BIND:
					Log.d(TAG, "Cannot bind");
					break;
				case CANNOT_AUTHORIZE:
					Log.d(TAG, "Cannot auhorize");
					break;
				case NOT_AUTHORIZED:
					Log.d(TAG, "Not authorized");
					break;
				case NOT_AUTHENTICATED:
					Log.d(TAG, "Not authenticated");
					break;
				}
			}

			@Override
			public void onServiceReady() {
				Log.d(TAG, "Ready");
			}

		}, myGameFeatures);
	}

	public void showLeaderBoard() {
		LeaderboardsClient leaderboardsClient = mGames.getLeaderboardsClient();
		// Always opens the one fixed leaderboard, whatever id submitScore was given.
		leaderboardsClient.showLeaderboardOverlay("theendapp_run_distance");
	}

	public void submitScore(int score, String leaderboardId) {
		LeaderboardsClient leaderboardsClient = mGames.getLeaderboardsClient();
		leaderboardsClient.submitScore(leaderboardId, score, null);
	}

	public void showAchievementsOverlay() {
		AchievementsClient achievementsClient = mGames.getAchievementsClient();
		achievementsClient.showAchievementsOverlay();
	}

	public void achievementCompleted(String achievementId, float percent){
		AchievementsClient achievementsClient = mGames.getAchievementsClient();
		// Progress arrives as a fraction and is sent as a percentage: 0.5 becomes 50.
		achievementsClient.updateProgress(achievementId,percent*100.0f);
	}
}
