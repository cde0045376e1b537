/*
 * Logs the instance on creation, then runs the default application startup.
 */
package net.sollenix.theend;

import android.util.Log;

public class Application extends android.app.Application {
	  @Override
	    public void onCreate() {
		  Log.d("application","On Create"+this);
	    	super.onCreate();
	      
	    }
}
