/*
 * Keeps two cached lists of startup images, one under "splash_screen_new" and one under
 * "splash_advert_new", each stored as a JSON-serialized SplashPicList. The parse methods turn
 * server data into new lists in which every item is marked not downloaded. The downloadMissing and
 * downloadPending methods then request each item whose file is not yet on disk. Each download
 * callback re-reads the cached list for its key, marks the matching items with the local path and
 * rewrites the cache. parseSplashPics and getSplashPicsByKey read a cached list back and return
 * only the items whose files exist.
 */
package cn.braletor.ott.app.home.dialog;

import android.text.TextUtils;

import cn.braletor.ott.app.home.bean.SplashPicList;
import cn.braletor.ott.bean.AdInfoBean;
import cn.braletor.ott.app.home.bean.SplashPicItem;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Lg;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashUtils {

    private static final String TAG = "SplashUtils";

    /**
     * 继续下载上次下载失败的开机图片
     */
    public static void downloadPendingSplashScreens(){
        // Resumes downloads for the general startup list. Any failure reading or parsing the cache
        // is only printed, so nothing is requested on that call.
        try {
            String asString = BaseApplication.getCache().getAsString("splash_screen_new");
            if(!TextUtils.isEmpty(asString)){
                SplashPicList splashPicList = JSON.parseObject(asString, SplashPicList.class);
                if(splashPicList != null){
                    List<SplashPicItem> pics = splashPicList.getPics();
                    if(pics != null && !pics.isEmpty()){
                        for (SplashPicItem pic : pics) {
                            // An item counts as finished only when it is flagged done, has a
                            // non-empty path and that file still exists. An image deleted from
                            // disk after a successful download is therefore fetched again.
                            if(pic.isDownloadOver() && !TextUtils.isEmpty(pic.getDownloadPath())
                                    && new File(pic.getDownloadPath()).exists()){
                                // 正常策略逻辑
                            }else{
                                // Items without a fid also reach this branch, but
                                // downloadSplashImage returns at once for them.
                                Lg.i(TAG, "继续下载开机图片 fid = " + pic.getFid());
                                downloadSplashImage(pic.getFid());
                            }
                        }
                    }
                }
            }

            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 继续下载上次下载失败的广告系统开机图片
     */
    public static void downloadPendingAdvertSplashes() {
        // Same resume pass as downloadPendingSplashScreens, but over the advert list and through
        // downloadAdvertImage, which records results under "splash_advert_new".
        try {
            String asString = BaseApplication.getCache().getAsString("splash_advert_new");
            if(!TextUtils.isEmpty(asString)){
                SplashPicList splashPicList = JSON.parseObject(asString, SplashPicList.class);
                if(splashPicList != null){
                    List<SplashPicItem> pics = splashPicList.getPics();
                    if(pics != null && !pics.isEmpty()){
                        for (SplashPicItem pic : pics) {
                            if(pic.isDownloadOver() && !TextUtils.isEmpty(pic.getDownloadPath())
                                    && new File(pic.getDownloadPath()).exists()){
                                // 正常策略逻辑
                            }else{
                                Lg.i(TAG, "继续下载广告系统开机图片 url = " + pic.getFid());
                                downloadAdvertImage(pic.getFid());
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 为SplashPicList中未下载完成的开机图片进入下载流程
     */
    public static void downloadMissingSplashScreens(SplashPicList data){
        // The items in data are never updated themselves. The callback marks matching fids in
        // whatever list is cached under "splash_screen_new" when the response arrives. A null data
        // or a null pics list throws here and is only printed.
        try {
            List<SplashPicItem> pics = data.getPics();
            for (SplashPicItem pic : pics) {
                if(pic.isDownloadOver() && !TextUtils.isEmpty(pic.getDownloadPath())
                        && new File(pic.getDownloadPath()).exists()){
                    // 正常策略逻辑
                }else{
                    downloadSplashImage(pic.getFid());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 为SplashPicList中未下载完成的广告开机图片进入下载流程
     */
    public static void downloadMissingAdvertSplashes(SplashPicList data){
        // Advert counterpart of downloadMissingSplashScreens; completion is recorded in the list
        // cached under "splash_advert_new", not in data.
        try {
            List<SplashPicItem> pics = data.getPics();
            for (SplashPicItem pic : pics) {
                if(pic.isDownloadOver() && !TextUtils.isEmpty(pic.getDownloadPath())
                        && new File(pic.getDownloadPath()).exists()){
                    // 正常策略逻辑
                }else{
                    downloadAdvertImage(pic.getFid());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将接口数据转化为对象
     */
    public static SplashPicList parseSplashPicList(JSONArray data){
        SplashPicList result = new SplashPicList();
        // The time stamp records when the list was built, not when any image finished downloading.
        result.setTimeStamp(System.currentTimeMillis());

        List<SplashPicItem> pics = new ArrayList<>();
        // Any exception, such as a null array or a non-object element, discards the whole result
        // and returns null rather than a partial list.
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                SplashPicItem item = new SplashPicItem();
                // The "url" value becomes the fid used by later downloads. Missing keys give an
                // empty fid and a duration of 0. For example, {"url":"a","duration":5} yields fid
                // "a" and duration 5, while {} yields fid "", which the download methods skip.
                String fid = jsonObject.optString("url");
                item.setFid(fid);
                // Every new item starts as not downloaded so the download passes will fetch it.
                item.setDownloadOver(false);
                item.setDuration(jsonObject.optInt("duration"));
                item.setName("");
                pics.add(item);
            }
            result.setPics(pics);
        } catch (Exception e) {
            e.printStackTrace();
            Lg.e(TAG , "parseSplashPicList failed , data is invalid !");
            result = null;
        }
        return result;
    }

    /**
     * 将广告接口数据转化为对象
     */
    public static SplashPicList toSplashPicList(List<AdInfoBean> data) {
        // Same mapping as parseSplashPicList but from ad records. The source URL becomes the fid,
        // and the ad's identifiers and link fields are copied onto each item. A null list or a
        // throwing getter makes the method return null.
        SplashPicList result = new SplashPicList();
        result.setTimeStamp(System.currentTimeMillis());

        List<SplashPicItem> pics = new ArrayList<>();
        try {
            for (int i = 0; i < data.size(); i++) {
                AdInfoBean adInfoBean = data.get(i);
                SplashPicItem item = new SplashPicItem();
                String fid = adInfoBean.getSourceUrl();
                item.setFid(fid);
                item.setDownloadOver(false);
                item.setDuration(adInfoBean.getTimeLen());
                item.setName(adInfoBean.getName());
                item.setAdSpaceId(adInfoBean.getAdSpaceId());
                item.setAdvertiserId(adInfoBean.getAdvertiserId());
                item.setActivityId(adInfoBean.getActivityId());
                item.setDlyCode(adInfoBean.getDlyCode());
                item.setAdId(adInfoBean.getAdId());
                item.setLinkType(adInfoBean.getLinkType());
                item.setLinkUrl(adInfoBean.getLinkUrl());
                item.setMiaoZhenUrl(adInfoBean.getMiaoZhenUrl());
                item.setAdMasterUrl(adInfoBean.getAdMasterUrl());
                pics.add(item);
            }
            result.setPics(pics);
        } catch (Exception e) {
            e.printStackTrace();
            Lg.e(TAG, "parseSplashPicList failed , data is invalid !");
            result = null;
        }
        return result;
    }

    /**
     * 下载广告开机图片
     */
    private static void downloadAdvertImage(final String fid) {
        // Null or empty fids are skipped without a request or a log.
        if(TextUtils.isEmpty(fid)){
            return;
        }
        // The request name and an argument array holding the fid and the listener go to
        // HttpRequest. The result arrives later through the listener, so this method returns
        // before any download finishes.
        HttpRequest.getInstance().excute("getImageByFid", new Object[]{fid, new HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if(result == null){
                    Lg.e(TAG, "getImageByFid response is null .");
                    return;
                }

                try {
                    JSONObject response = new JSONObject(result);
                    // All four fields must be present even though only FileExist and LocalFile are
                    // read; a response missing any of them changes nothing.
                    if(!response.has("FID")
                            ||!response.has("LocalFile")
                            ||!response.has("FileSize")
                            ||!response.has("FileExist")){
                        Lg.e(TAG, "httpRequest getImageByFid response's field is invalid. fid = " + fid + " , response = " + result);
                        return;
                    }

                    String isLocalFileExist = response.optString("FileExist");//1,本地文件存在\0，本地文件不存在
                    // If the file is not reported present, nothing is written, so the item stays
                    // incomplete and the next pending pass requests it again.
                    if(isLocalFileExist.equals("1")) {//FID下载成功
                        String localFilePath = response.optString("LocalFile");
                        // The cached list is read at response time rather than captured when the
                        // request started, so the update lands in whatever advert list is stored
                        // now. If that list no longer holds this fid, it is rewritten unchanged.
                        String cacheStr = BaseApplication.getCache().getAsString("splash_advert_new");
                        if(!TextUtils.isEmpty(cacheStr)){
                            SplashPicList splashPicList = JSON.parseObject(cacheStr, SplashPicList.class);
                            List<SplashPicItem> pics = splashPicList.getPics();
                            for (SplashPicItem pic : pics) {
                                // Matching ignores case, and every item with this fid is marked,
                                // so duplicate entries share one local file.
                                if(fid.equalsIgnoreCase(pic.getFid())) {
                                    pic.setDownloadPath(localFilePath);
                                    pic.setDownloadOver(true);
                                }
                            }
                            Lg.i(TAG, "downloadSplashImage fid = " + fid + " success , update splash data.");
                            splashPicList.setPics(pics);
                            // Writes the whole list back under the same key; this rewrite is what
                            // lets parseSplashPics later return the item.
                            BaseApplication.getCache().put("splash_advert_new", JSON.toJSONString(splashPicList));
                        }
                    }

                } catch (Exception e) {
                    // A malformed body, an unparsable cached list or a null list from it all end
                    // here, with the cache left as it was, since the put is the last step.
                    Lg.e(TAG, "getImageByFid response isn't jsonString .");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                Lg.e(TAG, "downLoad splash image fid = "+fid+" failed , error is " + (TextUtils.isEmpty(error) ? "invalid" : error));
            }
        }});
    }

    /**
     * 下载开机图片
     */
    private static void downloadSplashImage(final String fid) {
        // Same flow as downloadAdvertImage, but the result is recorded in the list cached under
        // "splash_screen_new".
        if(TextUtils.isEmpty(fid)){
            return;
        }
        HttpRequest.getInstance().excute("getImageByFid", new Object[]{fid, new HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if(result == null){
                    Lg.e(TAG, "getImageByFid response is null .");
                    return;
                }

                try {
                    JSONObject response = new JSONObject(result);
                    if(!response.has("FID")
                            ||!response.has("LocalFile")
                            ||!response.has("FileSize")
                            ||!response.has("FileExist")){
                        Lg.e(TAG, "httpRequest getImageByFid response's field is invalid. fid = " + fid + " , response = " + result);
                        return;
                    }

                    String isLocalFileExist = response.optString("FileExist");//1,本地文件存在\0，本地文件不存在
                    if(isLocalFileExist.equals("1")) {//FID下载成功
                        String localFilePath = response.optString("LocalFile");
                        String cacheStr = BaseApplication.getCache().getAsString("splash_screen_new");
                        if(!TextUtils.isEmpty(cacheStr)){
                            SplashPicList splashPicList = JSON.parseObject(cacheStr, SplashPicList.class);
                            List<SplashPicItem> pics = splashPicList.getPics();
                            for (SplashPicItem pic : pics) {
                                if(fid.equalsIgnoreCase(pic.getFid())) {
                                    pic.setDownloadPath(localFilePath);
                                    pic.setDownloadOver(true);
                                }
                            }
                            Lg.i(TAG, "downloadSplashImage fid = " + fid + " success , update splash data.");
                            splashPicList.setPics(pics);
                            BaseApplication.getCache().put("splash_screen_new", JSON.toJSONString(splashPicList));
                        }
                    }
                } catch (Exception e) {
                    Lg.e(TAG, "getImageByFid response isn't jsonString .");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                Lg.e(TAG, "downLoad splash image fid = "+fid+" failed , error is " + (TextUtils.isEmpty(error) ? "invalid" : error));
            }
        }});
    }

    /**
     * 通过KEY获取已下载完成的开机图片
     */
    public static List<SplashPicItem> getSplashPicsByKey(String key){
        // Any key holding a serialized SplashPicList works here. The result follows
        // parseSplashPics, so null and an empty list mean different things.
        String asString = BaseApplication.getCache().getAsString(key);

        return parseSplashPics(asString);
    }

    /**
     * 解析开机图片item集合
     */
    public static List<SplashPicItem> parseSplashPics(String data){
        // Returns null when data is empty, unparsable or has no pics list. Returns an empty list
        // when the data is valid but no item is finished. For example, two items with only one
        // marked done and present on disk give a one-item list.
        List<SplashPicItem> result = null;
        try {
            if(TextUtils.isEmpty(data)){
                return result;
            }
            result =  new ArrayList<>();
            SplashPicList splashPicList = JSON.parseObject(data, SplashPicList.class);
            if(splashPicList == null){
                result = null;
            }else{
                List<SplashPicItem> pics = splashPicList.getPics();
                if(pics == null){
                    result = null;
                }else{
                    for (SplashPicItem pic : pics) {
                        if(pic.isDownloadOver() && !TextUtils.isEmpty(pic.getDownloadPath())
                                && new File(pic.getDownloadPath()).exists()){
                            result.add(pic);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the "splash_advert_new" entry is removed from the cache and null is
            // returned.
            BaseApplication.getCache().remove("splash_advert_new");
            result = null;
        }
        return result;
    }

}
