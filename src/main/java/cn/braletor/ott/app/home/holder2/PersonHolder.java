/*
 * Binds a person tile made of a circular image, a focus border and four icon slots. The
 * constructor pushes the border outward by circle_width. Adapters call clearImage on recycle and
 * setImage on bind. setImage shows the launcher icon for an empty URL and otherwise loads a circle
 * image through ImageFetcher.
 */
package cn.braletor.ott.app.home.holder2;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.braletor.ott.app.home.HomeApplication;
import cn.braletor.ott.app.home.R;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.Util;

import com.bumptech.glide.Glide;

public class PersonHolder extends RecyclerView.ViewHolder{

    public ImageView image;
    public ImageView border;


    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;
    public ImageView icon4;

    public PersonHolder(View itemView){
        super(itemView);

        image = (ImageView) itemView.findViewById(R.id.image);
        border = (ImageView) itemView.findViewById(R.id.border);

        icon1 = (ImageView)itemView.findViewById(R.id.icon1);
        icon2 = (ImageView)itemView.findViewById(R.id.icon2);
        icon3 = (ImageView)itemView.findViewById(R.id.icon3);
        icon4 = (ImageView)itemView.findViewById(R.id.icon4);

        // Negative margins of circle_width on all four sides enlarge the border past its box;
        // circle_width 5 makes it 10 px wider and taller. The cast needs a RelativeLayout parent
        // for border.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) border.getLayoutParams();
        params.leftMargin = -HomeApplication.circle_width;
        params.rightMargin = -HomeApplication.circle_width;
        params.topMargin = -HomeApplication.circle_width;
        params.bottomMargin = -HomeApplication.circle_width;
        border.setLayoutParams(params);
    }

    public PersonHolder(ViewGroup viewGroup) {
        this(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.person_item, viewGroup, false));
    }

    /**
     * Glide.clear cancels any in-flight request before the default background and launcher icon
     * are applied, so a recycled tile does not flash a previous person's picture.
     */
    public void clearImage(){
        Glide.clear(image);
        Util.setDefaultBackgroundDrawable(image);
        image.setImageResource(R.mipmap.ic_launcher);
    }

    /**
     * Null or empty URLs skip fetching and show the launcher icon; other URLs are loaded and
     * cropped to a circle by ImageFetcher.loadCircleImage.
     */
    public void setImage(String imgUrl){

        if(TextUtils.isEmpty(imgUrl)){
            image.setImageResource(R.mipmap.ic_launcher);
        }else{
            ImageFetcher.getInstance().loadCircleImage(imgUrl,image);
        }

    }
}
