/*
 * Robolectric tests that drive the launched activity the way a user and the system would: taps on
 * its buttons, answers to the camera permission request, screen-off broadcasts and lifecycle
 * steps. Each test launches through Start.launch, then checks state from outside. The torch
 * button's look is checked through the drawable resource its background was built from, the
 * camera's flash mode through the activity's private mCamera field, and the wake lock through
 * Robolectric's power manager shadow. Every helper that acts on the activity idles the main looper
 * afterwards, so click handlers, dialog callbacks and broadcasts have run before the next
 * assertion.
 */
package com.NG.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.PowerManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared application context, used to grant the camera permission, set the rationale flag,
     * send broadcasts and count registered receivers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runStartupTaskInline() {
        // StartupCreations then finishes inside execute(), so no test waits on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void startShowsTorchButtonAndRequestsCamera() throws Exception {
        // The camera permission has not been granted here, so the activity asks for it on start
        // and the button stays off.
        Activity activity = Start.launch().get();

        assertEquals(R.drawable.button_off, background(activity));
        assertEquals("android.permission.CAMERA", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);

        // With no permission there is no camera yet, so a tap leaves the button unlit.
        tap(activity, R.id.button);
        assertEquals(R.drawable.button_off, background(activity));
    }

    @Test
    public void torchAlternatesWithEachTap() throws Exception {
        Activity activity = launchWithCamera().get();
        // Since the permission was granted before launch, no request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        tap(activity, R.id.button);
        assertEquals("torch", flashMode(activity));
        assertTrue(shadowOf(camera(activity)).isPreviewing());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        assertEquals("SleepLED", shadowOf(wakeLock).getTag());
        assertEquals(R.drawable.button_on, background(activity));

        tap(activity, R.id.button);
        assertEquals("off", flashMode(activity));
        assertFalse(wakeLock.isHeld());
        assertEquals(R.drawable.button_off, background(activity));
        // Turning the torch off is expected to log the ShowPinTwin call under the AdPindle tag.
        assertTrue(ShadowLog.getLogsForTag("AdPindle").stream().anyMatch(log -> log.msg.equals("ShowPinTwin")));

        tap(activity, R.id.button);
        assertEquals("torch", flashMode(activity));
        assertEquals(R.drawable.button_on, background(activity));
    }

    @Test
    public void permissionIsAskedAgainUntilGrantedOrRefusedForGood() throws Exception {
        Activity activity = Start.launch().get();
        // With the rationale flag set, every refusal is followed by the rationale dialog, and
        // confirming it asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);

        answer(activity, PackageManager.PERMISSION_DENIED);
        confirmRationale();
        // The second answer carries no results, which counts as cancelling the request; the
        // rationale still follows it.
        answer(activity);
        confirmRationale();
        // After a refusal and a cancellation the camera field is still unset.
        assertNull(camera(activity));
        answer(activity, PackageManager.PERMISSION_GRANTED);

        // Granting must leave no further request pending, and the camera and wake lock now exist.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNotNull(camera(activity));
        assertNotNull(ShadowPowerManager.getLatestWakeLock());

        // After "don't ask again" the system shows no rationale and refuses at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        Activity refused = Start.launch().get();
        // With the rationale flag cleared, a refusal must not lead to a new request.
        answer(refused, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(refused).getNextStartedActivityForResult());
    }

    @Test
    public void rationaleDialogComesBeforeTheRequest() throws Exception {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Activity activity = Start.launch().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog is showing before any permission request has been made.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        confirmRationale();
        assertFalse(dialog.isShowing());
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void screenOffKeepsTheTorchLitOnly() throws Exception {
        Activity activity = launchWithCamera().get();
        tap(activity, R.id.button);
        // Changing the flash mode behind the activity's back tests whether the screen-off receiver
        // relights the torch.
        setFlashMode(activity, "off");

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Sent broadcasts are delivered on the main looper, so it is idled before checking the
        // mode.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("torch", flashMode(activity));

        tap(activity, R.id.button);
        setFlashMode(activity, "auto");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the torch is off, the screen-off broadcast leaves the flash mode untouched.
        assertEquals("auto", flashMode(activity));
    }

    @Test
    public void pauseReleasesTheCameraOnlyWhileUnlit() throws Exception {
        ActivityController<? extends Activity> controller = launchWithCamera();
        Activity activity = controller.get();
        Camera first = camera(activity);

        controller.pause();
        assertTrue(shadowOf(first).isReleased());
        // Pausing while unlit releases the camera and leaves no screen-off receiver registered.
        assertEquals(0, screenOffReceivers());

        controller.resume();
        tap(activity, R.id.button);
        assertEquals("torch", flashMode(activity));
        assertEquals(1, screenOffReceivers());

        Camera lit = camera(activity);
        controller.pause();
        // While lit, pausing keeps the same camera open and the single receiver registered; only
        // stop and destroy release the camera and the wake lock.
        assertFalse(shadowOf(lit).isReleased());
        assertEquals("torch", flashMode(activity));
        assertEquals(1, screenOffReceivers());

        controller.stop().destroy();
        assertTrue(shadowOf(lit).isReleased());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void screenLightSwapsBackWithTheTorchState() throws Exception {
        Activity activity = launchWithCamera().get();
        // First pass runs with the torch off and expects button_off; the tap at the end of the
        // pass lights it, so the second pass expects button_on.
        for (int drawable : new int[] {R.drawable.button_off, R.drawable.button_on}) {
            String mode = flashMode(activity);
            tap(activity, R.id.button2);
            // button2 swaps the layout, removing the torch button, and button3 brings it back,
            // where it must show the state it had before.
            assertNull(activity.findViewById(R.id.button));
            tap(activity, R.id.button3);
            assertEquals(drawable, background(activity));
            assertEquals(mode, flashMode(activity));
            tap(activity, R.id.button);
        }
    }

    /**
     * Granting before launch means the activity can open the camera during startup.
     */
    private ActivityController<? extends Activity> launchWithCamera() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return Start.launch();
    }

    /** Answers the pending permission request the way the system does; no results is a cancellation. */
    private static void answer(Activity activity, int... results) {
        // Takes the intent of the pending permission request so the result can be matched to it; a
        // test fails here if no request is pending.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent data = results.length == 0 ? null : new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirmRationale() {
        // The rationale dialog is confirmed with its neutral button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts receivers currently registered for ACTION_SCREEN_OFF, so a register without an
     * unregister shows up as 2.
     */
    private int screenOffReceivers() {
        return (int) shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)).count();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int background(Activity activity) {
        // Gives the resource id the torch button's background was created from, letting tests
        // compare with R.drawable ids.
        return shadowOf(activity.findViewById(R.id.button).getBackground()).getCreatedFromResId();
    }

    private static Camera camera(Activity activity) throws Exception {
        // Reads the private field by reflection; it is null until the activity has opened a
        // camera.
        Field field = MainActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(activity);
    }

    private static String flashMode(Activity activity) throws Exception {
        // Needs an open camera, as flashMode reads its parameters.
        return camera(activity).getParameters().getFlashMode();
    }

    private static void setFlashMode(Activity activity, String mode) throws Exception {
        Camera.Parameters parameters = camera(activity).getParameters();
        parameters.setFlashMode(mode);
        // The changed parameters only take effect once set back on the camera.
        camera(activity).setParameters(parameters);
    }
}
