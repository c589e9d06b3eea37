// Stand-in for the AdPindle ad SDK, which no registry serves. It shows no ad: each call the app
// makes is only written to the log under the tag "AdPindle".
package com.adpindle.sdk;

import android.app.Activity;
import android.util.Log;

public class AdPindle {

    public static void Init(Activity activity, String appId) {
        Log.i("AdPindle", "Init " + appId);
    }

    public static void ShowPinNote(String position) {
        Log.i("AdPindle", "ShowPinNote " + position);
    }

    public static void HidePinNote() {
        Log.i("AdPindle", "HidePinNote");
    }

    public static void ShowPinTwin() {
        Log.i("AdPindle", "ShowPinTwin");
    }
}
