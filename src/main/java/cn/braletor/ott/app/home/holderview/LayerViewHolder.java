/*
 * RecyclerView view holder for layer_item that finds the item's layout, text area, image, focus
 * frame, an overlay image, two text views and four corner icons once by id. The View constructor
 * also pins the text area to the bottom of the layout view and pushes the focus frame outward with
 * negative margins. The ViewGroup constructor inflates layer_item unattached and delegates to it.
 */
package cn.braletor.ott.app.home.holderview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.home.HomeApplication;
import cn.braletor.ott.app.home.R;

public class LayerViewHolder extends RecyclerView.ViewHolder{

    public View root;
    public View layout;
    public View textLayout;
    public ImageView img;
    public ImageView focus;
    public ImageView layer;
    public TextView text;
    public TextView kandian;

    public ImageView ltCorner;
    public ImageView rtCorner;
    public ImageView lbCorner;
    public ImageView rbCorner;

    public LayerViewHolder(View itemView) {
        super(itemView);
        root = itemView;
        layout = root.findViewById(R.id.layout);
        textLayout = root.findViewById(R.id.textLayout);
        img = (ImageView) root.findViewById(R.id.img);
        focus = (ImageView)root.findViewById(R.id.focus);
        layer = (ImageView) root.findViewById(R.id.layer_fore);
        text = (TextView)root.findViewById(R.id.title);
        kandian = (TextView)root.findViewById(R.id.kandian);

        ltCorner = (ImageView) itemView.findViewById(R.id.icon1);
        rtCorner = (ImageView) itemView.findViewById(R.id.icon2);
        lbCorner = (ImageView) itemView.findViewById(R.id.icon3);
        rbCorner = (ImageView) itemView.findViewById(R.id.icon4);

        // Adding ALIGN_BOTTOM in code lines the text area's bottom edge up with the view whose id
        // is layout. The cast throws ClassCastException if textLayout's parent is not a
        // RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.layout);
        // setLayoutParams is what makes the added rule take effect.
        textLayout.setLayoutParams(lp);

        // Same widening as the focus frame in the other holders: with focus_width 8, the frame
        // extends 8 pixels beyond each side of its slot.
        RelativeLayout.LayoutParams focusLp = (RelativeLayout.LayoutParams) focus.getLayoutParams();
        focusLp.leftMargin = -HomeApplication.focus_width;
        focusLp.rightMargin = -HomeApplication.focus_width;
        focusLp.topMargin = -HomeApplication.focus_width;
        focusLp.bottomMargin = -HomeApplication.focus_width;
        focus.setLayoutParams(focusLp);
    }

    public LayerViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.layer_item, parent, false));
    }


}
