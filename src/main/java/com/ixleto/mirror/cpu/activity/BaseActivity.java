/*
 * Base screen that builds itself in onCreate: it hides the title bar, inflates the subclass
 * layout, then lets the subclass wire its views; back(View) closes the screen.
 */
package com.ixleto.mirror.cpu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

public abstract class BaseActivity extends FragmentActivity {
    protected abstract int getLayoutId();
    protected abstract void setupViews();

    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题
        setContentView(getLayoutId());
        setupViews();
    }
}
