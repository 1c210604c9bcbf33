/*
 * RecyclerView view holder for home_list_item2 whose root must be a CommonView2. The image
 * container, image, focus and text views come from that custom view's public fields, and only the
 * four corner icons are found by id. The ViewGroup constructor inflates the layout unattached and
 * passes the parent's context along.
 */
package cn.braletor.ott.app.home.holderview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.view.CommonView2;

public class ListViewHolder2 extends RecyclerView.ViewHolder {

    public RelativeLayout imgLayout;
    public ImageView img;
    public ImageView focus;
    public TextView textView;

    public ImageView ltCorner;
    public ImageView rtCorner;
    public ImageView lbCorner;
    public ImageView rbCorner;


    public ListViewHolder2(Context context, View itemView) {
        super(itemView);
        // Each cast throws ClassCastException if the inflated root is not a CommonView2. The
        // references are read at construction, so CommonView2 must already hold them.
        imgLayout = ((CommonView2)itemView).imgLayout;
        img = ((CommonView2)itemView).img;
        focus = ((CommonView2)itemView).focus;
        textView = ((CommonView2)itemView).textView;
        // Corner icons come from findViewById and are null when the layout lacks that id.
        ltCorner = (ImageView) itemView.findViewById(R.id.icon1);
        rtCorner = (ImageView) itemView.findViewById(R.id.icon2);
        lbCorner = (ImageView) itemView.findViewById(R.id.icon3);
        rbCorner = (ImageView) itemView.findViewById(R.id.icon4);
    }

    public ListViewHolder2(ViewGroup parent) {
        this(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item2, parent, false));
    }


}
