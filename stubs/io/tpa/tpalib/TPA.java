/*
 * Stand-in for the crash-report SDK's entry point. There is no report server here: the SDK's
 * session and log messages are kept in the app's files (see PersistHelper).
 */
package io.tpa.tpalib;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import io.tpa.tpalib.ext.Constants;
import io.tpa.tpalib.ext.Installation;
import io.tpa.tpalib.ext.TpaLog;
import io.tpa.tpalib.lifecycle.AppLifeCycle;
import io.tpa.tpalib.utils.PersistHelper;

import java.io.File;

public class TPA {

    public static void initialize(Context context, TpaConfiguration configuration) {
        Config.configuration = configuration;
        try {
            Constants.APP_VERSION = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Constants.APP_VERSION = "";
        }
        Installation.init(context);
        PersistHelper.init(new File(context.getFilesDir(), "tpa"));
        TpaLog.register();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(AppLifeCycle.getInstance());
    }
}
