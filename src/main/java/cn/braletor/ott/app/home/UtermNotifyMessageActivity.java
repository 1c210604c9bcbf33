/*
 * Shows a notification message whose layout is built at runtime from the layout data of
 * utermMessageEntity, fills tagged views from EPG items or ad items by reading bean fields through
 * reflection, and closes after a countdown. onCreate parses the block JSON into indexContents and
 * switches to ad mode when cateid is 4. It then builds the view tree with AndroidLayoutGenerator,
 * passing this activity as context and as EventListener. Once the main queue is idle, an idle
 * handler binds the tagged views and starts the countdown. addCountDownTask stores the countdown's
 * views. excute invokes methods of this class by name, such as exit and the click overloads, which
 * open the chosen item, report the click and finish.
 */
package cn.braletor.ott.app.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braletor.ott.app.home.holder2.ViewHolderHelper;
import cn.braletor.ott.bean.AdInfoBean;
import cn.braletor.ott.bean.BlockContentEntity;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.bean.UtermMessageEntity;
import cn.braletor.ott.lib.UmengHelper;
import cn.braletor.ott.lib.Util;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.parser.AndroidLayoutGenerator;
import cn.braletor.ott.lib.parser.EventListener;
import cn.braletor.ott.lib.parser.WigdetParser;
import cn.braletor.ott.lib.utils.Lg;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.evvidor.advert.sdk.DataReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/******************
 *      解析出JSON并动态给对应的View初始化赋值
 */
public class UtermNotifyMessageActivity extends BaseActivity implements EventListener {

    private static final String TAG = "ParseActivity";

    //广告消息的判断标志
    private boolean isAdMode = false;

    //epg消息的内容列表
    private List<NavigationInfoItemBean> indexContents;
    //广告消息的广告对象列表
    private List<AdInfoBean> adInfoList;

    //数据上报当前广告对象
    private DataReport dataReport;

    /**
     * Root of the generated layout. It stays null if building fails, and bindViewTags then returns
     * at once.
     */
    private ViewGroup contentGroup;

    //epg内容对象的类，用于反射读取字段
    private Class navigationBeanClass = NavigationInfoItemBean.class;

    //广告对象的类，用于反射读取字段
    private Class adInfoBeanClass = AdInfoBean.class;

    /**
     * Set by addCountDownTask; provides timeText, startTime, methodName and params. startCountDown
     * does nothing while it is null.
     */
    private EventListener.CountDownTask countDownTask;
    /**
     * Created by startCountDown and cancelled by finish, onDestroy and a successful ad click.
     */
    private AsyncTask<Integer, Integer, Boolean> countDownAsyncTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            long timeA = System.currentTimeMillis();

            // A missing entity, an ad message without an ad list, an unparseable block, or an
            // unparseable layout each finish the activity before any content view is set.
            if (utermMessageEntity == null) {
                finish();
                return;
            }
            //广告数据判断
            if (utermMessageEntity.getCateid() == 4) {
                // Cateid 4 switches bindTaggedValue, clickItem and exit from indexContents to
                // adInfoList.
                isAdMode = true;
                adInfoList = utermMessageEntity.getAdInfoBeans();
                if (adInfoList == null) {
                    finish();
                    return;
                }
                dataReport = new DataReport(this);
            }

            //初始化BlockContentBean
            BlockContentEntity blockContentBean = JSON.parseObject(utermMessageEntity.getBlock(), BlockContentEntity.class);
            // Index contents are required even in ad mode; without them the activity finishes.
            if (blockContentBean != null && blockContentBean.getData() != null && blockContentBean.getData().getIndexContents() != null) {
                indexContents = blockContentBean.getData().getIndexContents();
            } else {
                //内容数据解析异常，直接finish掉
                Lg.e(TAG, "---------epg data is invalid--------");
                finish();
                return;
            }

