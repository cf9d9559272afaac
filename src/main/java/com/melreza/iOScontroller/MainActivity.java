/*
 * Hosts the control-center screen inside a scroll view and runs its flows: picking and cropping a
 * gallery image into a wallpaper, asking for runtime permissions, and sending the user through a
 * policy screen to accessibility settings. A pick comes back under request 20, which launches
 * uCrop under request 69. The crop result saves the wallpaper on a worker thread, records it in
 * shared preferences and starts the service. The image path set at pick time is shared with the
 * crop step and survives recreation through the saved state. A broadcast receiver and onResume
 * keep the screen's switches and permission display current.
 */
package com.melreza.iOScontroller;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.melreza.iOScontroller.service.ServiceControl;
import com.yalantis.ucrop.UCropActivity;

import app.device.BitmapBlur;
import app.device.ControlSettings;
import app.device.PermissionChecks;
import app.device.SaveWallpaperTask;
import app.dialogs.RateDialog;
import app.base.BaseActivity;
import app.helpers.ScrollHelper;
import app.tasks.ScrollInitializer;
import base.RateCallback;
import controlcenter.ControlCenterView;
import app.dialogs.DialogResultListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MainActivity extends BaseActivity implements DialogResultListener {

    /**
     * The single content view, built in onCreate; every other method here assumes onCreate has
     * already run.
     */
    public ControlCenterView screen;

    /**
     * Guards the settings result: returning from settings refreshes the permission state only
     * while this is 0. launchPolicyOrSettings sets it to 0 just before opening accessibility
     * settings.
     */
    public int flowState = 0;

    /**
     * Full path of the crop output file, set when a pick arrives under request 20 and read again
     * when the crop returns under request 69.
     */
    public String imagePath;
    /**
     * The current time in milliseconds followed by .jpg, handed to SaveWallpaperTask once the crop
     * finishes.
     */
    public String imageFileName;

    /**
     * Both are registered in the constructor, before the activity starts, because the
     * activity-result API only accepts registrations before the STARTED state.
     */
    public final ActivityResultLauncher settingsLauncher, policyLauncher;

    /**
     * Listens for the night-shift change action registered in onCreate, and resyncs the screen's
     * night-shift switches on each broadcast.
     */
    public final BroadcastReceiver nightShiftReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            screen.syncNightShiftSwitches();
        }
    };

    /**
     * Each launcher takes its key from the shared counter, so the two registrations never share a
     * key.
     */
    public MainActivity() {
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        ActivityResultCallback callback = new ActivityResultCallback() {
            @Override
            public final void onActivityResult(Object output) {
                // Coming back from accessibility settings rechecks the permission state, but only
                // while flowState is 0.
                if (flowState == 0) {
                    screen.refreshPermissionState();
                }
            }
        };
        settingsLauncher = mActivityResultRegistry.register("activity_rq#" + mNextLocalRequestCode.getAndIncrement(), this, contract, callback);

        contract = new ActivityResultContracts.StartActivityForResult();
        callback = new ActivityResultCallback() {
            @Override
            public final void onActivityResult(Object output) {
                ActivityResult result = (ActivityResult) output;
                // RESULT_OK re-runs launchPolicyOrSettings. If apply_policy is now true it moves
                // on to accessibility settings; if not, the policy screen opens again. Any other
                // result code ends the flow.
                if (result.getResultCode() == Activity.RESULT_OK) launchPolicyOrSettings();
            }
        };
        policyLauncher = mActivityResultRegistry.register("activity_rq#" + mNextLocalRequestCode.getAndIncrement(), this, contract, callback);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or crops and results without data return
        // silently, with no toast.
        if (resultCode == RESULT_OK && data != null) {
            // Every branch that reaches the toast sets this first; the default branch returns
            // before the toast.
            int messageRes = 0;
            switch (requestCode) {
                case 20:
                    // The crop output goes to a new empty file in the save folder. If
                    // createNewFile throws, the error message set below is the one that gets
                    // shown.
                    imageFileName = System.currentTimeMillis() + ".jpg";
                    imagePath = BitmapBlur.getSaveFolder(this) + "/" + imageFileName;
                    messageRes = R.string.error;
                    try {
                        File imageFile = new File(imagePath);
                        imageFile.createNewFile();
                        int[] screenSize = ControlSettings.getScreenSize(this);

                        Uri sourceUri = data.getData();
                        Uri destinationUri = Uri.fromFile(imageFile);
                        Intent cropIntent = new Intent();
                        Bundle options = new Bundle();
                        options.putParcelable("com.yalantis.ucrop.InputUri", sourceUri);
                        options.putParcelable("com.yalantis.ucrop.OutputUri", destinationUri);
                        // The aspect ratio follows the screen size, so a 1080 by 2340 screen crops
                        // at 1080:2340, and uCrop scales the result to fit within 1000 by 1000.
                        options.putFloat("com.yalantis.ucrop.AspectRatioX",  screenSize[0]);
                        options.putFloat("com.yalantis.ucrop.AspectRatioY",  screenSize[1]);
                        options.putInt("com.yalantis.ucrop.MaxSizeX", 1000);
                        options.putInt("com.yalantis.ucrop.MaxSizeY", 1000);

                        cropIntent.setClass(this, UCropActivity.class);
                        cropIntent.putExtras(options);
                        startActivityForResult(cropIntent, 69);
                        // Returning here skips the toast, so the user gets a message only once the
                        // crop comes back.
                        return;
                    } catch (IOException e) {
                        // the error message is shown below
                    }
                    break;
                // The crop result depends on imagePath and imageFileName set by the pick in case
                // 20, kept in the saved state if the activity is recreated in between.
                case 69:
                    messageRes = R.string.done;
                    // The save runs on a new thread to keep the main thread free. The preferences
                    // below are written at once and do not wait for the save to finish.
                    new Thread(new SaveWallpaperTask(this, imageFileName)).start();
                    getSharedPreferences("sharedpreferences", 0).edit().putString("wallpaper_gallery", imagePath).apply();
                    getSharedPreferences("sharedpreferences", 0).edit().putInt("wallpaper_ct", 3).apply();
                    Intent serviceIntent = new Intent(this, ServiceControl.class);
                    serviceIntent.putExtra("data_id_notification", 16);
                    // The service is started with a numeric notification extra each time a crop
                    // finishes.
                    startService(serviceIntent);
                    break;
                default:
                    return;
            }
            Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onBackPressed() {
        // an open panel is closed first
        boolean panelClosed = false;
        // indexOfChild returns -1 when the panel is not attached to the overlay layout, which
        // means it is not showing.
        if (screen.overlayLayout.indexOfChild(screen.nightShiftPanel) != -1) {
            screen.nightShiftPanel.dismiss();
            panelClosed = true;
        }
        if (!panelClosed) {
            boolean isRated = getSharedPreferences("sharedpreferences", 0).getBoolean("is_rate_app", false);
            // Until is_rate_app is true, back opens the rating dialog instead of leaving the
            // activity.
            if (!isRated) new RateDialog(this, new RateCallback(this)).show();
            else super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pick state, so a crop result that arrives after recreation still has its
        // path and file name.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("image_path");
            imageFileName = savedInstanceState.getString("image_file_name");
        }
        RelativeLayout rootLayout = new RelativeLayout(this);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        scrollView.setVerticalScrollBarEnabled(false);
        new ScrollHelper(new ScrollInitializer(8, scrollView));
        // -1 for both sizes is MATCH_PARENT, so the scroll view fills the root.
        rootLayout.addView(scrollView, -1, -1);

        screen = new ControlCenterView(this);
        screen.setResultListener(this);
        screen.mainActivity = this;
        // Panels the screen opens are added to this root layout above the scroll view, and
        // onBackPressed checks them there.
        screen.overlayLayout = rootLayout;
        scrollView.addView(screen, -1, -1);

        setContentView(rootLayout);
        IntentFilter filter = new IntentFilter("com.melreza.iOScontroller.night_shift_change");
        // Registered here and unregistered in onDestroy, so the registration lasts for exactly one
        // activity instance.
        registerReceiver(nightShiftReceiver, filter);
    }

    /**
     * Opens the policy screen until the apply_policy preference is true, and after that the
     * accessibility settings. Each target uses its own launcher, so the matching callback handles
     * its result.
     */
    public final void launchPolicyOrSettings() {
        SharedPreferences preferences = getSharedPreferences("sharedpreferences", 0);
        boolean policyAccepted = preferences.getBoolean("apply_policy", false);
        Intent intent;
        ActivityResultLauncher launcher;
        if (!policyAccepted) {
            intent = new Intent(this, ActivityPolicy.class);
            launcher = policyLauncher;
        } else {
            flowState = 0;
            intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // The settings screen is launched in a new task and kept out of the history once the
            // user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            launcher = settingsLauncher;
        }
        launcher.launch(intent);
    }

    /**
     * Chooses the permissions by API level and storage mode. API 33 and up asks for media images,
     * Bluetooth connect and camera. On API 31–32, if storage uses scoped mode and storage and
     * camera are already granted, only Bluetooth connect goes through the platform dialog.
     * Otherwise storage (plus write when storage is not scoped) and camera go through Dexter.
     */
    public final void requestPermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[] {
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.CAMERA
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                PermissionChecks.usesScopedStorage(this) &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // storage and camera are granted, only Bluetooth is still asked for
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.BLUETOOTH_CONNECT }, 1);
            return;
        } else if (PermissionChecks.usesScopedStorage(this)) {
            permissions = new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
        } else permissions = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        Dexter.withContext(this)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public final void onPermissionRationaleShouldBeShown(List<PermissionRequest> requests, PermissionToken token) {
                        // Goes straight on to the system dialog without showing a rationale.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public final void onPermissionsChecked(MultiplePermissionsReport report) {
                        boolean allGranted = report.areAllPermissionsGranted();
                        if (!allGranted) {
                            Toast.makeText(MainActivity.this, R.string.per_error, Toast.LENGTH_SHORT).show();
                        } else {
                            // Only on API 31 and 32, a full grant runs the method again, which
                            // reaches the Bluetooth-only branch when storage is scoped.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                                    Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                                requestPermissions();
                        }
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public final void onError(DexterError error) {
                        // A Dexter error shows the same message as a refusal.
                        Toast.makeText(MainActivity.this, R.string.per_error, Toast.LENGTH_SHORT).show();
                    }
                }).check();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pick state for a crop result that may arrive after the activity is recreated.
        outState.putString("image_path", imagePath);
        outState.putString("image_file_name", imageFileName);
    }

    @Override
    public final void onDestroy() {
        // Releases the receiver registered in onCreate before the activity is torn down.
        unregisterReceiver(nightShiftReceiver);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshes every time the activity returns to the foreground, for example after the user
        // leaves to grant a permission.
        screen.refreshPermissionState();
    }
}
