/*
 * Stand-in for a bundle of the Small plug-in framework (net.wequick.small), which no registry
 * serves: the record of one installed bundle, the file its update downloads into, and the upgrade
 * that applies that file.
 */
package net.wequick.small;

import android.content.pm.PackageInfo;

import java.io.File;

public class Bundle {
    private final String packageName;
    private int versionCode;

    Bundle(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    String getPackageName() {
        return packageName;
    }

    int getVersionCode() {
        return versionCode;
    }

    /** Where an update of this bundle is downloaded to. */
    public File getPatchFile() {
        File dir = new File(Small.getContext().getCacheDir(), "small_patch");
        dir.mkdirs();
        return new File(dir, packageName + ".apk");
    }

    /** Installs the downloaded update: it replaces the bundle's file and gives its version. */
    public void upgrade() {
        File dir = new File(Small.getContext().getFilesDir(), "small_bundles");
        dir.mkdirs();
        File installed = new File(dir, packageName + ".apk");
        if (!getPatchFile().renameTo(installed)) {
            throw new IllegalStateException("cannot install " + getPatchFile());
        }
        PackageInfo info = Small.getContext().getPackageManager().getPackageArchiveInfo(installed.getPath(), 0);
        if (info != null) {
            versionCode = info.versionCode;
        }
    }
}
