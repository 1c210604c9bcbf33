package cn.braletor.ott.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.jni.JNIRequest;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Lg;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Helpers of the launcher: blurred backgrounds, ad links, APK installs, login state and the
 * focus zoom of tiles.
 */
public class Util {
    private static final String TAG = "Util";
    /** Screenshots for blurring are taken at 1/SCALE of the screen size. */
    private static final int BLUR_SCALE = 8;
    private static final int BLUR_RADIUS = 6;

    /**
     * A small blurred copy of the activity's window; null when the window has no size yet.
     */
    public static Bitmap blur(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        return blurViews(new View[]{decor}, 0, 0, decor.getWidth(), decor.getHeight());
    }

    /**
     * A blurred copy of the screen rectangle (x, y, w, h) as the dialog and the activity under it
     * show it; null when nothing can be drawn.
     */
    public static Bitmap blur(Dialog dialog, int x, int y, int w, int h) {
        Activity owner = findActivity(dialog.getContext());
        View dialogDecor = dialog.getWindow() == null ? null : dialog.getWindow().getDecorView();
        View ownerDecor = owner == null ? null : owner.getWindow().getDecorView();
        return blurViews(new View[]{ownerDecor, dialogDecor}, x, y, w, h);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Draws the views (bottom first, each at its place on screen) clipped to the screen rectangle
     * into a bitmap 1/BLUR_SCALE the size, and blurs it.
     */
    private static Bitmap blurViews(View[] views, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w / BLUR_SCALE), Math.max(1, h / BLUR_SCALE),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / BLUR_SCALE, 1f / BLUR_SCALE);
        boolean drawn = false;
        int[] location = new int[2];
        for (View view : views) {
            if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
                continue;
            }
            view.getLocationOnScreen(location);
            int save = canvas.save();
            canvas.translate(location[0] - x, location[1] - y);
            view.draw(canvas);
            canvas.restoreToCount(save);
            drawn = true;
        }
        if (!drawn) {
            bitmap.recycle();
            return null;
        }
        boxBlur(bitmap, BLUR_RADIUS);
        return bitmap;
    }

    /**
     * Two passes of a horizontal and vertical box blur, in place.
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            blurLine(pixels, tmp, w, h, radius, true);
            blurLine(tmp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurLine(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                int value = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                out[horizontal ? line * w + i : i * w + line] = value;
            }
        }
    }

    /**
     * Reads an ad link: its query parameters named like NavigationInfoItemBean's fields
     * ({@code action}, {@code actionParams}, {@code actionUrl}, {@code contentId}, {@code epgId},
     * {@code name}...) fill a bean, e.g.
     * {@code http://ad.example/go?action=OPEN_AREA_HOME_PAGE&contentId=12}. Null when the link has
     * no action.
     */
    public static NavigationInfoItemBean parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            JSONObject fields = new JSONObject();
            for (String name : uri.getQueryParameterNames()) {
                fields.put(name, uri.getQueryParameter(name));
            }
            if (TextUtils.isEmpty(fields.getString("action"))) {
                return null;
            }
            return JSON.parseObject(fields.toJSONString(), NavigationInfoItemBean.class,
                    Feature.SupportNonPublicField);
        } catch (Exception e) {
            Lg.e(TAG, "parse link " + url + " failed : " + e);
            return null;
        }
    }

    /**
     * True when a user account is logged in (the user check filled {@link BaseApplication#userId}).
     */
    public static boolean isUserLogin() {
        return !TextUtils.isEmpty(BaseApplication.userId);
    }

    /**
     * Focus zoom of a tile {@code width} px wide: it grows by about 40 design px, between 1.05
     * (wide tiles) and 1.2 (narrow ones).
     */
    public static float getScaleFactor(int width) {
        if (width <= 0) {
            return 1.1f;
        }
        float factor = 1f + DisplayUtils.getPxOnHDpi(40) / (float) width;
        return Math.max(1.05f, Math.min(1.2f, factor));
    }

    /**
     * Installs an APK kept under /data with "pm install -r" (system launcher); falls back to the
     * installer screen when that fails. Blocks: call off the main thread.
     */
    public static void appInstall(Context context, String path) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", path});
            String output = read(process.getInputStream()) + read(process.getErrorStream());
            int code = process.waitFor();
            Lg.i(TAG, "pm install " + path + " -> " + code + " " + output.trim());
            if (code == 0 && output.contains("Success")) {
                return;
            }
        } catch (Exception e) {
            Lg.e(TAG, "pm install " + path + " failed : " + e);
        }
        installApk(context, path);
    }

    private static String read(InputStream in) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            sb.append(new String(buffer, 0, n));
        }
        return sb.toString();
    }

    /**
     * Opens the system installer for the APK file.
     */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        file.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Lg.e(TAG, "installApk " + path + " failed : " + e);
        }
    }

    /**
     * Posts the list of user-installed apps (package, version) to {@code <utermUrl>/reportAppInfo},
     * in the background.
     */
    public static void reportInstalledAppInfo(final Context context) {
        ThreadExecutor.getInstance().excute(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = context.getPackageManager();
                JSONArray apps = new JSONArray();
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                for (PackageInfo info : packages) {
                    if (info.applicationInfo != null
                            && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                    JSONObject app = new JSONObject();
                    app.put("packageName", info.packageName);
                    app.put("versionName", info.versionName);
                    app.put("versionCode", info.getLongVersionCode());
                    apps.add(app);
                }
                JSONObject body = new JSONObject();
                body.put("hid", BaseApplication.publicHID);
                body.put("tid", BaseApplication.publicTID);
                body.put("apps", apps);
                Lg.d(TAG, "reportInstalledAppInfo : " + apps.size() + " apps");
                JNIRequest.getInstance().post(BaseUrl.utermUrl + "/reportAppInfo", body.toJSONString(),
                        new HttpResponseListener.EmptyResponseListener());
            }
        });
    }

    /**
     * Puts the default tile background (the placeholder colour) behind an image view.
     */
    public static void setDefaultBackgroundDrawable(View view) {
        view.setBackground(new ColorDrawable(ImageFetcher.DEFAULT_COLOR));
    }
}
