/*
 * Opens CallUrls.PURCHASE in WebViewActivity by putting url and title into the intent before
 * super.initView reads them.
 */
package com.example.cydyb.main.lettertreasure.activity;

import com.example.cydyb.main.loan.activity.WebViewActivity;
import com.example.cydyb.net.CallUrls;

/** The server's 购物分期 page. */
public class PurchaseActivity extends WebViewActivity {

    @Override
    protected void initView() {
        getIntent().putExtra("url", CallUrls.PURCHASE).putExtra("title", "购物分期");
        super.initView();
    }
}
