/*
 * Holds an image view and a text view for one RecyclerView row. The ViewGroup constructor inflates
 * the bottom layout, and the View constructor looks up both children once.
 */
package cn.braletor.ott.app.home.holder2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braletor.ott.app.home.R;

public class BottomHolder  extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView text;

    public BottomHolder(Context mContext,View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.image);
        text = (TextView) itemView.findViewById(R.id.text);
    }


    /**
     * Inflates with attachToRoot false because RecyclerView attaches the item view itself; the
     * parent is passed only so the row's layout params are resolved.
     */
    public BottomHolder(ViewGroup viewGroup) {
        this(viewGroup.getContext(),LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bottom_layout, viewGroup, false));
    }
}
