/*
 * RecyclerView view holder for home_list_item whose root view must be a CommonView. It takes the
 * image, focus and marquee text views from that custom view's fields instead of searching by id,
 * and finds only the four corner icons by id.
 */
package cn.braletor.ott.app.home.holderview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.view.CommonView;
import cn.braletor.ott.lib.wigdets.AlwaysMarqueeTextView;

public class ListViewHolder extends RecyclerView.ViewHolder {

    public ImageView img;
    public ImageView focus;
    public AlwaysMarqueeTextView marqueeTextView;

    public ImageView ltCorner;
    public ImageView rtCorner;
    public ImageView lbCorner;
    public ImageView rbCorner;

    public ListViewHolder(Context context, View itemView) {
        super(itemView);
        // Each cast requires the inflated root to be a CommonView, else ClassCastException. The
        // fields are read at this moment, so CommonView must have set them during inflation.
        img = ((CommonView) itemView).img;
        focus = ((CommonView) itemView).focus;
        marqueeTextView = ((CommonView) itemView).marqueeTextView;
        // The corner lookups return null when the layout lacks an id.
        ltCorner = (ImageView) itemView.findViewById(R.id.icon1);
        rtCorner = (ImageView) itemView.findViewById(R.id.icon2);
        lbCorner = (ImageView) itemView.findViewById(R.id.icon3);
        rbCorner = (ImageView) itemView.findViewById(R.id.icon4);
    }

    public ListViewHolder(ViewGroup parent) {
        // The parent's context serves both as the inflater source and as the first constructor
        // argument.
        this(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item, parent, false));

    }


}
