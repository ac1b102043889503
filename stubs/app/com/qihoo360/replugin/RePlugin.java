// Stand-in for the RePlugin host's API (com.qihoo360.replugin, provided by the host app at run
// time): of the other plug-ins' binders only the cache's ("a.b.c.d.e.cache", "ICache") is answered,
// by CacheBinder; every other binder is null (requests then run in-process), and activities are
// started directly.
package com.qihoo360.replugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import a.b.c.d.e.cache.CacheBinder;
import co.galrilor.android.commonlib.utils.CommonInit;

public class RePlugin {
    private static final CacheBinder CACHE = new CacheBinder();

    public static IBinder fetchBinder(String pluginName, String binderName) {
        return "a.b.c.d.e.cache".equals(pluginName) && "ICache".equals(binderName) ? CACHE : null;
    }

    public static boolean startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static boolean startActivity(Context context, Intent intent, String pluginName, String activityClass) {
        intent.setComponent(new ComponentName(pluginName, activityClass));
        return startActivity(context, intent);
    }

    public static Intent createIntent(String pluginName, String activityClass) {
        return new Intent().setComponent(new ComponentName(pluginName, activityClass));
    }

    public static Context getPluginContext() {
        return CommonInit.INSTANCE.getCtx();
    }
}
