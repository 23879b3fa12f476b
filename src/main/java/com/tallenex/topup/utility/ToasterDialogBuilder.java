package com.tallenex.topup.utility;

import android.app.Dialog;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's dialog with a layout of its own (toaster_*): texts and buttons are set by view id.
 * The context is given first (with / setContext / context), then the layout (setLayout / layout).
 */
public class ToasterDialogBuilder {

    private Context context;
    private Dialog dialog;

    public ToasterDialogBuilder with(Context context) {
        this.context = context;
        return this;
    }

    public ToasterDialogBuilder setContext(Context context) {
        return with(context);
    }

    public ToasterDialogBuilder context(Context context) {
        return with(context);
    }

    public ToasterDialogBuilder setLayout(int layoutRes) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutRes);
        return this;
    }

    public ToasterDialogBuilder layout(int layoutRes) {
        return setLayout(layoutRes);
    }

    public ToasterDialogBuilder setTitle(int viewId, String text) {
        return setText(viewId, text);
    }

    public ToasterDialogBuilder setText(int viewId, String text) {
        ((TextView) dialog.findViewById(viewId)).setText(text);
        return this;
    }

    public ToasterDialogBuilder setButton(int viewId, String text, final ToasterButtonListener listener) {
        setText(viewId, text);
        dialog.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, dialog);
            }
        });
        return this;
    }

    public ToasterDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    /** Builds and shows the dialog, as show() does. */
    public Dialog build() {
        return show();
    }

    /**
     * The protocol's encryption of data sent to the server: AES/CBC/PKCS5 under the SHA-256 of the
     * key, with a random IV put before the cipher text, all in Base64.
     */
    public static String encrypt(String key, String data) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), "AES"),
                    new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Callers implement either onClick or onButtonClick; a click reaches the one implemented. */
    public interface ToasterButtonListener {
        default void onClick(View button, Dialog dialog) {
            onButtonClick(button, dialog);
        }

        default void onButtonClick(View button, Dialog dialog) {
        }
    }
}
