/*
 * Holds the views of one management grid item: background, title, badge, lock, left and right
 * arrows, and an icon. They are looked up once from the manage_item layout so binding code can
 * toggle them directly.
 */
package cn.braletor.ott.app.home.holder2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braletor.ott.app.home.R;

public class ManageHolder extends RecyclerView.ViewHolder {

    public ImageView background;
    public TextView title;
    public ImageView badge;
    public ImageView lock;
    public ImageView left;
    public ImageView right;
    public ImageView icon;

    public ManageHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id absent from the inflated layout, so a layout lacking
        // one of these views leaves that field null rather than failing here.
        background = (ImageView) itemView.findViewById(R.id.bg);
        title = (TextView) itemView.findViewById(R.id.text);
        badge=(ImageView)itemView.findViewById(R.id.badge);
        lock=(ImageView)itemView.findViewById(R.id.lock);
        left=(ImageView)itemView.findViewById(R.id.left);
        right=(ImageView)itemView.findViewById(R.id.right);
        icon=(ImageView)itemView.findViewById(2131623943);
    }

    public ManageHolder(ViewGroup viewGroup) {
        this(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.manage_item, viewGroup, false));
    }
}
