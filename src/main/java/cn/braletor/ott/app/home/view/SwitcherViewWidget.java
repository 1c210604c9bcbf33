/*
 * Splits its width between a large ImageSwitcher pane on the left and a TvRecyclerView of
 * thumbnails on the right, using spans applied in onMeasure. setData must run before startSwitch
 * and before key events, because both use data and switcherAdapter. A Handler runnable moves
 * curPos forward every switch_time ms, marks that item selected in the adapter and loads its large
 * image. Focusing a thumbnail jumps to it and restarts the timer. dispatchKeyEvent moves focus
 * between the panes on left and right presses. getChildDrawingOrder draws the focused pane last.
 */
package cn.braletor.ott.app.home.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.bean.SwitcherItemBean;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.tvrecyclerview.widget.TvRecyclerView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import java.util.List;

public class SwitcherViewWidget extends RelativeLayout implements ViewSwitcher.ViewFactory {
    final SpringSystem springSystem = SpringSystem.create();
    /**
     * This single spring scales the switcher pane, reaching 1.06 on focus.
     */
    final Spring spring = springSystem.createSpring();
    public View recyclerviewLayout;
    public View switcherLayout;
    public ImageView switcherFocus;
    public ImageSwitcher imageSwitcher;
    public TvRecyclerView recyclerView;
    private List<SwitcherItemBean> data;
    private SwitcherAdapter switcherAdapter;
    /**
     * curPos is the index in data of the image shown in the switcher pane.
     */
    private int curPos = 0;
    /**
     * isCtvRecyclerViewFocused is recomputed at the start of each key dispatch and read by the
     * border listener during that same dispatch.
     */
    private boolean isCtvRecyclerViewFocused = false;
    private Handler handler;
    /**
     * switch_time is the delay between automatic advances in ms. startSwitch uses its own literal
     * 3000 for the first one.
     */
    private long switch_time = 3000;

    public SwitcherViewWidget(Context context) {
        super(context);
        init();
    }

    public SwitcherViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitcherViewWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The spans are stored only; they take effect at the next onMeasure, which this method does
     * not request.
     */
    public void setSpan(int switcherSpan, int recyclerViewSpan) {
        this.switcherSpan = switcherSpan;
        this.recyclerViewSpan = recyclerViewSpan;
    }

    /**
     * Each call builds a new adapter over the same list object. The runnable and focusChange later
     * flip the selected flags of the items in this list.
     */
    public void setData(List<SwitcherItemBean> data) {
        this.data = data;
        switcherAdapter = new SwitcherAdapter(data, focusChange);
        switcherAdapter.setHasStableIds(true);
        recyclerView.setAdapter(switcherAdapter);
    }

