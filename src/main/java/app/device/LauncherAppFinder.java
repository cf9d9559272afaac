/*
 * Finds the first launchable system app whose package name contains any of the given substrings,
 * and returns its package, activity class name, label and icon as an AppInfo, or null. From
 * Android O it reads the LauncherApps activity list; on older releases it asks the package manager
 * for MAIN/LAUNCHER activities. The first match in list order wins.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.UserHandle;

import com.melreza.iOScontroller.service.ServiceControl;

import app.model.AppInfo;

import java.util.Iterator;
import java.util.List;

public final class LauncherAppFinder {

    public static AppInfo findLauncherApp(ServiceControl service, String... patterns) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final LauncherApps launcherApps = (LauncherApps) service.getSystemService(Context.LAUNCHER_APPS_SERVICE);

            // Only the first user profile is searched
            final Iterator<UserHandle> profiles = launcherApps.getProfiles().iterator();
            if (profiles.hasNext()) {
                // A null package name asks for every launcher activity in that profile.
                final List<LauncherActivityInfo> list = launcherApps.getActivityList(null, profiles.next());
                for (LauncherActivityInfo info : list) {
                    final ApplicationInfo appInfo = info.getApplicationInfo();
                    // Apps without FLAG_SYSTEM, the user-installed ones, are skipped even when
                    // their package matches.
                    if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        final String pkg = info.getComponentName().getPackageName();
                        //app is system app
                        for (String pattern : patterns) {
                            // Plain substring test, so a short pattern can match several packages
                            // and the earliest one in the list is returned.
                            if (pkg.contains(pattern)) {
                                // Density 0 requests the icon at the default density.
                                return new AppInfo(
                                        pkg,
                                        info.getName(),
                                        info.getLabel().toString(),
                                        info.getIcon(0));
                            }
                        }
                    }
                }
            }
        } else {
            final Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            final List<ResolveInfo> apps = service.getPackageManager().queryIntentActivities(intent, 0);
            // A null result returns early; an empty list falls through to the final null.
            if (apps == null)
                return null;

            for (ResolveInfo app : apps) {
                if ((app.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    //app is system app
                    final String packageName = app.activityInfo.packageName;
                    boolean isAllow = false;
                    // The break stops at the first matching pattern; which pattern matched is not
                    // kept.
                    for (String pattern : patterns) {
                        if (packageName.contains(pattern)) {
                            isAllow = true;
                            break;
                        }
                    }

                    if (isAllow) {
                        return new AppInfo(
                                app.activityInfo.packageName,
                                app.activityInfo.name,
                                app.loadLabel(service.getPackageManager()).toString(),
                                app.loadIcon(service.getPackageManager()));
                    }
                }
            }
        }

        // Reached when there is no profile, no system app matches, or patterns is empty.
        return null;
    }

}
