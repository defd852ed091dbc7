/*
 * Base for the app's fragments: onCreateView inflates the layout from getLayoutID without
 * attaching it to the container, passes the view to initView, then runs initListener, so listeners
 * can rely on views found in initView.
 */
package com.example.cydyb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutID(), container, false);
        initView(view);
        initListener();
        return view;
    }

    protected abstract int getLayoutID();

    protected abstract void initView(View view);

    protected void initListener() {
    }

    public void Toast(String msg) {
        android.widget.Toast.makeText(getActivity(), msg, android.widget.Toast.LENGTH_SHORT).show();
    }
}
