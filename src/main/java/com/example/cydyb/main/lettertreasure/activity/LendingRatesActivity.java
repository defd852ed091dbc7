/*
 * Shows a fixed table of lending rates. Five InterestRateBean entries are built in code, each is
 * turned into one text row, and the rows are listed with an ArrayAdapter; nothing is fetched.
 */
package com.example.cydyb.main.lettertreasure.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.cydyb.BaseActivity;
import com.example.cydyb.R;
import com.example.cydyb.main.lettertreasure.bean.InterestRateBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/** The benchmark lending rates. */
@ContentView(R.layout.activity_list)
public class LendingRatesActivity extends BaseActivity {
    @ViewInject(R.id.list)
    private ListView listView;

    @Override
    protected void initView() {
        initToolbar("贷款利率");
        // The rates are written into the code, so changing a rate needs a code change.
        List<InterestRateBean> rates = new ArrayList<>();
        rates.add(new InterestRateBean("一年以内（含一年）", "4.35%"));
        rates.add(new InterestRateBean("一至五年（含五年）", "4.75%"));
        rates.add(new InterestRateBean("五年以上", "4.90%"));
        rates.add(new InterestRateBean("公积金贷款五年以下（含五年）", "2.75%"));
        rates.add(new InterestRateBean("公积金贷款五年以上", "3.25%"));
        List<String> rows = new ArrayList<>();
        for (InterestRateBean rate : rates) {
            // Each row is the title, four spaces, then the rate, e.g. "五年以上    4.90%".
            rows.add(rate.getTitle() + "    " + rate.getInterestRateValue());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
