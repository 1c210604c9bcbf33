/*
 * Wraps a switcher_viewholder cell whose inflated root view is itself the SwitcherViewWidget.
 * Because itemView is cast directly, construction throws ClassCastException unless that widget is
 * the layout's root.
 */
package cn.braletor.ott.app.home.holderview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.view.SwitcherViewWidget;

public class SwitcherViewHolder extends RecyclerView.ViewHolder {

    public SwitcherViewWidget switcherViewWidget;

    public SwitcherViewHolder(ViewGroup parent) {
        this(parent.getContext(), LayoutInflater.from(parent.getContext())
                .inflate(R.layout.switcher_viewholder, parent, false));
    }

    public SwitcherViewHolder(Context context, View itemView) {
        super(itemView);
        switcherViewWidget = (SwitcherViewWidget) itemView;
    }

}
