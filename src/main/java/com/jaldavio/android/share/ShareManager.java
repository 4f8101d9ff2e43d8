/*
 * Builds the in-app list of share channels and launches shares. loadTargets turns a resource array
 * into configured ShareTarget entries and records each type as an exclusion. prepareShare asks the
 * package manager which activities accept a text send, and keeps the configured targets that end
 * up with an icon; callers read them through getShareTargets and findResolveInfo. shareWithChooser
 * shows the system chooser limited to activities that no configured type covers. All state is
 * static, so loadTargets must run before prepareShare, and each prepareShare replaces the previous
 * results.
 */
package com.jaldavio.android.share;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.jaldavio.android.MyApp;
import com.jaldavio.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareManager {

    /**
     * Set by matchTargets when the matching activity name is found; once true they stay true,
     * since clearAll does not reset them.
     */
    private static boolean isMessenger;
    private static boolean isWhatsApp;
    private static boolean isFacebookComposer;
    private static boolean isImo;

    /**
     * Re-entry guard that stays set for the length of one shareWithChooser call.
     */
    private static boolean sharing;

    /**
     * Package names that together count as the single "mail" type, compared by substring.
     */
    private static final ArrayList<String> mailPackages= new ArrayList<>();

    static {
        mailPackages.add("com.android.mail");
        mailPackages.add("com.android.email");
        mailPackages.add("com.google.android.gm");
    }

    private static List<ResolveInfo> resolvedTargets = new ArrayList<>();

    /**
     * Configured channels in resource order; matchTargets mutates these same objects.
     */
    private static List<ShareTarget> targets = new ArrayList<>();
    /**
     * The targets that ended up with an icon; getShareTargets hands out this live list.
     */
    private static List<ShareTarget> shareTargets = new ArrayList<>();

    /**
     * Types of every configured channel with at least four entries; shareWithChooser skips
     * activities whose name contains any of them.
     */
    private static final List<String> excludedPackages = new ArrayList<>();

    public static void loadTargets(Context context) {
        targets.clear();
        excludedPackages.clear();
		// Each entry of the outer array is the resource id of an inner array laid out as type,
		// description, priority, package name and an optional icon.
		TypedArray channels = context.getResources().obtainTypedArray(R.array.invite_friends_channel_order);
        for (int i = 0, length = channels.length(); i < length; i++) {
			TypedArray channel = context.getResources().obtainTypedArray(channels.getResourceId(i, 0));
            int size = channel.length();
            // Inner arrays with fewer than four items are skipped entirely and are not excluded
            // from the chooser either.
            if (size >= 4) {
                ShareTarget target = new ShareTarget();
                String name = channel.getString(0);
                excludedPackages.add(name);
                target.setType(name);
                target.setDescription(channel.getString(1));
                // The int is narrowed to a byte, so values outside -128..127 wrap; 200 becomes
                // -56.
                target.setPriority((byte) channel.getInt(2, 0));
                target.setPackageName(channel.getString(3));
                if (size >= 5) {
                    // A resource icon keeps the target in the result of matchTargets even when no
                    // installed activity matches it.
                    target.setIcon(ContextCompat.getDrawable(context, channel.getResourceId(4, 0)));
                }
                targets.add(target);
            }
            channel.recycle();
        }
        channels.recycle();
    }

    public static void prepareShare(Context context, String text) {
        resolvedTargets.clear();
        shareTargets.clear();
        // Activities are resolved for a text/plain send with no stream.
        Intent shareIntent = createShareIntent(null, text);
        resolvedTargets.addAll(ShareIntents.queryShareActivities(context,shareIntent, 0));
        // matchTargets walks the configured targets, so this list stays empty if loadTargets has
        // not run.
        shareTargets.addAll(matchTargets(context, resolvedTargets));
    }


    public static List<ShareTarget> getShareTargets() {
        return shareTargets;
    }



    public static Intent createShareIntent(Uri uri, String text) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        if(uri != null) {
            shareIntent.setType("image/*");
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // The text extra is taken from getShareText().
        String shareText = getShareText();
        shareIntent.putExtra("android.intent.extra.TEXT", shareText);
        shareIntent.putExtra("android.intent.extra.SUBJECT", "share");
        return shareIntent;
    }



    /**
     * For each configured target, scans the resolved activities and copies the matching activity's
     * icon and label onto it. A "mail" target matches any activity whose name contains one of
     * mailPackages and keeps scanning, so the last match wins; any other type matches the first
     * activity whose name contains the type string, and the scan stops there.
     */
    private static List<ShareTarget> matchTargets(Context context, List<ResolveInfo> resolveInfos) {
        ArrayList<ShareTarget> shareTargets = new ArrayList<>();
        for (ShareTarget target : targets) {
            Iterator<ResolveInfo> it = resolveInfos.iterator();
            while (it.hasNext()) {
                ResolveInfo next = it.next();
                String targetName = getTargetName(next);
                if ("mail".equals(target.getType())) {
                    for (String mailPackage : mailPackages) {
                        if (targetName.contains(mailPackage)) {
                            target.setIcon(next.loadIcon(context.getPackageManager()));
                            target.setLabel(next.loadLabel(context.getPackageManager()).toString());
                        }
                    }
                } else if (targetName.contains(target.getType())) {
                    target.setIcon(next.loadIcon(context.getPackageManager()));
                    target.setLabel(next.loadLabel(context.getPackageManager()).toString());
                    // Four specific activity names also set the static flag of that kind.
                    if ("com.whatsapp.ContactPicker".equals(target.getType())) {
                        isWhatsApp = true;
                    } else if ("com.facebook.messenger.intents.ShareIntentHandler".equals(target.getType())) {
                        isMessenger = true;
                    } else if ("com.imo.android.imoim.activities.SharingActivity".equals(target.getType())) {
                        isImo = true;
                    } else if ("com.facebook.composer.shareintent.ImplicitShareIntentHandler".equals(target.getType())) {
                        isFacebookComposer = true;
                    }
                    break;
                }
            }

            String type = target.getType();

            // The hash test only narrows the choice and the equals call decides: index 0 is
            // "more", 1 is "copy", 2 is "com.android.mms", and any other type keeps 65535, so its
            // label stays as matched.
            char index = 65535;
            int hashCode = type.hashCode();
            if (hashCode != 3059573) {
                if (hashCode != 3357525) {
                    if (hashCode == -695601689 && type.equals("com.android.mms")) {
                        index = 2;
                    }
                } else if (type.equals("more")) {
                    index = 0;
                }
            } else if (type.equals("copy")) {
                index = 1;
            }
            switch (index) {
                case 0:
                    // These fixed resource labels replace whatever label the match gave, even when
                    // nothing matched.
                    target.setLabel(context.getResources().getString(R.string.invite_friends_via_more));
                    break;
                case 1:
                    target.setLabel(context.getResources().getString(R.string.invite_friends_via_copy));
                    break;
                case 2:
                    target.setLabel(context.getResources().getString(R.string.invite_friends_via_mms_1));
                    break;
            }

            // A target with no icon, from neither the resources nor a match, is left out of the
            // result.
            if (target.getIcon() != null) {
                shareTargets.add(target);
            }
        }
        return shareTargets;
    }


    /**
     * Prefers targetActivity, which is set when the resolved entry is an alias, so the real
     * activity class name is compared.
     */
    public static String getTargetName(ResolveInfo resolveInfo) {
        String name = resolveInfo.activityInfo.targetActivity;
        if(name == null) {
            name = resolveInfo.activityInfo.name;
        }

        return name;
    }


    public static void shareWithChooser(Context context, Intent intent, String title, String extra) {
        // A call made while another is running does nothing.
        if (!sharing) {
            sharing=true;
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            // If no activity can handle the intent, no chooser is shown.
            if (!resolveInfos.isEmpty()) {
                List<Intent> targetedShareIntents = new ArrayList<>();
                List<LabeledIntent> intentList = new ArrayList<>();

                boolean hasSetPackage = false;

                for (ResolveInfo resolveInfo : resolveInfos) {
                    Intent targetedShare = new Intent(Intent.ACTION_SEND);
                    targetedShare.setType(intent.getType());

                    String packageName = resolveInfo.activityInfo.packageName;
                    String targetName = getTargetName(resolveInfo);
                    // Activities covered by a configured channel are left out of the chooser.
                    if (isExcluded(targetName)) {
                        continue;
                    }
                    // The first kept activity's package is set on the base intent, so the
                    // chooser's own list resolves within that package, and the other activities
                    // come in through EXTRA_INITIAL_INTENTS.
                    if(!hasSetPackage) {
                        intent.setPackage(packageName);
                        hasSetPackage = true;
                    }
                    targetedShare.setPackage(packageName);

                    targetedShareIntents.add(targetedShare);
                    // Each kept activity gets an explicit send intent carrying the share text,
                    // labeled with the activity's own label and icon resource.
                    Intent targetedIntent = new Intent();
                    ComponentName component = new ComponentName(packageName, resolveInfo.activityInfo.name);
                    targetedIntent.setComponent(component);
                    targetedIntent.setAction(Intent.ACTION_SEND);
                    targetedIntent.setType(intent.getType());
                    targetedIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
                    LabeledIntent labeledIntent = new LabeledIntent(targetedIntent, packageName, resolveInfo.loadLabel(context.getPackageManager()), resolveInfo.icon);
                    intentList.add(labeledIntent);

                }
                LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

                intent = Intent.createChooser(intent, title);
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
                context.startActivity(intent);

            }
            sharing = false;
        }
    }

    /**
     * This is a substring test, so an excluded type also hides any activity whose name merely
     * contains it.
     */
    private static boolean isExcluded(String target) {
        for (String excludedPackage : excludedPackages) {
            if (target.contains(excludedPackage)) {
                return true;
            }
        }
        return false;
    }




    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip content comes from getShareText().
        ClipData clip = ClipData.newPlainText("Label", getShareText());
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Read through MyApp's application context, so it does not depend on the caller's context.
     */
    public static String getShareText() {
        return MyApp.getContext().getResources().getString(R.string.invite_friend_msg_without_code);
    }

    /**
     * Searches the activities from the last prepareShare. For "mail" it returns the first activity
     * whose package contains a mail package; any other name needs an exact activity-name match.
     * Returns null when nothing matches or prepareShare has not run.
     */
    public static ResolveInfo findResolveInfo(String name) {
        if(resolvedTargets != null && resolvedTargets.size() != 0) {
            Iterator<ResolveInfo> iterator = resolvedTargets.iterator();
            while(iterator.hasNext()) {
                ResolveInfo resolveInfo = iterator.next();
                String targetName = getTargetName(resolveInfo);
                if(name.equals("mail")) {
                    for (String mailPackage : mailPackages) {
                        if (resolveInfo.activityInfo.packageName.contains(mailPackage)) {
                            return resolveInfo;
                        }
                    }
                } else {
                    if(targetName.equals(name)) {
                        return resolveInfo;
                    }
                }
            }
        }
        return null;
    }

    public static void sendSms(Context context, String type, String message) {
        // Any type other than "sms" does nothing.
        if ("sms".equals(type)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            try {
                // From KitKat on, the intent goes to the default SMS app when one is set;
                // otherwise it resolves as it does on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
                    if (defaultSmsPackage != null) {
                        intent.setPackage(defaultSmsPackage);
                    }
                    intent.putExtra("sms_body", message);
                    context.startActivity(intent);
                } else {
                    intent.putExtra("sms_body", message);
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException unused) {
                Toast.makeText(context, context.getResources().getString(R.string.invite_no_sms_cient), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Only the three lists are emptied; excludedPackages and the static flags keep their values.
     */
    public static void clearAll() {
        targets.clear();
        shareTargets.clear();
        resolvedTargets.clear();
    }


}
