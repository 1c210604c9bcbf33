/*
 * Wraps a view inflated from switcher_viewholder and exposes it as switcher; the layout's root
 * must be a SwitcherViewWidget, because the constructor casts itemView itself and the cast throws
 * otherwise.
 */
package cn.braletor.ott.app.home.holder2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.view.SwitcherViewWidget;

public class SwitcherViewHolder extends RecyclerView.ViewHolder {

	public SwitcherViewWidget switcher;

	public SwitcherViewHolder(Context context, View itemView) {
		super(itemView);
		switcher = (SwitcherViewWidget) itemView;
	}

	public SwitcherViewHolder(ViewGroup parent) {
		this(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.switcher_viewholder, parent, false));
	}
}
