/*
 * Base for the app's screens: onCreate injects the xUtils-annotated layout and views, then calls
 * initView and initListener in that order, so subclasses can use their injected fields in both.
 * Helpers set up a shared toolbar and show a short toast.
 */
package com.example.cydyb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because it sets the @ContentView layout and fills the
        // @ViewInject fields that subclasses read there.
        x.view().inject(this);
        initView();
        initListener();
    }

    protected abstract void initView();

    protected void initListener() {
    }

    /** Sets up the shared toolbar (layout_toolbar) with a title and a back arrow that finishes. */
    protected void initToolbar(String title) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
        findViewById(R.id.toolbar_relativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void Toast(String msg) {
        android.widget.Toast.makeText(this, msg, android.widget.Toast.LENGTH_SHORT).show();
    }
}
