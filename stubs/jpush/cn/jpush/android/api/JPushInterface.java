/*
 * Stand-in for JPush's Android SDK, which no package registry serves: the members the app
 * calls, no push service behind them. It keeps the alias and tags it is given and reports the
 * outcome to the callback, as the SDK does once its server has taken them.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean debugMode;
    private static Context context;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void setAliasAndTags(Context appContext, String newAlias, Set<String> newTags,
                                       TagAliasCallback callback) {
        alias = newAlias;
        tags = newTags == null ? Collections.<String>emptySet() : new LinkedHashSet<>(newTags);
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
