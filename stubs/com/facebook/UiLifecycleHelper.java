/*
 * Stand-in for the Facebook Android SDK 3's UiLifecycleHelper: while the activity is resumed,
 * it hands the active session's state changes to the callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        Session.callbacks.add(callback);
        Session session = Session.getActiveSession();
        if (session != null) {
            callback.call(session, session.getState(), null);
        }
    }

    /**
     * Empty here, whereas the SDK passes the result to the active session's onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
        Session.callbacks.remove(callback);
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
