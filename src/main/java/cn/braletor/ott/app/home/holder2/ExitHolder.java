/*
 * Wraps the exit confirmation row, with its confirm button, cancel button and message text, as a
 * RecyclerView item inflated from the app_exit_solid layout.
 */
package cn.braletor.ott.app.home.holder2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.braletor.ott.app.home.R;

public class ExitHolder extends RecyclerView.ViewHolder{
    public Button okButton;
    public Button cancelButton;
    public TextView textView;

    public ExitHolder(View itemView) {
        super(itemView);
        okButton = (Button) itemView.findViewById(R.id.exit_ok);
        cancelButton = (Button) itemView.findViewById(R.id.exit_cancel);
        textView = (TextView) itemView.findViewById(R.id.exit_text);

        // Each button gets a boolean tag under its own key. Other code can then recognise the two
        // exit buttons by reading that key instead of holding references to them.
        okButton.setTag(R.id.home_exit_ok_btn, true);
        cancelButton.setTag(R.id.home_exit_cancel_btn, true);
    }

    public ExitHolder(ViewGroup viewGroup) {
        this(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_exit_solid, viewGroup, false));
    }
}
