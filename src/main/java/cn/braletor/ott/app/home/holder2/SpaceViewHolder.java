/*
 * Inflates space_layout as a filler row and makes it non-focusable, so key focus moves past this
 * row instead of landing on it.
 */
package cn.braletor.ott.app.home.holder2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.home.R;

public class SpaceViewHolder extends RecyclerView.ViewHolder {
	public SpaceViewHolder(View itemView) {
		super(itemView);
		itemView.setFocusable(false);
	}

	public SpaceViewHolder(ViewGroup parent) {
		this(LayoutInflater.from(parent.getContext()).inflate(R.layout.space_layout, parent, false));
	}
}
