/*
 * Holds one manage_item row for a RecyclerView. The ViewGroup constructor inflates the layout with
 * the parent's params but without attaching it, and the View constructor looks up seven child
 * views once, so an adapter can bind them without repeated findViewById calls.
 */
package cn.braletor.ott.app.home.holderview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braletor.ott.app.home.R;

public class ManageItemViewHolder extends RecyclerView.ViewHolder {

    public ManageItemViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.manage_item, parent, false));
    }

    /**
     * Each field is null if the inflated layout has no view with the matching id, and the cast
     * throws ClassCastException if that id belongs to a different view type.
     */
    public ImageView bg;
    public TextView textView;
    public ImageView added;
    public ImageView lock;
    public ImageView left;
    public ImageView right;
    public ImageView home;
    public ManageItemViewHolder(View itemView) {
        super(itemView);
        bg= (ImageView) itemView.findViewById(R.id.bg);
        textView= (TextView) itemView.findViewById(R.id.text);
        added= (ImageView) itemView.findViewById(R.id.added);
        lock= (ImageView) itemView.findViewById(R.id.lock);
        left= (ImageView) itemView.findViewById(R.id.left);
        right= (ImageView) itemView.findViewById(R.id.right);
        home= (ImageView) itemView.findViewById(R.id.home);
    }


}
