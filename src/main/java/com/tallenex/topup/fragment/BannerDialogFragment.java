/*
 * Dialog for the home screen banner's message, inflated from dialog_banner, with a close button
 * that dismisses it.
 */
package com.tallenex.topup.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallenex.topup.R;

/**
 * Opened by a click on the home screen's banner: the banner's message, with a button that closes it.
 */
public class BannerDialogFragment extends DialogFragment {

    /**
     * Tag to show the dialog under in a fragment manager.
     */
    public static final String CLASS_NAME = BannerDialogFragment.class.getName();

    public static BannerDialogFragment newInstance() {
        return new BannerDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the close button gets a listener here; the rest of the layout is shown as inflated.
        View view = inflater.inflate(R.layout.dialog_banner, container, false);
        view.findViewById(R.id.banner_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog and drops it from the fragment manager.
                dismiss();
            }
        });
        return view;
    }
}
