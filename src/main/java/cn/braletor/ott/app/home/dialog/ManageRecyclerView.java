package cn.braletor.ott.app.home.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The sort row of the manage dialog (id recyclerview1 of manage_layout).
 */
public class ManageRecyclerView extends RecyclerView {

    public ManageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
