/*
 * Walks the splash permission flow as one scenario. Four permissions are requested on start. A
 * full denial delivered while paused makes no new request on resume and instead opens the settings
 * dialog with the app's title and rationale. Returning from settings requests again. After every
 * permission is granted, a pause and resume request nothing.
 */
package cn.sydador.poetry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The order matters, because assertArrayEquals compares this with the requested array position
     * by position.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void asksForPermissionsNotAgainOnTheAnswerSendsPermanentDenialToSettingsAndAsksAgainOnReturn() throws Exception {
        // setup leaves the activity resumed, which is when the first request must already have
        // been made.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        int denied = PackageManager.PERMISSION_DENIED;
        // The answer is delivered between pause and resume, as it is when the permission dialog
        // covers the activity.
        controller.pause();
        splash.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{denied, denied, denied, denied});
        controller.resume();
        // assertSame on the request object proves that the resume made no new request.
        assertSame(request, shadowOf(splash).getLastRequestedPermission());
        // The denial counts as permanent, so the settings holder activity is started for a result
        // instead of a new request.
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        // The dialog travels as a parcelable extra, and its title and rationale are private, so
        // the field helper reads them by reflection.
        Object dialog = settings.getParcelableExtra("extra_app_settings");
        assertEquals(splash.getString(R.string.permission_ask_title), field(dialog, "mTitle"));
        assertEquals(splash.getString(R.string.permission_ask_again), field(dialog, "mRationale"));

        // Delivering DEFAULT_SETTINGS_REQ_CODE plays the return from the settings dialog, which
        // must trigger a fresh request object.
        splash.onActivityResult(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, 0, null);
        ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        assertNotSame(request, again);

        // After the grant, the last request must stay the same object across a pause and resume,
        // which shows nothing was asked.
        shadowOf(splash.getApplication()).grantPermissions(PERMISSIONS);
        controller.pause().resume();
        assertSame(again, shadowOf(splash).getLastRequestedPermission());
    }

    /**
     * Looks only at fields declared on the object's own class, not its superclasses. A wrong name
     * fails the test with NoSuchFieldException.
     */
    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
