/*
 * Stand-in for the crash-report SDK's app lifecycle tracking: the app counts as started while
 * one of its activities is started, and the monitors hear when it starts and ends.
 */
package io.tpa.tpalib.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppLifeCycle implements Application.ActivityLifecycleCallbacks {

    private static final AppLifeCycle instance = new AppLifeCycle();

    private final List<MonitorForLog> monitors = new ArrayList<MonitorForLog>();
    private int startedActivities;

    public static AppLifeCycle getInstance() {
        return instance;
    }

    public void add(MonitorForLog monitor) {
        monitors.add(monitor);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            for (MonitorForLog monitor : monitors) {
                monitor.appStarted();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            for (MonitorForLog monitor : monitors) {
                monitor.appEnding();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