            //初始化布局数据
            cn.braletor.ott.lib.parser.wigdet.ViewGroup viewGroup = WigdetParser.parse(utermMessageEntity.getLayoutdata());
            if (viewGroup == null) {
                //布局数据解析异常，直接finish掉
                Lg.e(TAG, "---------uterm data is invalid--------");
                finish();
                return;
            }
            long timeB = System.currentTimeMillis();
            Lg.d("------- WigdetParser.parse takes : " + (timeB - timeA) + "-----");

            AndroidLayoutGenerator generator = new AndroidLayoutGenerator(this, this);
            contentGroup = generator.create(viewGroup);
            setContentView(contentGroup);

            long timeC = System.currentTimeMillis();
            Lg.d("------- AndroidLayoutGenerator.create takes : " + (timeC - timeB) + "-----");

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        // Also runs after an exception above, because the catch finishes the activity but does not
        // return.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //数据载入完成后，开始倒计时
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            // Binding and the countdown wait until the main queue is first idle, after
            // setContentView has attached the generated tree. Returning false removes the handler,
            // so this runs once.
            @Override
            public boolean queueIdle() {

                bindViewTags(contentGroup);
                startCountDown();
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countDownAsyncTask != null) {
            // cancel(true) interrupts the worker's one-second sleep, and the countdown loop checks
            // isCancelled before each step.
            countDownAsyncTask.cancel(true);
            countDownAsyncTask = null;
        }
    }

    private void reportUtermMessage(UtermMessageEntity utermMessage) {
        //----上报通知消息点击行为-----//
        if (utermMessage == null) {
            return;
        }
        UmengHelper.clickUtermMessageReport(utermMessage.getId(), utermMessage.getTitle(),
                utermMessage.getShowtype(), utermMessage.getPriority(), utermMessage.getCateid());
    }

    /**
     * Shared by the recursive walk. Each loop step reassigns it before use, so a nested call
     * changing it does not affect the caller.
     */
    View childView;
    //给需要关联模型内容字段的View动态绑定文字内容
    private void bindViewTags(ViewGroup group) {
        if (group == null) {
            return;
        }
        // Depth-first walk. Only leaf TextViews tagged with R.id.textview and leaf ImageViews
        // tagged with R.id.imageview are bound; group views are never bound themselves.
        for (int i = 0; i < group.getChildCount(); i++) {
            childView = group.getChildAt(i);
            if (childView instanceof ViewGroup) {
                bindViewTags((ViewGroup) childView);
            } else {
                if (childView instanceof TextView) {
                    if (childView.getTag(R.id.textview) != null) {
                        bindTaggedValue(childView, (String[])childView.getTag(R.id.textview));
                    }
                } else if (childView instanceof ImageView) {
                    if (childView.getTag(R.id.imageview) != null) {
                        bindTaggedValue(childView, (String[])childView.getTag(R.id.imageview));
                    }
                }
            }
        }
    }

    //动态给文本控件绑定内容
    private void bindTaggedValue(View view, String[] args) {

        String result;
        // args is {item index, field name}. For example, {"1","name"} reads field name from item 1
        // of the active list. A text view gets the string as text, and an image view loads it
        // through Glide as an image source.
        if (args == null || args.length != 2) {
            return;
        }
        try {
            // A non-numeric index throws NumberFormatException, which is caught below. An index
            // past the list end, or a null field value, leaves the view unchanged.
            int index = Integer.valueOf(args[0]);
            if (!isAdMode) {
                //epg数据加载
                if (index < indexContents.size()) {
                    result = getNavigationFieldValue(indexContents.get(index), args[1]);
                } else {
                    return;
                }
                if (result != null) {
                    if (view instanceof TextView) {
                        ((TextView) view).setText(result);
                    } else if (view instanceof ImageView) {

                        Glide.with(this).load(result).into((ImageView) view);
                    }
                }
            } else {
                //广告数据加载
                if (index < adInfoList.size()) {
                    result = getAdFieldValue(adInfoList.get(index), args[1]);
                } else {
                    return;
                }
                if (result != null) {
                    if (view instanceof TextView) {
                        ((TextView) view).setText(result);
                    } else if (view instanceof ImageView) {
                        Glide.with(this).load(result).into((ImageView) view);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //epg属性获取
    private String getNavigationFieldValue(NavigationInfoItemBean navigationInfoBean, String fieldName) {

        String result = null;
        try {
            // getDeclaredField sees only fields declared on the class itself, not inherited ones.
            // A missing field or a non-String value is caught and yields null.
            Field field = navigationBeanClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            result = (String) field.get(navigationInfoBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    //广告属性获取
    private String getAdFieldValue(AdInfoBean adInfoItemBean, String fieldName) {

        String result = null;
        try {
            Field field = adInfoBeanClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            result = (String) field.get(adInfoItemBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //启动倒计时，并显示
    private void startCountDown() {

        // Runs only if addCountDownTask was called before the idle handler fired.
        if(countDownTask != null){
        countDownAsyncTask = new AsyncTask<Integer, Integer, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Integer... params) {
                return countDown(params);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                onFinished(aBoolean);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                updateTime(values);
            }

            // Runs on the worker. For a start of N it sleeps one second per step and publishes N-1
            // down to 0, so 3 shows 2, 1, 0 over three seconds. Once the activity is finishing or
            // the task is cancelled, the remaining steps are skipped without sleeping.
            protected Boolean countDown(Integer... params) {

                if (params != null && params.length >= 1) {
                    for (int i = params[0]; i > 0; i--) {
                        if (!isFinished() && countDownAsyncTask != null && !countDownAsyncTask.isCancelled()) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            publishProgress(i - 1);
                        }
                    }
                }
                return true;
            }

            // AsyncTask calls onPostExecute only when not cancelled, so this runs only when the
            // countdown ends on its own. With no methodName it calls exit.
            protected void onFinished(Boolean aBoolean) {
                //倒计时结束后,更新文字
                countDownTask.timeText.setText("00");
                if (TextUtils.isEmpty(countDownTask.methodName)) {
                    //如果不接收行为字段，默认finish掉
                    excute("exit");
                } else {
                    //根据行为字段可扩展点击事件
                    excute(countDownTask.methodName, countDownTask.params);
                }
            }

            // Pads to two digits: 5 becomes "05" and 12 stays "12".
            protected void updateTime(Integer... values) {
                super.onProgressUpdate(values);
                String text = "";
                if (values[0] < 10) {
                    text = "0" + values[0];
                } else {
                    text = String.valueOf(values[0]);
                }
                countDownTask.timeText.setText(text);
            }

        };

        //倒计时,如果消息中keepTime字段>0,使用消息中的时间，否则默认取countDownTask的时间
        if(utermMessageEntity!= null&&utermMessageEntity.getKeeptime() > 0){
            // A positive keeptime replaces countDownTask.startTime and is shown at once, padded
            // the same way, before the first tick one second later.
            countDownTask.startTime = utermMessageEntity.getKeeptime();
            String text1 = "";
            if (utermMessageEntity.getKeeptime() < 10) {
                text1 = "0" + utermMessageEntity.getKeeptime();
            } else {
                text1 = String.valueOf(utermMessageEntity.getKeeptime());
            }
            countDownTask.timeText.setText(text1);

        }
        countDownAsyncTask.execute(countDownTask.startTime);

            //倒计时启动时,广告消息上报曝光
            if (isAdMode && dataReport != null && !adInfoList.isEmpty() && adInfoList.get(0) != null) {
                // The ad start is reported once when the countdown begins, and only for the first
                // ad.
                dataReport.adStart(adInfoList.get(0),"2");
            }
        }

    }


    //倒计时结束,广告关闭上报
    private void exit() {
        // Reached by name through excute when the countdown ends. In ad mode it reports the first
        // ad's end and finish before closing.
        if (isAdMode && dataReport != null && !adInfoList.isEmpty() && adInfoList.get(0) != null) {
            dataReport.adEnd(adInfoList.get(0));
            dataReport.adFinish();
        }
        finish();
    }

    //默认点击执行方法
    private void click() {
        // The overloads give excute targets for zero, one or two String arguments. Missing values
        // default to item "0" and empty params.
        clickItem("0","");
    }
    //默认点击执行方法
    private void click(String args) {
        clickItem(args,"");
    }
    //默认点击执行方法
    private void click(String args,String params) {
        clickItem(args,params);
    }


    //通知消息点击跳转内容或广告
    private void clickItem(String arg, String params) {

        int index = 0;
        try {
            //取出传入的标记位
            if (!TextUtils.isEmpty(arg) && TextUtils.isDigitsOnly(arg)) {
                // An empty or non-digit arg leaves index 0. Digits beyond int range throw, are
                // caught, and the click does nothing.
                index = Integer.valueOf(arg);
            }
            if (isAdMode) {
                //广告消息,支持多条广告根据标记位进行跳转,点击后只上报第一条广告的结束
                if (adInfoList != null && index < adInfoList.size()) {
                    // Ad links are parsed into a navigation bean. Only a bean with a non-empty
                    // action opens, stops the countdown, reports, and finishes; otherwise the
                    // countdown keeps running.
                    NavigationInfoItemBean navigationInfoBean = Util.parse(adInfoList.get(index).getLinkUrl());
                    if (navigationInfoBean != null && !TextUtils.isEmpty(navigationInfoBean.getAction())) {
                        ViewHolderHelper.openNavigationTarget(this, navigationInfoBean);

                        //倒计时停止操作
                        if (countDownAsyncTask != null&&!countDownAsyncTask.isCancelled()) {
                            countDownAsyncTask.cancel(true);
                        }

                        //广告消息上报点击行为
                        if (dataReport != null && adInfoList.get(0) != null) {
                            dataReport.adEnd(adInfoList.get(0));
                            dataReport.adFinish();
                        }

                        //----上报通知消息点击行为-----//
                        reportUtermMessage(utermMessageEntity);

                        finish();
                    } else {
                        //没有跳转行为，不处理点击事件
                        Lg.i(TAG, "-------linkUrl is null or no action params , do not process click event----");
                    }
                }
            } else if (indexContents != null && index < indexContents.size()) {
                //epg消息内容，支持多内容根据标记位进行跳转,如果button没有点击行为的标记，默认只处理第一个内容的跳转
                ViewHolderHelper.openNavigationTarget(this, indexContents.get(index));

                //----上报通知消息点击行为-----//
                reportUtermMessage(utermMessageEntity);

                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the countdown on every close path, including exit and clicks, so the worker does
        // not keep ticking after the activity closes.
        if (countDownAsyncTask != null&& !countDownAsyncTask.isCancelled()) {
            countDownAsyncTask.cancel(true);
        }
    }

    //反射执行自定义方法
    public void excute(String methodName, String... args) {
        // The method is looked up on the runtime class with every parameter typed as String. For
        // example, excute("click", "1") reaches click(String), and excute("exit") passes an empty
        // array that matches exit(). Lookup or invocation failures are printed and ignored.
        if (TextUtils.isEmpty(methodName)) {
            return;
        }
        Method m = null;
        try {
            if (args == null) {
                m = this.getClass().getDeclaredMethod(methodName);
                Log.d(TAG, "call JNIRequest method " + methodName);
                m.setAccessible(true);
                m.invoke(this);
            } else {
                Class[] params = new Class[args.length];
                for (int i = 0; i < args.length; i++) {
                    params[i] = String.class;
                }
                m = this.getClass().getDeclaredMethod(methodName, params);
                Log.d(TAG, "call JNIRequest method " + methodName);
                m.setAccessible(true);
                m.invoke(this, (Object[]) args);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //记录当前界面需要倒计时关闭的数据
    public void addCountDownTask(CountDownTask countDownTask) {
        // Only the most recent task is kept.
        this.countDownTask = countDownTask;
    }

}
