/*
 * Lists banks and their phone numbers from the bundled Json.BankTelJson string. Gson parses it
 * into a map whose "list" entry holds one name/tel map per bank. A SimpleAdapter shows the name
 * above the tel, and tapping a row opens the dialer with that number.
 */
package com.example.cydyb.main.lettertreasure.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.cydyb.BaseActivity;
import com.example.cydyb.R;
import com.example.cydyb.main.information.bean.Json;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/** The banks' phone numbers; a tap dials one. */
@ContentView(R.layout.activity_list)
public class BankTelActivity extends BaseActivity {
    @ViewInject(R.id.list)
    private ListView listView;

    @Override
    protected void initView() {
        initToolbar("银行电话");
        Map<String, List<Map<String, String>>> json = new Gson().fromJson(Json.BankTelJson,
                new TypeToken<Map<String, List<Map<String, String>>>>() {
                }.getType());
        // banks is final so the click listener can read the same list the adapter shows, which
        // keeps positions aligned.
        final List<Map<String, String>> banks = json.get("list");
        listView.setAdapter(new SimpleAdapter(this, banks, android.R.layout.simple_list_item_2,
                new String[]{"name", "tel"}, new int[]{android.R.id.text1, android.R.id.text2}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL only fills in the dialer and the user still places the call, so no
                // call permission is used.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + banks.get(position).get("tel"))));
            }
        });
    }
}
