/*
 * Initializes Parse when the app process starts, choosing release or debug credentials from the
 * build_mode string resource. It then registers Game as the activity that default push
 * notifications open.
 */
package com.quavanix.srfh;

import android.app.Application;
import android.util.Log;

import com.parse.Parse;
import com.parse.PushService;

public class GameApplication extends Application {
	
	@Override
    public void onCreate() {
        super.onCreate();
        Log.d("GameApplication", "GameApplication on Create called");
        // Any build_mode other than exactly "release" falls through to the debug keys.
        if (getResources().getString(R.string.build_mode).equals("release")) {
        	Parse.initialize(this, 
                    getResources().getString(R.string.release_parse_app_id) ,
                    getResources().getString(R.string.release_parse_client_key));
        }
        else {
        	Parse.initialize(this, 
                    getResources().getString(R.string.debug_parse_app_id) ,
                    getResources().getString(R.string.debug_parse_client_key));
        }
        
        PushService.setDefaultPushCallback(this, Game.class);
    }
}
