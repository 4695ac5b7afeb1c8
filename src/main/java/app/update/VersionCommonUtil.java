package app.update;

import android.content.Context;

import app.context.AppContext;

import com.tellaza.pad.db.user.AppVersionInfo;

/**
 * Reads an AppVersionInfo against the installed app: whether it is an update, and whether the
 * update is forced.
 */
public final class VersionCommonUtil {

    private final AppVersionInfo info;

    public VersionCommonUtil(AppVersionInfo info) {
        this.info = info;
    }

    /** An upgrade is offered, with a package, for a version newer than the installed one. */
    public boolean canUpdate() {
        return !AppVersionInfo.UpgradeStatus.noUpgrade.name().equals(info.getUpgradeStatus())
                && info.getApkUrl() != null && !info.getApkUrl().isEmpty()
                && compare(info.getVersion(), installedVersion()) > 0;
    }

    public boolean isForcedUpgrade() {
        return AppVersionInfo.UpgradeStatus.forcedUpgrade.name().equals(info.getUpgradeStatus());
    }

    private static String installedVersion() {
        Context context = AppContext.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Compares dotted versions part by part as numbers ("1.10" after "1.9"); a missing part is 0. */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[i].replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
