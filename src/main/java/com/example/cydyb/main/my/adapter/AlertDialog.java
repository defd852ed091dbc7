/*
 * Wraps a Dialog built from dialog_alert. Its views are looked up once in the constructor, and the
 * setters return this so calls can be chained and end with show.
 */
package com.example.cydyb.main.my.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.cydyb.R;

/** A message with two buttons; each runs its listener, then closes the dialog. */
public class AlertDialog {
    private Dialog dialog;
    private TextView txt_msg, btn_pos, btn_neg;

    public AlertDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_alert);
        txt_msg = (TextView) dialog.findViewById(R.id.txt_msg);
        btn_pos = (TextView) dialog.findViewById(R.id.btn_pos);
        btn_neg = (TextView) dialog.findViewById(R.id.btn_neg);
    }

    /**
     * Returns the same object, so new AlertDialog(c).builder().setMsg(...) can be chained.
     */
    public AlertDialog builder() {
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(btn_pos, text, listener);
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(btn_neg, text, listener);
    }

    private AlertDialog setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing; it must not
                // be null, or the click throws here.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
