/*
 * Binds a horizontal list tile made of an image, title, tag text, reflection, shadow, focus border
 * and four icon slots. The constructor looks up every child once and pushes the border outward by
 * focus_width. Adapters call clearImage when recycling and setImage when binding. Afterwards the
 * image view shows either the launcher icon or the image fetched through ImageFetcher.
 */
package cn.braletor.ott.app.home.holder2;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.home.HomeApplication;
import cn.braletor.ott.app.home.R;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.Util;

import com.bumptech.glide.Glide;

public class HorizontalItemHolder extends RecyclerView.ViewHolder{
    public ImageView image;
    public TextView title;
    public TextView tag;
    public ImageView border;
    public ImageView reflection;
    public ImageView shadow;
    /**
     * This public field hides the inherited itemView of the same name; the constructor assigns it
     * the same view, so both refer to one object.
     */
    public View itemView;

    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;
    public ImageView icon4;

    public HorizontalItemHolder(View itemView){
        super(itemView);

        this.itemView = itemView;

        image = (ImageView) this.itemView.findViewById(R.id.image);
        border = (ImageView) this.itemView.findViewById(R.id.border);
        title = (TextView) this.itemView.findViewById(R.id.title);
        tag = (TextView) this.itemView.findViewById(R.id.kandian);
        reflection = (ImageView) this.itemView.findViewById(R.id.reflectionImg);
        shadow = (ImageView) this.itemView.findViewById(R.id.shadow);

        icon1 = (ImageView)itemView.findViewById(R.id.icon1);
        icon2 = (ImageView)itemView.findViewById(R.id.icon2);
        icon3 = (ImageView)itemView.findViewById(R.id.icon3);
        icon4 = (ImageView)itemView.findViewById(R.id.icon4);

        // Negative margins of focus_width on all four sides draw the border outside the image;
        // with focus_width 8 the border is 16 px larger in each dimension than its laid-out box.
        // The cast requires border's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) border.getLayoutParams();
        params.leftMargin = -HomeApplication.focus_width;
        params.rightMargin = -HomeApplication.focus_width;
        params.topMargin = -HomeApplication.focus_width;
        params.bottomMargin = -HomeApplication.focus_width;
        border.setLayoutParams(params);
    }

    public HorizontalItemHolder(ViewGroup viewGroup) {
        this(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_horizontal_item, viewGroup, false));
    }

    /**
     * Cancels the Glide request before resetting, then restores the default background and
     * launcher icon so a recycled tile shows no stale picture.
     */
    public void clearImage(){
        Glide.clear(image);
        Util.setDefaultBackgroundDrawable(image);
        image.setImageResource(R.mipmap.ic_launcher);
    }

    /**
     * A null or empty URL shows the launcher icon with no fetch; otherwise ImageFetcher loads the
     * rectangular image into the view.
     */
    public void setImage(String imgUrl){
        if(TextUtils.isEmpty(imgUrl)){
            image.setImageResource(R.mipmap.ic_launcher);
        }else {
            ImageFetcher.getInstance().loadImage(imgUrl, image);
        }
    }
}
