// Stand-in for Amazon GameCircle: the game sign-in service is not rebuilt here.
// initialize() reports the service ready at once; nothing is sent anywhere.
package com.amazon.ags.api;

import android.app.Application;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;

import java.util.EnumSet;

public class AmazonGamesClient implements AmazonGames {
	// Test hook: the last client initialized.
	public static AmazonGamesClient client;

	private final LeaderboardsClient leaderboardsClient = new LeaderboardsClient();
	private final AchievementsClient achievementsClient = new AchievementsClient();

	public static AmazonGamesClient initialize(Application app, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
		client = new AmazonGamesClient();
		if (callback != null)
			callback.onServiceReady();
		return client;
	}

	@Override
	public LeaderboardsClient getLeaderboardsClient() {
		return leaderboardsClient;
	}

	@Override
	public AchievementsClient getAchievementsClient() {
		return achievementsClient;
	}
}
