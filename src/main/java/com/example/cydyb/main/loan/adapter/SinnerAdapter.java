/*
 * ArrayAdapter of strings for a Spinner: the closed spinner uses simple_spinner_item and the open
 * list uses simple_spinner_dropdown_item, both platform layouts.
 */
package com.example.cydyb.main.loan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Spinner rows of strings. */
public class SinnerAdapter extends ArrayAdapter<String> {

    public SinnerAdapter(Context context, List<String> list) {
        super(context, android.R.layout.simple_spinner_item, list);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
