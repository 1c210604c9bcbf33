/*
 * Despite its name, a RecyclerView view holder rather than a view: it inflates
 * common_textview_holder and keeps the single TextView found by id commonTextView.
 */
package cn.braletor.ott.app.home.holderview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.braletor.ott.app.home.R;

public class CommonTextView extends RecyclerView.ViewHolder {

    public TextView commonTextView;

    public CommonTextView(View itemView) {
        super(itemView);
        commonTextView = (TextView) itemView.findViewById(R.id.commonTextView);
    }

    /**
     * Passing false as attachToRoot leaves attaching the item to RecyclerView.
     */
    public CommonTextView(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_textview_holder, parent, false));
    }

}
