/*
 * Shows a full-screen guide banner with one splash image, and asks for runtime permissions
 * whenever the screen comes to the foreground. The banner's enter and skip views both open
 * WebActivity and close this screen. Permission requests go through EasyPermissions. If some
 * permission was denied permanently, a dialog leading to app settings is shown; returning from
 * settings asks again. The mPermissionsAnswered flag links onRequestPermissionsResult to the next
 * onResume so that answering the system dialog does not trigger another request straight away.
 */
package cn.sydador.poetry;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;
import cn.sydador.poetry.util.PermissionUtil;
import cn.sydador.poetry.web.WebActivity;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private static final int RC_PERMISSION = 245;
    private static final String[] PERMISSIONS = {
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE
    };

    /**
     * True only from a permission result until the next onResume. The system dialog pauses this
     * activity, so without the flag the resume after a denial would ask again at once.
     */
    private boolean mPermissionsAnswered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // onResume repeats this call, so the flags are set again each time the activity comes back
        // to the foreground.
        autoFullScreen();

        initBanner();
    }

    private void autoFullScreen() {
        View decorView = getWindow().getDecorView();
        // Hides the status and navigation bars and lays content out behind them; with sticky
        // immersive mode a swipe shows the bars only for a moment.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void initBanner() {
        BGABanner banner = findViewById(R.id.guide_content);
        // The four size values bound how the local drawable is decoded (max width and height, then
        // min width and height); the banner holds only the single splash image.
        banner.setData(new BGALocalImageSize(1080, 1940, 320, 640), ImageView.ScaleType.FIT_XY, R.drawable.splash);
        // The views with ids enter and skip are both bound to the same delegate, so either one
        // leaves the splash screen.
        banner.setEnterSkipViewIdAndDelegate(R.id.enter, R.id.skip, new BGABanner.GuideDelegate() {
            @Override
            public void onClickEnterOrSkip() {
                jump();
            }
        });
    }

    private void jump() {
        startActivity(new Intent(this, WebActivity.class));
        // Finishing removes the splash from the back stack, so pressing Back in WebActivity does
        // not return here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Set before forwarding, so the onResume that follows the dialog sees it.
        mPermissionsAnswered = true;
        // EasyPermissions calls onPermissionsGranted or onPermissionsDenied. When everything is
        // granted, it also runs the @AfterPermissionGranted method for this code, which then finds
        // nothing missing.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Sends a request only when PermissionUtil reports at least one of the four permissions
     * missing; R.string.permission_ask is the rationale text.
     */
    @AfterPermissionGranted(RC_PERMISSION)
    public void requestAllPermission() {
        if (!PermissionUtil.hasPermission(this, PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_ask), RC_PERMISSION, PERMISSIONS);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The settings dialog appears only when a denied permission is marked "don't ask again";
        // after a plain denial, the request is made again on the next resume.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.permission_ask_title)
                    .setRationale(R.string.permission_ask_again)
                    .build()
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back from the app settings screen checks and requests again.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            requestAllPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mPermissionsAnswered) {
            requestAllPermission();
        }
        // Reset so the next ordinary resume asks again.
        mPermissionsAnswered = false;
        autoFullScreen();
    }
}
