/*
 * Home screen that turns the proximity lock service on or off and links to settings, support, the
 * store page and uninstall. On API 23+ Xiaomi devices named land or ido it shows a toast and
 * closes. Otherwise it binds views, sets up ads for non-premium users, then calls refreshState,
 * which starts the service only while device admin is active. Whether the service is running is
 * judged by ProximityService.instance being non-null. Until the app is rated, Back goes through a
 * rating prompt whose answer onActivityResult records.
 */
package com.belrinor.lockscreen.buttonswitch;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kimcy929.localization.LocaleManager;
import com.belrinor.lockscreen.buttonswitch.service.ProximityService;
import com.belrinor.lockscreen.buttonswitch.util.AdManager;
import com.belrinor.lockscreen.buttonswitch.util.DeviceAdminHelper;
import com.belrinor.lockscreen.buttonswitch.util.DeviceUtils;
import com.belrinor.lockscreen.buttonswitch.util.SettingsStore;
import com.belrinor.lockscreen.buttonswitch.util.TranslateHelper;
import com.zig.ZigAgent;
import com.zig.ZikZak;

public class MainActivity extends AppCompatActivity {


    @BindView(R.id.btnStartWaveLock)
    View btnStartWaveLock;

    @BindView(R.id.txtWaveLockState)
    TextView txtWaveLockState;

    @BindView(R.id.btnSettings)
    RelativeLayout btnSettings;

    @BindView(R.id.btnSupport)
    RelativeLayout btnSupport;

    @BindView(R.id.btnRateApp)
    RelativeLayout btnRateApp;

    @BindView(R.id.btnUninstall)
    RelativeLayout btnUninstall;

    private DeviceAdminHelper adminHelper;

    private AdManager adManager;

    private SettingsStore preferences;

    /**
     * The locale override runs in the constructor, before onCreate inflates the layout or reads
     * any string.
     */
    public MainActivity() {
        LocaleManager.applyOverrideLocale(this);
    }

    private void destroyAd() {
        if (adManager != null)
            adManager.destroyAd();
    }

    /**
     * The stopped look is shown right after the stop request, so it reflects the request rather
     * than a confirmed shutdown.
     */
    private void stopWaveLock() {
        stopService(new Intent(this, ProximityService.class));
        showStoppedState();
    }

    private void showStoppedState() {
        btnStartWaveLock.setBackgroundResource(R.drawable.shape_circle_state_off);
        txtWaveLockState.setText(getResources().getString(R.string.touch_to_start));
    }


    private void startWaveLock() {
        // A non-null instance is taken to mean the service is already running, so only the UI
        // changes; either way the button ends in the running look.
        if (ProximityService.instance == null) {
            startService(new Intent(this, ProximityService.class));
            showRunningState();
        } else {
            showRunningState();
        }
    }

    private void showRunningState() {
        btnStartWaveLock.setBackgroundResource(R.drawable.shape_circle_state_on);
        txtWaveLockState.setText(getResources().getString(R.string.wave_hand_to_lock));
    }

    /**
     * Device admin is removed first, since Android will not uninstall an app that is an active
     * device administrator.
     */
    private void uninstallApp() {
        if (adminHelper.isAdminActive()) {
            adminHelper.getDevicePolicyManager().removeActiveAdmin(adminHelper.getAdminComponent());
        }

        Intent intent = new Intent();
        // ACTION_UNINSTALL_PACKAGE exists only from API 14, so older systems get the generic
        // ACTION_DELETE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // < 4.0
            intent.setAction(Intent.ACTION_DELETE);
        } else {
            intent.setAction(Intent.ACTION_UNINSTALL_PACKAGE);
        }
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        startActivity(intent);
    }

    /**
     * With admin inactive this only shows the stopped look; it does not stop a service that is
     * already running.
     */
    public void refreshState() {
        if (adminHelper.isAdminActive()) {
            startWaveLock();
        } else {
            showStoppedState();
        }
    }

    public void openDeviceAdminDialog() {
        startActivity(new Intent(this, DeviceAdminDialogActivity.class));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 10 matches the rating prompt from onBackPressed. Extra 1 marks the app rated, 2
        // also opens the store page, and any other value or a cancelled result records nothing; in
        // every case the activity then finishes, completing the Back press.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK && data != null) {
                int result = data.getIntExtra("RESULT_BUTTON_EXTRA", 0);
                if (result == 1) {
                    preferences.setRatingApp(true);
                } else if (result == 2) {
                    preferences.setRatingApp(true);
                    new TranslateHelper(this).openStorePage(this.getPackageName());
                }
            }
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZikZak.init(this);
        ZigAgent.start(this);
        // The toast and finish happen before setContentView, so nothing below runs and no fields
        // are set.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (Build.DEVICE.equalsIgnoreCase("land") || Build.DEVICE.equalsIgnoreCase("ido"))) {
            Toast.makeText(this, "This app doesn't support your device!", Toast.LENGTH_LONG).show();
            finishAndRemoveTask();
        } else {
            setContentView(R.layout.activity_home_layout);


            // Views must be bound before refreshState, which writes to btnStartWaveLock and
            // txtWaveLockState.
            ButterKnife.bind(this);
            preferences = new SettingsStore(this);
            // The ad helper exists only for non-premium users, which is why destroyAd checks it
            // for null.
            if (!preferences.isPremiumVersion()) {
                adManager = new AdManager(this);
                // The ad is loaded for each non-premium user but shown only when a network
                // connection is available.
                adManager.loadAd();
                if (DeviceUtils.isNetworkAvailable(this))
                    adManager.showAd();
            }
            adminHelper = new DeviceAdminHelper(this);
            refreshState();
        }
    }

    /**
     * Until the app is rated, Back opens the rating prompt, whose answer onActivityResult handles.
     */
    @Override
    public void onBackPressed() {
        if (!preferences.isRatingApp()) {
            startActivityForResult(new Intent(this, RateAppActivity.class), 10);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.btnStartWaveLock, R.id.btnSettings, R.id.btnSupport, R.id.btnRateApp, R.id.btnUninstall})
    public void onViewClicked(View view) {
        int id = view.getId();
        // When the service is not running, refreshState starts it if admin is already active; if
        // admin is still inactive, the admin dialog opens so the user can grant it. A tap while
        // running stops it.
        if (id == btnStartWaveLock.getId()) {
            if (ProximityService.instance == null) {
                refreshState();
                if (!adminHelper.isAdminActive())
                    openDeviceAdminDialog();
            } else {
                stopWaveLock();
            }
        } else if (id == btnSettings.getId()) {
            // The ad is destroyed on leaving for settings or support and is not set up again on
            // return, because only onCreate creates it.
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            destroyAd();
        } else if (id == btnSupport.getId()) {
            startActivity(new Intent(getApplicationContext(), SupportActivity.class));
            destroyAd();
        } else if (id == btnRateApp.getId()) {
            new TranslateHelper(this).openStorePage(this.getPackageName());
        } else if (id == btnUninstall.getId()) {
            uninstallApp();
        }
    }
}
