/*
 * Binds a tile made of an image and a focus border. Adapters call clearImage on recycle to cancel
 * Glide and show the launcher icon. They call setImage on bind, which shows the launcher icon for
 * an empty URL or loads the image through ImageFetcher.
 */
package cn.braletor.ott.app.home.holder2;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.braletor.ott.app.home.R;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.Util;

import com.bumptech.glide.Glide;

public class ImageFocusHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public ImageView border;

    public ImageFocusHolder(View itemView){
        super(itemView);

        image = (ImageView) itemView.findViewById(R.id.image);
        border = (ImageView) itemView.findViewById(R.id.border);
    }

    public ImageFocusHolder(ViewGroup viewGroup) {
        this(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_focus_item, viewGroup, false));
    }

    /**
     * Glide.clear runs first so a pending load cannot land after the placeholder is set.
     */
    public void clearImage(){
        Glide.clear(image);
        Util.setDefaultBackgroundDrawable(image);
        image.setImageResource(R.mipmap.ic_launcher);
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike, so both show the launcher icon.
     */
    public void setImage(String imgUrl){
        if(TextUtils.isEmpty(imgUrl)){
            image.setImageResource(R.mipmap.ic_launcher);
        }else{
            ImageFetcher.getInstance().loadImage( imgUrl, image);
        }
    }
}
