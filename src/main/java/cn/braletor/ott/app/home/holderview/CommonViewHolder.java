/*
 * RecyclerView view holder for recyclerview_horizontal_item that resolves the main image, focus
 * frame, two text views, reflection and shadow images and four corner icons once by id, so binding
 * code can reach them without repeated lookups. It also enlarges the focus frame with negative
 * margins so it surrounds the item. The ViewGroup constructor inflates the layout without
 * attaching it and then runs the View constructor.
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

public class CommonViewHolder extends RecyclerView.ViewHolder{

    public View root;
    public ImageView img;
    public ImageView focus;
    public TextView text;
    public TextView kandian;

    public ImageView reflection;
    public ImageView shadow;

    public ImageView ltCorner;
    public ImageView rtCorner;
    public ImageView lbCorner;
    public ImageView rbCorner;


    public CommonViewHolder(View itemView) {
        super(itemView);
        // root is the same object as itemView, kept as a separate public field.
        root = itemView;
        img = (ImageView) root.findViewById(R.id.img);
        focus = (ImageView)root.findViewById(R.id.focus);
        text = (TextView)root.findViewById(R.id.title);
        kandian = (TextView)root.findViewById(R.id.kandian);
        reflection = (ImageView) root.findViewById(R.id.reflectionImg);
        shadow = (ImageView) root.findViewById(R.id.shadow);

        // Corner icons use generic ids icon1 to icon4; findViewById returns null for any id absent
        // from the layout.
        ltCorner = (ImageView) itemView.findViewById(R.id.icon1);
        rtCorner = (ImageView) itemView.findViewById(R.id.icon2);
        lbCorner = (ImageView) itemView.findViewById(R.id.icon3);
        rbCorner = (ImageView) itemView.findViewById(R.id.icon4);

        // The cast requires focus to have a RelativeLayout parent. Each margin is minus
        // HomeApplication.focus_width, so with focus_width 10 the frame spills 10 pixels past
        // every edge and grows 20 pixels in each dimension.
        RelativeLayout.LayoutParams focusLp = (RelativeLayout.LayoutParams) focus.getLayoutParams();
        focusLp.leftMargin = -HomeApplication.focus_width;
        focusLp.rightMargin = -HomeApplication.focus_width;
        focusLp.topMargin = -HomeApplication.focus_width;
        focusLp.bottomMargin = -HomeApplication.focus_width;
        focus.setLayoutParams(focusLp);
    }

    public CommonViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_horizontal_item, parent, false));
    }


}
