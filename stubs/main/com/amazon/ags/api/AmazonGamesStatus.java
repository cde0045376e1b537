// Stand-in for Amazon GameCircle: the game sign-in service is not rebuilt here.
package com.amazon.ags.api;

public enum AmazonGamesStatus {
	INITIALIZING, CANNOT_BIND, CANNOT_AUTHORIZE, NOT_AUTHORIZED, NOT_AUTHENTICATED, SERVICE_CONNECTED
}
