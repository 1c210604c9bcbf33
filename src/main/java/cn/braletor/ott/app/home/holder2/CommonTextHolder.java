/*
 * Caches the single TextView of a plain text row so adapters can set its text without searching
 * the view tree on each bind; the ViewGroup constructor inflates the row unattached.
 */
package cn.braletor.ott.app.home.holder2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.braletor.ott.app.home.R;

public class CommonTextHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public CommonTextHolder(View itemView){
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.commonTextView);
    }

    public CommonTextHolder(ViewGroup viewGroup) {
        this(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_textview_holder, viewGroup, false));

    }
}
