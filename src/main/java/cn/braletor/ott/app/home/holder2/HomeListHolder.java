/*
 * Binds a home list tile whose root view is a CommonView2. It reuses that view's image layout,
 * image, focus and text children and adds four icon slots found by id. Adapters call clearImage on
 * recycle and setImage on bind. setImage loads a rectangular image through the shared
 * ImageFetcher.
 */
package cn.braletor.ott.app.home.holder2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.app.home.view.CommonView2;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.Util;

import com.bumptech.glide.Glide;

public class HomeListHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public ImageView focus;
    public TextView textView;
    public RelativeLayout imageLayout;

    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;
    public ImageView icon4;

    public HomeListHolder(Context mContext,View itemView){
        super(itemView);

        // The item view must be a CommonView2 or these casts throw ClassCastException; its
        // existing child fields are reused instead of calling findViewById.
        imageLayout = ((CommonView2)itemView).imgLayout;
        image = ((CommonView2)itemView).img;
        focus = ((CommonView2)itemView).focus;
        textView = ((CommonView2)itemView).textView;

        icon1 = (ImageView)itemView.findViewById(R.id.icon1);
        icon2 = (ImageView)itemView.findViewById(R.id.icon2);
        icon3 = (ImageView)itemView.findViewById(R.id.icon3);
        icon4 = (ImageView)itemView.findViewById(R.id.icon4);
    }

    public HomeListHolder(ViewGroup viewGroup) {
        this(viewGroup.getContext(),LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_list_item2, viewGroup, false));
    }

    /**
     * Glide.clear cancels a pending request before the placeholder is set, so a slow load for the
     * previous item cannot replace it after recycling.
     */
    public void clearImage(){
        Glide.clear(image);
        image.setImageResource(R.mipmap.ic_launcher);
        Util.setDefaultBackgroundDrawable(image);
    }

    /**
     * A null or empty URL falls back to the launcher icon directly; any other value is handed to
     * ImageFetcher.loadImage, which fills image asynchronously.
     */
    public void setImage(String imgUrl){

        if(TextUtils.isEmpty(imgUrl)){
            image.setImageResource(R.mipmap.ic_launcher);
        }else{
            ImageFetcher.getInstance().loadImage(imgUrl,image);
        }

    }
}
