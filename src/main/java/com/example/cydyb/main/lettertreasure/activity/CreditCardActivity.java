/*
 * Opens CallUrls.CREDITCARD in WebViewActivity by putting url and title into the intent before
 * super.initView reads them.
 */
package com.example.cydyb.main.lettertreasure.activity;

import com.example.cydyb.main.loan.activity.WebViewActivity;
import com.example.cydyb.net.CallUrls;

/** The server's 信用卡 page. */
public class CreditCardActivity extends WebViewActivity {

    @Override
    protected void initView() {
        getIntent().putExtra("url", CallUrls.CREDITCARD).putExtra("title", "信用卡");
        super.initView();
    }
}
