// Stand-in for EasyPermissionHelper of EasyPermission (not served here): knows the activity in
// front, and hands the system's permission answers to the EasyPermission request waiting for them.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class EasyPermissionHelper {
    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    EasyPermission pending;

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    /** Follows which activity is in front; call it once from Application.onCreate. */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity.get() == activity) {
                    topActivity.clear();
                }
            }
        });
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        answer(requestCode, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        answer(requestCode, true);
    }

    private void answer(int requestCode, boolean fromSettings) {
        EasyPermission request = pending;
        if (request != null && request.requestCode == requestCode) {
            pending = null;
            request.onAnswer(fromSettings);
        }
    }
}
