// Stands in for Blankj AndroidUtilCode's PermissionUtils: requests the manifest's permissions of the given groups from the top activity and reports granted and denied ones.
package com.blankj.utilcode.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionUtils {

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    public interface ThemeCallback {
        void onActivityCreate(Activity activity);
    }

    private final List<String> permissions = new ArrayList<String>();
    private FullCallback callback;
    private ThemeCallback theme;

    /** Group names stand for their dangerous permissions; only those the manifest asks for are requested. */
    private PermissionUtils(String... names) {
        Context app = Utils.getApp();
        List<String> declared = new ArrayList<String>();
        try {
            String[] requested = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                declared.addAll(Arrays.asList(requested));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        for (String name : names) {
            for (String permission : group(name)) {
                if (declared.contains(permission) && !permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }
    }

    private static String[] group(String name) {
        switch (name) {
            case "android.permission-group.STORAGE":
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case "android.permission-group.LOCATION":
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case "android.permission-group.PHONE":
                return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                        Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP,
                        Manifest.permission.PROCESS_OUTGOING_CALLS};
            default:
                return new String[]{name};
        }
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(FullCallback fullCallback) {
        callback = fullCallback;
        return this;
    }

    public PermissionUtils theme(ThemeCallback themeCallback) {
        theme = themeCallback;
        return this;
    }

    /** Asks through a fragment added to the top activity; with none to ask from, the missing ones count as denied. */
    public void request() {
        List<String> granted = new ArrayList<String>(), missing = new ArrayList<String>();
        for (String permission : permissions) {
            boolean has = ContextCompat.checkSelfPermission(Utils.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
            (has ? granted : missing).add(permission);
        }
        // Unlike the library, which starts its own permission activity, this asks through a
        // fragment on the top activity, so with no top FragmentActivity nothing is asked: the
        // missing permissions reach onDenied and none count as denied forever.
        Activity top = Utils.getTopActivity();
        if (missing.isEmpty() || !(top instanceof FragmentActivity)) {
            finish(granted, new ArrayList<String>(), missing);
            return;
        }
        if (theme != null) {
            // The library passes its own permission activity to this callback; here the callback
            // gets the app's top activity itself.
            theme.onActivityCreate(top);
        }
        RequestFragment fragment = new RequestFragment();
        fragment.utils = this;
        fragment.granted = granted;
        fragment.missing = missing;
        ((FragmentActivity) top).getSupportFragmentManager().beginTransaction()
                .add(fragment, "PermissionUtils").commitAllowingStateLoss();
    }

    private void finish(List<String> granted, List<String> deniedForever, List<String> denied) {
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(deniedForever, denied);
        }
    }

    public static void launchAppDetailsSettings() {
        Context app = Utils.getApp();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.getPackageName()));
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Headless fragment that makes the request and takes its result. */
    public static class RequestFragment extends Fragment {
        PermissionUtils utils;
        List<String> granted, missing;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (utils == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> denied = new ArrayList<String>(), deniedForever = new ArrayList<String>();
            if (permissions.length == 0) {
                denied.addAll(missing);
            }
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        deniedForever.add(permissions[i]);
                    }
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            utils.finish(granted, deniedForever, denied);
        }
    }
}
