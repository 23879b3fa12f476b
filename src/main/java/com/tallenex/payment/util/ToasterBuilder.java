package com.tallenex.payment.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The module's dialog with a layout of its own: texts and buttons are set by view id, in the given font.
 */
public class ToasterBuilder {

    private Dialog dialog;
    private Typeface typeface;

    public ToasterBuilder create(Context context, String fontPath) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!TextUtils.isEmpty(fontPath)) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        }
        return this;
    }

    public ToasterBuilder setLayout(int layoutRes) {
        dialog.setContentView(layoutRes);
        return this;
    }

    public ToasterBuilder setTitle(int viewId, String text) {
        return setText(viewId, text);
    }

    public ToasterBuilder setText(int viewId, String text) {
        TextView textView = dialog.findViewById(viewId);
        textView.setText(text);
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        return this;
    }

    public ToasterBuilder setButton(int viewId, String text, final ToasterButtonListener listener) {
        setText(viewId, text);
        dialog.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButtonClick(v, dialog);
            }
        });
        return this;
    }

    public ToasterBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface ToasterButtonListener {
        void onButtonClick(View button, Dialog dialog);
    }
}
