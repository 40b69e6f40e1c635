/*
 * Lists every launchable app as a checkable row, ticks those the database already holds, and
 * writes each later tick or untick through AppDatabaseHelper. A separate switch stores only
 * whether exclusion is on at all. Row positions, the packageNames list and the adapter's labels
 * share one index, which is how a click maps back to a package.
 */
package com.belrinor.lockscreen.buttonswitch;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.belrinor.lockscreen.buttonswitch.database.AppDatabaseHelper;
import com.belrinor.lockscreen.buttonswitch.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the apps to exclude from locking. Each change is stored at once and broadcast as
 * UPDATE_DATA, so a running ProximityService reloads its list.
 */
public class ExcludeAppActivity extends BaseActivity {

    /**
     * Package per list row, in row order; filled once in onCreate and read by the click handler.
     */
    private final List<String> packageNames = new ArrayList<>();
    /**
     * Opened in onCreate and held open until onDestroy, so clicks write without reopening.
     */
    private AppDatabaseHelper database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclude_app);

        final SettingsStore settings = new SettingsStore(this);
        SwitchCompat scExcludeApp = findViewById(R.id.sc_exclude_app);
        scExcludeApp.setChecked(settings.isExcludeApp());
        scExcludeApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only stores the flag; the rows stay usable whether it is on or off.
                settings.setExcludeApp(isChecked);
            }
        });

        // The installed apps that have a launcher entry, one row a package.
        PackageManager packageManager = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> labels = new ArrayList<>();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(launcher, 0)) {
            // A package with several launcher activities resolves more than once; only its first
            // label is kept, so rows and packageNames stay aligned one to one.
            if (!packageNames.contains(resolveInfo.activityInfo.packageName)) {
                packageNames.add(resolveInfo.activityInfo.packageName);
                labels.add(resolveInfo.loadLabel(packageManager).toString());
            }
        }

        final ListView listApps = findViewById(R.id.list_apps);
        listApps.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));

        database = new AppDatabaseHelper(this);
        database.openDatabase();
        Cursor cursor = database.getAppPackageNames();
        while (cursor.moveToNext()) {
            // A stored package that is no longer installed gives -1 and is skipped; its row stays
            // in the database.
            int position = packageNames.indexOf(cursor.getString(0));
            if (position >= 0) listApps.setItemChecked(position, true);
        }
        cursor.close();

        listApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list flips the row's check state before calling this listener, so the value
                // read here is the new one.
                if (listApps.isItemChecked(position)) {
                    database.addApp(packageNames.get(position));
                } else {
                    database.removeApp(packageNames.get(position));
                }
                sendBroadcast(new Intent("UPDATE_DATA"));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        database.close();
    }
}
