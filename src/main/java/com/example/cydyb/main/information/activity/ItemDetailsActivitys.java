/*
 * Reuses WebViewActivity and sets the title extra before super.initView reads it; the url comes
 * from the caller.
 */
package com.example.cydyb.main.information.activity;

import com.example.cydyb.main.loan.activity.WebViewActivity;

/** The article at extra "url". */
public class ItemDetailsActivitys extends WebViewActivity {

    @Override
    protected void initView() {
        getIntent().putExtra("title", "资讯详情");
        super.initView();
    }
}
