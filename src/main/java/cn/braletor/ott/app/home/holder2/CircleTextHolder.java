/*
 * Binds a circular image tile with a title and a focus border. The constructor pushes the border
 * outward. Adapters call clearImage when a row is recycled and setImage when it is bound.
 * Afterwards the image view shows either the launcher icon or the fetched circle image.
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

public class CircleTextHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView title;
    public ImageView border;
    public View focusLayout;

    public CircleTextHolder(View itemView){
        super(itemView);

        focusLayout = itemView.findViewById(R.id.focusLayout);
        image = (ImageView) itemView.findViewById(R.id.image);
        border = (ImageView) itemView.findViewById(R.id.border);
        title = (TextView) itemView.findViewById(2131624130);

        // Negative margins of circle_width2 on every side make the border extend beyond its
        // laid-out box in all directions; with a value of 6 the frame grows 12 px in width and
        // height. The cast requires border to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) border.getLayoutParams();
        params.leftMargin = -HomeApplication.circle_width2;
        params.rightMargin = -HomeApplication.circle_width2;
        params.topMargin = -HomeApplication.circle_width2;
        params.bottomMargin = -HomeApplication.circle_width2;
        border.setLayoutParams(params);
    }

    public CircleTextHolder(ViewGroup viewGroup) {
        this(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.circle_text_item, viewGroup, false));

    }

    /**
     * Glide.clear cancels any pending request first, so a late response for the previous item
     * cannot overwrite the placeholder on a recycled view.
     */
    public void clearImage(){
        Glide.clear(image);
        Util.setDefaultBackgroundDrawable(image);
        image.setImageResource(R.mipmap.ic_launcher);
    }

    /**
     * A null or empty URL shows the launcher icon without any fetch; otherwise the shared
     * ImageFetcher loads the URL as a circle.
     */
    public void setImage(String imgUrl){

        if(TextUtils.isEmpty(imgUrl)){
            image.setImageResource(R.mipmap.ic_launcher);
        }else{
            ImageFetcher.getInstance().loadCircleImage(imgUrl,image);
        }

    }
}
