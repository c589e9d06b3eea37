package com.NG.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: launches the app as a phone's launcher does, with Robolectric standing in for the
 * phone, and prints what its screen holds and the permission that it asks for.
 * Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Resolves the launcher activity from the packaged manifest and starts it through onResume. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Null if the manifest declares no launcher activity, which then fails on the next line.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so a permission
        // request made at launch is already recorded.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    @Test
    public void start() throws ClassNotFoundException {
        Activity activity = launch().get();
        System.out.println("Started " + activity.getClass().getName() + ", showing:");
        print(activity.findViewById(android.R.id.content));
        // Null when the activity asked for no permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("Asks for: " + (request == null ? "nothing" : Arrays.toString(request.requestedPermissions)));
    }

    private static void print(View view) {
        // Views without an id are not printed, but their children still are.
        if (view.getId() != View.NO_ID) {
            String word = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println("  " + view.getClass().getSimpleName() + " "
                    + view.getResources().getResourceName(view.getId()) + word);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
