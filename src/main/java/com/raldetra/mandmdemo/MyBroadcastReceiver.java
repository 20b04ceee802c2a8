/*
 * Names GCMIntentService as the service class that handles the GCM messages this receiver gets.
 */
package com.raldetra.mandmdemo;

import android.content.Context;

public class MyBroadcastReceiver extends GCMBroadcastReceiver {


    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GCMIntentService.class.getName();
    }

}
