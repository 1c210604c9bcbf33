/*
 * Holds the views of circle_text_item for a RecyclerView, resolving them once by id and pushing
 * the focus image outward past its normal bounds. The ViewGroup constructor inflates the layout
 * unattached and delegates to the View constructor.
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

public class CircleTextViewHolder extends RecyclerView.ViewHolder{

    public View focusLayout;
    public ImageView img;
    public ImageView focus;
    public TextView textView;

    public CircleTextViewHolder(View itemView) {
        super(itemView);
        focusLayout = itemView.findViewById(R.id.focusLayout);
        img = (ImageView)itemView.findViewById(R.id.img);
        focus = (ImageView)itemView.findViewById(R.id.focus);
        textView = (TextView)itemView.findViewById(R.id.number_txt);

        // The cast requires focus to sit inside a RelativeLayout, otherwise ClassCastException is
        // thrown. Margins of minus HomeApplication.circle_width2 on all four sides grow the image
        // beyond its slot, e.g. a value of 6 makes it 12 pixels wider and 12 taller.
        RelativeLayout.LayoutParams focusLp = (RelativeLayout.LayoutParams) focus.getLayoutParams();
        focusLp.leftMargin = -HomeApplication.circle_width2;
        focusLp.rightMargin = -HomeApplication.circle_width2;
        focusLp.topMargin = -HomeApplication.circle_width2;
        focusLp.bottomMargin = -HomeApplication.circle_width2;
        // setLayoutParams is needed to apply the changed margins and request a new layout.
        focus.setLayoutParams(focusLp);

    }

    public CircleTextViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_text_item, parent, false));
    }


}
