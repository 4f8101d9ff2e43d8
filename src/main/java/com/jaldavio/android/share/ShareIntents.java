/*
 * Wraps package-manager queries and activity launches so that failures become an empty list or a
 * false return instead of an exception. buildTargetIntent copies a share intent and pins it to one
 * resolved activity, and shareToTarget passes that copy to tryStartActivity.
 */
package com.jaldavio.android.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareIntents {


    public static List<ResolveInfo> queryShareActivities(Context context, Intent intent, int flags) {
        List<ResolveInfo> result;

        try {
            result = context.getPackageManager().queryIntentActivities(intent, flags);
        } catch (RuntimeException e) {
            result = new ArrayList<>();
        }

        return result;
    }

    public static void shareToTarget(Context context, Intent intent, ResolveInfo info) {
        Intent targetIntent = buildTargetIntent(intent, info);
        tryStartActivity(context, targetIntent);
    }

    public static Intent buildTargetIntent(Intent intent, ResolveInfo info) {
        Intent targetIntent = new Intent(intent);
        // With a null info the copy has no explicit component and is resolved implicitly.
        if(info != null) {
            ComponentName component = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
            targetIntent.setComponent(component);
        }

        // FORWARD_RESULT hands this activity's result target on to the started one.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        return targetIntent;
    }

    public static boolean tryStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

}
