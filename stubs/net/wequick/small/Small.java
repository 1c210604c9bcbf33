/*
 * Stand-in for the Small plug-in framework (net.wequick.small), which no registry serves. The host
 * of this bundle is Robolectric here; this keeps the members the module calls: the running
 * application as the bundle's context (with the lib bundle's and the host's resource packages
 * merged into it the first time, as the Small host merges bundles) and a record of the installed
 * bundles and their versions (this bundle, and those that a new manifest lists).
 */
package net.wequick.small;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class Small {
    /** The resource packages that the host merges: the lib bundle (0x3c) and the host (0x7f). */
    private static final String[] MERGED = {"bundles/lib.apk", "bundles/host.apk"};
    private static Application merged;
    private static final Map<String, Bundle> bundles = new HashMap<>();

    private Small() {
    }

    public static synchronized Context getContext() {
        Application app = ActivityThread.currentApplication();
        if (app != null && app != merged) {
            for (String name : MERGED) {
                URL apk = Small.class.getClassLoader().getResource(name);
                try {
                    AssetManager.class.getMethod("addAssetPath", String.class)
                            .invoke(app.getAssets(), new File(apk.toURI()).getPath());
                } catch (Exception e) {
                    throw new IllegalStateException("cannot merge " + name, e);
                }
            }
            merged = app;
            // A new application starts on its own storage, where no bundle was upgraded yet.
            bundles.clear();
            try {
                bundles.put(app.getPackageName(), new Bundle(app.getPackageName(),
                        app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return app;
    }

    /** Package name to version code of each installed bundle. */
    public static synchronized Map<String, Integer> getBundleVersions() {
        Map<String, Integer> versions = new HashMap<>();
        for (Bundle bundle : bundles.values()) {
            versions.put(bundle.getPackageName(), bundle.getVersionCode());
        }
        return versions;
    }

    /**
     * Takes the bundle list of a new manifest ({"bundles":[{"pkg":..., "version":...}]}); without
     * force, bundles already known keep their record.
     */
    public static synchronized boolean updateManifest(JSONObject manifest, boolean force) {
        JSONArray list = manifest.optJSONArray("bundles");
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            String pkg = item == null ? null : item.optString("pkg", null);
            if (pkg != null && (force || !bundles.containsKey(pkg))) {
                bundles.put(pkg, new Bundle(pkg, item.optInt("version")));
            }
        }
        return true;
    }

    public static synchronized Bundle getBundle(String packageName) {
        return bundles.get(packageName);
    }
}
