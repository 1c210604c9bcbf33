/*
 * Inflates title_item without attaching it to the parent and keeps its R.id.title TextView in
 * titleView, so callers can set the heading without another lookup.
 */
package cn.braletor.ott.app.home.holder2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.braletor.ott.app.home.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {
	public TextView titleView;

	public TitleViewHolder(View itemView) {
		super(itemView);
		titleView = (TextView) itemView.findViewById(R.id.title);
	}

	public TitleViewHolder(ViewGroup parent) {
		this(LayoutInflater.from(parent.getContext()).inflate(R.layout.title_item, parent, false));
	}

}
