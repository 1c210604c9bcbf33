/*
 * Turns a parsed widget tree into Android views by recursing from the root group. Groups become
 * FrameLayouts whose children are placed by top-left margins, images load through ImageFetcher,
 * and every other type becomes a TextView. Bind data is stored in a view tag under id resources
 * looked up by name, so code that fills the views later can find each index and field. Button
 * clicks and countdowns are handed to the EventListener given at construction.
 */
package cn.braletor.ott.lib.parser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.parser.wigdet.Wigdet;
import cn.braletor.ott.lib.utils.Lg;

/**
 * Builds Android views from a parsed layout: groups become FrameLayouts with their children at
 * their x/y, "text"/"button"/"countdown" TextViews, "image" ImageViews. A widget's "bind" goes
 * into the view's tag under the id resource "textview" or "imageview" as
 * {@code String[]{index, field}}; buttons call {@link EventListener#excute} with their action;
 * a countdown is handed to {@link EventListener#addCountDownTask}.
 */
public class AndroidLayoutGenerator {
    private static final String TAG = "AndroidLayoutGenerator";
    /**
     * Background a button takes while it has focus.
     */
    private static final int FOCUS_COLOR = 0xFFFF8A00;

    private final Context context;
    private final EventListener listener;
    private final int textTagId;
    private final int imageTagId;

    public AndroidLayoutGenerator(Context context, EventListener listener) {
        this.context = context;
        this.listener = listener;
        // getIdentifier returns 0 when the package has no such id; setBindTag then logs and sets
        // no tag.
        textTagId = context.getResources().getIdentifier("textview", "id", context.getPackageName());
        imageTagId = context.getResources().getIdentifier("imageview", "id", context.getPackageName());
    }

    /**
     * The root model must be a group: for a group createView returns a FrameLayout, and any other
     * widget would fail this cast.
     */
    public android.view.ViewGroup create(cn.braletor.ott.lib.parser.wigdet.ViewGroup model) {
        return (android.view.ViewGroup) createView(model);
    }

    private View createView(Wigdet wigdet) {
        View view;
        // Children are built depth first and added in list order, so in the FrameLayout a later
        // child draws over an earlier one.
        if (wigdet instanceof cn.braletor.ott.lib.parser.wigdet.ViewGroup) {
            FrameLayout group = new FrameLayout(context);
            for (Wigdet child : ((cn.braletor.ott.lib.parser.wigdet.ViewGroup) wigdet).children) {
                group.addView(createView(child), layoutParams(child));
            }
            view = group;
        } else if (Wigdet.IMAGE.equals(wigdet.type)) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            if (!TextUtils.isEmpty(wigdet.src)) {
                ImageFetcher.getInstance().loadImage(wigdet.src, image);
            }
            setBindTag(image, imageTagId, wigdet.bind);
            view = image;
        } else {
            view = createText(wigdet);
        }
        // Buttons get their own state list background in createText, so the plain colour is not
        // applied to them here; an unparsable colour gives transparent.
        if (!TextUtils.isEmpty(wigdet.background) && !Wigdet.BUTTON.equals(wigdet.type)) {
            view.setBackgroundColor(color(wigdet.background, Color.TRANSPARENT));
        }
        return view;
    }

    private TextView createText(final Wigdet wigdet) {
        final TextView text = new TextView(context);
        text.setText(wigdet.text == null ? "" : wigdet.text);
        // The size is converted to pixels here, and the pixel unit keeps the platform from scaling
        // it again.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getPxOnHDpi(wigdet.textSize));
        text.setTextColor(color(wigdet.textColor, Color.WHITE));
        // Only the "text" type falls back to top-left; a button or countdown with no gravity or an
        // unknown one is centred.
        text.setGravity(gravity(wigdet.gravity, Wigdet.TEXT.equals(wigdet.type)));
        setBindTag(text, textTagId, wigdet.bind);
        if (Wigdet.BUTTON.equals(wigdet.type)) {
            // A StateListDrawable uses the first entry that matches, so the focused colour comes
            // first and the empty state set, which matches any state, is the fallback; an empty or
            // invalid background gives a fixed default colour.
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(FOCUS_COLOR));
            bg.addState(new int[]{}, new ColorDrawable(color(wigdet.background, 0x66FFFFFF)));
            text.setBackground(bg);
            text.setFocusable(true);
            text.setClickable(true);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action and params are read from the widget at click time and passed to
                    // the listener.
                    listener.excute(wigdet.action, wigdet.params);
                }
            });
            if (wigdet.focus) {
                // Posted so the focus request runs once the view has been added to its window.
                text.post(new Runnable() {
                    @Override
                    public void run() {
                        text.requestFocus();
                    }
                });
            }
        } else if (Wigdet.COUNTDOWN.equals(wigdet.type)) {
            // The task carries the action to run, its params, the TextView to update and the start
            // value; the listener runs the countdown.
            EventListener.CountDownTask task = new EventListener.CountDownTask();
            task.methodName = wigdet.action;
            task.params = wigdet.params;
            task.timeText = text;
            task.startTime = wigdet.time;
            // Values below 10 get a leading zero: 5 shows "05", while 12 shows "12".
            text.setText(wigdet.time < 10 ? "0" + wigdet.time : String.valueOf(wigdet.time));
            listener.addCountDownTask(task);
        }
        return text;
    }

    private void setBindTag(View view, int tagId, String bind) {
        if (TextUtils.isEmpty(bind)) {
            return;
        }
        // The limit of 2 splits at the first comma only: "0, title" gives {"0", "title"}, "a,b,c"
        // gives {"a", "b,c"}, and text without a comma is logged and ignored.
        String[] parts = bind.split(",", 2);
        if (parts.length != 2) {
            Lg.w(TAG, "invalid bind " + bind);
            return;
        }
        if (tagId == 0) {
            Lg.e(TAG, "no id resource for the bind tag of " + bind);
            return;
        }
        view.setTag(tagId, new String[]{parts[0].trim(), parts[1].trim()});
    }

    private static FrameLayout.LayoutParams layoutParams(Wigdet wigdet) {
        // Sizes go through getAdaptValue and positions through getPxOnHDpi; with top-left gravity
        // the margins act as the widget's x and y.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.getAdaptValue(wigdet.width),
                DisplayUtils.getAdaptValue(wigdet.height));
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.leftMargin = DisplayUtils.getPxOnHDpi(wigdet.x);
        lp.topMargin = DisplayUtils.getPxOnHDpi(wigdet.y);
        return lp;
    }

    private static int gravity(String name, boolean plainText) {
        if ("left".equals(name)) {
            return Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        if ("right".equals(name)) {
            return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        if ("center".equals(name) || !plainText) {
            return Gravity.CENTER;
        }
        return Gravity.LEFT | Gravity.TOP;
    }

    /**
     * Returns the default for an empty value or one Color.parseColor rejects, such as a malformed
     * hex string.
     */
    private static int color(String value, int defColor) {
        if (TextUtils.isEmpty(value)) {
            return defColor;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defColor;
        }
    }
}
