// Stand-in for Amazon GameCircle: the game sign-in service is not rebuilt here.
package com.amazon.ags.api;

public enum AmazonGamesFeature {
	Achievements, Leaderboards
}