    private void init() {
        handler = new Handler();
        setClipChildren(false);
        // Required for getChildDrawingOrder to be consulted.
        setChildrenDrawingOrderEnabled(true);
        switcherLayout = View.inflate(getContext(), R.layout.swither_layout, null);
        switcherLayout.setFocusable(true);
        switcherFocus = (ImageView) switcherLayout.findViewById(R.id.focus);
        // Field initializers have run before init(), so delta is -10 and the frame sits 10 px
        // outside the pane.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) switcherFocus.getLayoutParams();
        params.leftMargin = delta;
        params.rightMargin = delta;
        params.topMargin = delta;
        params.bottomMargin = delta;
        switcherFocus.setLayoutParams(params);
        spring.addListener(new Performer(switcherLayout, View.SCALE_X));
        spring.addListener(new Performer(switcherLayout, View.SCALE_Y));
        switcherLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spring.setVelocity(0);
                    spring.setCurrentValue(1);
                    spring.setEndValue(1.06);
                    switcherFocus.setVisibility(View.VISIBLE);
                } else {
                    spring.setEndValue(1);
                    switcherFocus.setVisibility(View.GONE);
                }
            }
        });
        imageSwitcher = (ImageSwitcher) switcherLayout.findViewById(R.id.imageSwitcher);
        imageSwitcher.setFactory(this);
        imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(),
                android.R.anim.fade_in));
        imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                android.R.anim.fade_out));
        recyclerviewLayout = View.inflate(getContext(), R.layout.switcher_recycler, null);
        recyclerView = (TvRecyclerView) recyclerviewLayout.findViewById(R.id.switcher_recyclerview);
        recyclerView.setInterceptKeyEvent(true);
        recyclerView.setSelectFirstVisiblePosition(false);
        // When a key hits the list edge while the list holds focus, the row about to lose focus
        // keeps its cover hidden. The listener returns false and consumes nothing.
        recyclerView.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
                if (isCtvRecyclerViewFocused == true)
                    switcherAdapter.setKeyConsumed(true);
                return false;
            }
        });
        // Both panes start at wrap width; onMeasure replaces the widths.
        RelativeLayout.LayoutParams aLayoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        aLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(switcherLayout, aLayoutParms);
        RelativeLayout.LayoutParams bLayoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bLayoutParms.addRule(RelativeLayout.RIGHT_OF, R.layout.swither_layout);
        addView(recyclerviewLayout, bLayoutParms);
    }

    /**
     * Restarts at index 0, loads that image straight into the current view and schedules the first
     * advance. data must be non-empty.
     */
    public void startSwitch() {
        curPos = 0;
        ImageFetcher.getInstance().loadImage(data.get(curPos).getImageUrl(), (ImageView) imageSwitcher.getCurrentView());
        handler.postDelayed(switchRunnable, 3000);
    }

    /**
     * Cancels any pending advance and rewinds. No image is changed.
     */
    public void stopSwitch() {
        handler.removeCallbacks(switchRunnable);
        curPos = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. 1000 px with spans 4:1 gives 800 and 200. A spec size of 0 leaves widths unchanged.
        // The widths are set before the children are measured: a list measured with a free width
        // lays its rows out while it has no height yet (SwitcherAdapter splits that height).
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width > 0) {
            RelativeLayout.LayoutParams aLayoutParms = (RelativeLayout.LayoutParams) switcherLayout.getLayoutParams();
            // Truncation can drop a pixel, e.g. 999 px at 4:1 gives 799 and 199.
            aLayoutParms.width = (int) (width * ((double) switcherSpan / (switcherSpan + recyclerViewSpan)));
            switcherLayout.setLayoutParams(aLayoutParms);
            RelativeLayout.LayoutParams bLayoutParms = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            bLayoutParms.width = (int) (width * ((double) recyclerViewSpan / (switcherSpan + recyclerViewSpan)));
            recyclerView.setLayoutParams(bLayoutParms);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // handled stays true in the two arrow cases, so those presses are consumed and not passed
        // to the children.
        boolean handled = true;
        // Both flags are reset before each event so that only this event's focus state counts.
        isCtvRecyclerViewFocused = false;
        switcherAdapter.setKeyConsumed(false);
        if (recyclerView.hasFocus()) {
            isCtvRecyclerViewFocused = true;
        }
        // A right press on the switcher stops the timer and moves the list to the selected row.
        // The timer restarts only through focusChange or a later left press.
        if (findFocus() != null && findFocus().equals(switcherLayout) && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            handler.removeCallbacks(switchRunnable);
            recyclerView.setSelection(switcherAdapter.getSelectedPosition());
        } else if (recyclerView != null && recyclerView.findFocus() != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            handler.removeCallbacks(switchRunnable);
            switcherAdapter.setKeyConsumed(true);
            switcherLayout.requestFocus();
            handler.postDelayed(switchRunnable, switch_time);
        } else
            handled = super.dispatchKeyEvent(event);
        return handled;
    }

    /**
     * Any pending copy of itself is removed first, so at most one advance is queued.
     */
    Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(switchRunnable);
            // Pre-increment, then wrap, e.g. with 4 items curPos 3 becomes 0.
            curPos = ++curPos % data.size();
            data.get(curPos).setSelected(!data.get(curPos).isSelected());
            switcherAdapter.setSelectedPosition(curPos);
            // A focused list moves its selection to the new row; otherwise all rows are rebound so
            // the covers follow selectedPosition.
            if (recyclerView.findFocus() != null)
                recyclerView.setSelection(curPos);
            else
                switcherAdapter.notifyDataSetChanged();
            ImageFetcher.getInstance().loadImage(data.get(curPos).getImageUrl(), (ImageView) imageSwitcher.getCurrentView());
            handler.postDelayed(switchRunnable, switch_time);
        }
    };

    /**
     * Acts only on focus gain: the focused row becomes curPos and the selected item, its image
     * loads and the timer restarts. Covers are left to the row's own focus listener.
     */
    SwitcherAdapter.FocusChange focusChange = new SwitcherAdapter.FocusChange() {
        @Override
        public void focusChange(int position, boolean focus) {
            if (focus) {
                handler.removeCallbacks(switchRunnable);
                curPos = position;
                data.get(curPos).setSelected(!data.get(curPos).isSelected());
                switcherAdapter.setSelectedPosition(curPos);
                ImageFetcher.getInstance().loadImage(data.get(curPos).getImageUrl(), (ImageView) imageSwitcher.getCurrentView());
                handler.postDelayed(switchRunnable, switch_time);
            }
        }
    };

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    /**
     * The default 4:1 split gives the switcher pane 80% of the width.
     */
    private int switcherSpan = 4;
    private int recyclerViewSpan = 1;
    int delta = -10;

    // Swaps the focused child with the last drawing slot so it is drawn on top
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        View view_with_focus = getFocusedChild();
        int focused_pos = -1;
        if (view_with_focus != null) {
            if (view_with_focus.equals(switcherLayout))
                focused_pos = 0;
            else
                focused_pos = 1;
            // Children are 0 for the switcher and 1 for the list, by add order in init(). With the
            // switcher focused, slot 0 draws child 1 and slot 1 draws child 0. With the list
            // focused, the order stays 0, 1.
            if (focused_pos >= 0) {
                if (drawingPosition == childCount - 1) {
                    if (focused_pos <= drawingPosition)
                        return focused_pos;
                } else if (drawingPosition == focused_pos) {
                    return (childCount - 1);
                }
            }
        }
        // With no focused child, or for slots that are not remapped, children are drawn in the
        // order they were added.
        return drawingPosition;
    }
}
