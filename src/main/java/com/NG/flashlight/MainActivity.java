/*
 * Turns the camera flash into a torch that a button switches on and off, and keeps it lit after
 * the screen goes off. onCreate asks for the camera permission. Once it is granted,
 * StartupCreations opens the camera, creates a partial wake lock and registers a screen-off
 * receiver. onClick flips torch mode, the preview, the wake lock and is_on together. onPause
 * releases the camera and receiver only while the torch is off, so a lit torch survives the app
 * going to the background, and onResume restores what was released.
 */
package com.NG.flashlight;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.adpindle.sdk.AdPindle;

public class MainActivity extends Activity {

    /**
     * Null until StartupCreations or onResume opens it, and reset to null on every release so the
     * null checks in onClick, onPause and onResume see the real state.
     */
    private Camera mCamera;
    /**
     * Held only while is_on is true: acquired and released in onClick, and released in onDestroy
     * when the torch is still on.
     */
    private PowerManager.WakeLock wl;
    private Context context;

    private Button button;

    private final int MY_PERMISSIONS_REQUEST_CAMERA = 101;

    private boolean is_on;
    BroadcastReceiver broadcastReceiver;
    /**
     * Set false only once StartupCreations has opened the camera, so onResume does not open it
     * before permission is granted.
     */
    private boolean first_start = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Kept so PermissionRequest and its dialog listener can cast it to Activity.
        context = this;

        button = findViewById(R.id.button);

        is_on = false;

        // Camera and wake lock setup happens only after a grant, either directly inside
        // PermissionRequest or later in onRequestPermissionsResult.
        PermissionRequest(MY_PERMISSIONS_REQUEST_CAMERA,Manifest.permission.CAMERA);
        AdPindle.Init(this,"YOUR_ADPINDLE_APP_ID");
        AdPindle.ShowPinNote("BottomRight");
    }

    /**
     * Changes only the flash mode on the current parameters and writes them back; mCamera must be
     * non-null, and callers pass "torch" or "off".
     */
    public void setFlashlight(String newMode) {
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(newMode);
        mCamera.setParameters(p);
    }

    @Override
    public void onPause(){
        super.onPause();
        // With the torch on, both the camera and the receiver are kept across the pause so the
        // light stays on in the background.
        if (mCamera!=null && !is_on) {
            mCamera.release();
            mCamera = null;
        }
        if (broadcastReceiver != null && !is_on) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver=null;
        }
        AdPindle.HidePinNote();
    }

    @Override
    public void onResume(){
        super.onResume();

            // A receiver kept by onPause because the torch was on is reused; otherwise a new one
            // replaces the one unregistered there.
            if (broadcastReceiver == null) {
            try {
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                broadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Re-apply torch mode when the screen turns off so the light stays on
                        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                            if (is_on){
                                setFlashlight("off");
                                setFlashlight("torch");
                            }
                        }
                    }
                };
                registerReceiver(broadcastReceiver, intentFilter);
            } catch (Exception e) {
            }
        }

        // Reopens a camera that onPause released, for example after pausing with the torch off; on
        // the first resume, before permission, it is skipped.
        if(mCamera==null && !first_start){
            first_start=false;
            mCamera = Camera.open();
        }
        AdPindle.ShowPinNote("BottomRight");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCamera!=null) {
            mCamera.release();
            mCamera = null;
        }
        // Matches the acquire in onClick, since the lock is held exactly while is_on is true.
        if (is_on) {
            wl.release();
        }
        // The camera is gone, so the receiver goes too, even while the torch is on.
        if (broadcastReceiver!=null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver=null;
        }
    }

    public void onClick(View view) {
        // Taps before permission and startup do nothing, because both the camera and the wake lock
        // are created only by StartupCreations.
        if (mCamera == null || wl == null) {
            return;
        }
        if (!is_on) {
            button.setBackgroundResource(R.drawable.button_on);
            setFlashlight("torch");
            mCamera.startPreview();
            // wl is created in StartupCreations, so taps are ignored until that task has run. The
            // partial wake lock keeps the CPU running with the screen off, so the
            // screen-off receiver can still re-apply torch mode.
            wl.acquire();
        } else {
            button.setBackgroundResource(R.drawable.button_off);
            setFlashlight("off");
            // The preview is stopped and started again, so it is running when this branch ends.
            mCamera.stopPreview();
            mCamera.startPreview();
            wl.release();
            AdPindle.ShowPinTwin();
        }
        // Toggled after either branch, so onPause, onDestroy and the screen-off receiver see the
        // new state.
        is_on = !is_on;
    }

    public void B2onClick(View view) {
        // The button field still refers to the old view until B3onClick looks it up again.
        setContentView(R.layout.scrlight);
    }
    /**
     * Inflating the main layout again creates a new button, so it is found again and its
     * background is set from is_on.
     */
    public void B3onClick(View view) {
        setContentView(R.layout.activity_main);
        if(is_on) {
            button = findViewById(R.id.button);
            button.setBackgroundResource(R.drawable.button_on);
        }
        else {
            button = findViewById(R.id.button);
            button.setBackgroundResource(R.drawable.button_off);
        }

    }

    /**
     * There are three outcomes. If the permission is already granted, startup runs at once. If a
     * rationale should be shown for the camera, a dialog is shown whose OK sends the request.
     * Otherwise the request is sent directly. Any answer arrives in onRequestPermissionsResult
     * under code.
     */
    private void PermissionRequest(final int code, final String perm){
        if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, perm)
                    && perm.equals(Manifest.permission.CAMERA)) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("");
                alertDialog.setMessage("To use the flashlight, you need permission to the camera");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions((Activity) context, new String[]{perm}, code);
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{perm}, code);
            }
        } else {
            new StartupCreations().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // An empty grantResults array, as from an interrupted request, is treated as not
                // granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new StartupCreations().execute();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    // On denial the permission is requested again, so the user is asked until they
                    // grant it or tell the system not to ask again.
                    PermissionRequest(MY_PERMISSIONS_REQUEST_CAMERA,Manifest.permission.CAMERA);
                }
                break;
            }
        }
    }

    /**
     * onPreExecute runs on the UI thread, so the camera is opened there. The wake lock, and the
     * receiver unless onResume has registered one, are set up in doInBackground.
     */
    class StartupCreations extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(mCamera==null){
                mCamera = Camera.open();
                first_start=false;
            }
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A new wake lock is created each time the task runs, tagged "SleepLED".
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SleepLED");
                // The wake lock above is still created when onResume already registered a
                // receiver, so onClick works and no second receiver is added.
                if (broadcastReceiver != null) {
                    return null;
                }
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                broadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                            if(is_on) {
                                setFlashlight("off");
                                setFlashlight("torch");
                            }
                        }
                    }
                };
                registerReceiver(broadcastReceiver,intentFilter);
            } catch (Exception e) { }
            return null;
        }
    }
}
