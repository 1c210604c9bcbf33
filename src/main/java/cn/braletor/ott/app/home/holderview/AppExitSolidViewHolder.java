/*
 * RecyclerView view holder for the app_exit_solid layout. The ViewGroup constructor inflates the
 * layout without attaching it to the parent, then delegates to the View constructor, which looks
 * up two buttons and a text view once by id so binding code can reuse them.
 */
package cn.braletor.ott.app.home.holderview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.braletor.ott.app.home.R;

public class AppExitSolidViewHolder extends RecyclerView.ViewHolder{

    public Button okBtn;
    public Button cancelBtn;
    public TextView exitTextView;

    public AppExitSolidViewHolder(View itemView) {
        super(itemView);
        okBtn = (Button) itemView.findViewById(R.id.exit_ok);
        cancelBtn = (Button) itemView.findViewById(R.id.exit_cancel);
        exitTextView = (TextView)itemView.findViewById(R.id.exit_text);
        // Each button gets a boolean tag under its own key, so a View can be told apart from the
        // other by checking which key it carries.
        okBtn.setTag(R.id.home_exit_ok_btn,true);
        cancelBtn.setTag(R.id.home_exit_cancel_btn,true);
    }

    public AppExitSolidViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_exit_solid, parent, false));
    }


}
