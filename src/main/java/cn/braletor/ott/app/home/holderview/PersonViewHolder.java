/*
 * Holds one person_item cell with an image, a focus frame and four corner icons, all looked up
 * once in the constructor. The focus frame then gets the same negative margin on every side, so
 * its edges sit outside the image by HomeApplication.circle_width.
 */
package cn.braletor.ott.app.home.holderview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.braletor.ott.app.home.HomeApplication;
import cn.braletor.ott.app.home.R;

public class PersonViewHolder extends RecyclerView.ViewHolder {

    public PersonViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.person_item, parent, false));
    }

    public ImageView img;
    public ImageView focus;
    public ImageView ltCorner;
    public ImageView rtCorner;
    public ImageView lbCorner;
    public ImageView rbCorner;

    public PersonViewHolder(View itemView) {
        super(itemView);
        img = (ImageView) itemView.findViewById(R.id.img);
        focus = (ImageView) itemView.findViewById(R.id.focus);
        ltCorner = (ImageView) itemView.findViewById(R.id.icon1);
        rtCorner = (ImageView) itemView.findViewById(R.id.icon2);
        lbCorner = (ImageView) itemView.findViewById(R.id.icon3);
        rbCorner = (ImageView) itemView.findViewById(R.id.icon4);

        // The cast assumes the focus view's parent is a RelativeLayout, or it throws
        // ClassCastException. For example, with circle_width of 6 each margin becomes -6, which
        // pushes each anchored edge 6 outward.
        RelativeLayout.LayoutParams focusLp = (RelativeLayout.LayoutParams) focus.getLayoutParams();
        focusLp.leftMargin = -HomeApplication.circle_width;
        focusLp.rightMargin = -HomeApplication.circle_width;
        focusLp.topMargin = -HomeApplication.circle_width;
        focusLp.bottomMargin = -HomeApplication.circle_width;
        // Setting the params back is what makes the changed margins take effect, because it
        // requests a new layout.
        focus.setLayoutParams(focusLp);

    }


}
