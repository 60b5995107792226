/*
 * Holds one Toast with a custom layout, built once in onCreate, so callers can show text in it and
 * cancel it.
 */
package tv.priratix.app.application;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import tv.priratix.app.R;

public class ToastFragment extends Fragment {
    public TextView toastbg;
    public Toast mToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built here, so onStartToast and onStopToast work only after onCreate has
        // run.
        onCcreateToast();
    }
    public void onCcreateToast(){
        mToast = new Toast(getActivity());
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.public_show_toast,null);
        toastbg = (TextView) layout.findViewById(R.id.toastbg);
        mToast.setView(layout);
    }
    public void onStartToast(String s){
        // The same Toast is reused each time, and only its text is replaced.
        toastbg.setText(s);
        mToast.show();
    }
    public void onStopToast(){
        mToast.cancel();
    }
}
