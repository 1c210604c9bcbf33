/*
 * Binds a layered tile, with a base image, a foreground image drawn over it, title, tag and four
 * icon slots. The constructor aligns the text block to the bottom of the layout view and pushes
 * the focus border outward by focus_width. clearImages and setImages act on both image views
 * together, so adapters should call them as a pair across recycle and bind.
 */
package cn.braletor.ott.app.home.holder2;

import android.support.v7.widget.RecyclerView;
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

public class LayerHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView title;
    public TextView tag;
    public ImageView border;
    public View textLayout;
    public View layout;
    public View itemView;

    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;
    public ImageView icon4;

    public ImageView layerFore;

    public LayerHolder(View itemView){
        super(itemView);

        this.itemView = itemView;

        layout = this.itemView.findViewById(R.id.layout);
        textLayout = this.itemView.findViewById(R.id.textLayout);
        image = (ImageView) this.itemView.findViewById(R.id.image);
        border = (ImageView) this.itemView.findViewById(R.id.border);
        layerFore = (ImageView) this.itemView.findViewById(R.id.layer_fore);

        title = (TextView) this.itemView.findViewById(R.id.title);
        tag = (TextView) this.itemView.findViewById(R.id.kandian);

        icon1 = (ImageView)itemView.findViewById(R.id.icon1);
        icon2 = (ImageView)itemView.findViewById(R.id.icon2);
        icon3 = (ImageView)itemView.findViewById(R.id.icon3);
        icon4 = (ImageView)itemView.findViewById(R.id.icon4);

        // Adds an ALIGN_BOTTOM rule so the text block's bottom edge lines up with the layout view;
        // the cast requires textLayout's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
        textParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.layout);
        textLayout.setLayoutParams(textParams);

        // With focus_width 8, the margins of -8 on every side make the border 16 px wider and
        // taller than its box, so it frames the tile from outside.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) border.getLayoutParams();
        params.leftMargin = -HomeApplication.focus_width;
        params.rightMargin = -HomeApplication.focus_width;
        params.topMargin = -HomeApplication.focus_width;
        params.bottomMargin = -HomeApplication.focus_width;
        border.setLayoutParams(params);
    }

    public LayerHolder(ViewGroup viewGroup) {
        this(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layer_item, viewGroup, false));
    }


    /**
     * Clears both Glide targets before setting placeholders so neither late load can overwrite
     * them. Only the base image gets the default background; layerFore keeps its current one.
     */
    public void clearImages(){
        Glide.clear(image);
        Glide.clear(layerFore);

        image.setImageResource(R.mipmap.ic_launcher);
        layerFore.setImageResource(R.mipmap.ic_launcher);

        Util.setDefaultBackgroundDrawable(image);
    }

    /**
     * Both URLs go straight to ImageFetcher with no empty check. How a null or empty URL is
     * handled is up to ImageFetcher.loadImage.
     */
    public void setImages(String imgUrl,String layForeImgUrl){

        ImageFetcher.getInstance().loadImage(imgUrl,image);
        ImageFetcher.getInstance().loadImage(layForeImgUrl,layerFore);
    }
}
