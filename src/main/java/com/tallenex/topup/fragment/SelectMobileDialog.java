/*
 * Dialog that lets the user type or pick a mobile number for one operator and hands the chosen
 * Mobile to the host activity. newInstance parcels the Operator into the arguments, and onCreate
 * unwraps it and takes the shared DaoSession. setupDialog then builds the view, tints it with the
 * operator's colours and fills the autocomplete from every saved Mobile. Both the submit button
 * and the keyboard's Go action run submitMobile. It validates the text, reuses a stored Mobile for
 * the same number and operator or builds a new one, then dismisses and calls the activity back.
 */
package com.tallenex.topup.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.adapter.SavedMobileAdapter;
import com.tallenex.topup.callbacks.MobileListeners;
import com.tallenex.topup.model.DaoSession;
import com.tallenex.topup.model.Mobile;
import com.tallenex.topup.model.MobileDao;
import com.tallenex.topup.model.Operator;

import org.parceler.Parcels;

import java.util.List;

public class SelectMobileDialog extends DialogFragment {

    public static final String FULL_NAME = SelectMobileDialog.class.getName();
    private static final String SIMPLE_NAME = SelectMobileDialog.class.getSimpleName();

    /**
     * Set only from the arguments in onCreate. The header tint is skipped when it is null, but
     * submitMobile reads its id for any valid number.
     */
    private Operator operator;
    private DaoSession daoSession;
    private AutoCompleteTextView mobileInput;

    public static SelectMobileDialog newInstance(Operator operator) {

        Bundle args = new Bundle();
        // Stored under the Operator class name so that onCreate can read it back with the same
        // key. Parcels.wrap makes the model Parcelable for the Bundle.
        args.putParcelable(Operator.class.getName(), Parcels.wrap(Operator.class, operator));
        SelectMobileDialog fragment = new SelectMobileDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            operator = Parcels.unwrap(getArguments()
                    .getParcelable(Operator.class.getName()));
        }
        daoSession = MainApplication.getDaoSession();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The no-title feature is requested before setContentView below, because window features
        // cannot be requested once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_mobile, null);
        dialog.setContentView(content);

        mobileInput = content.findViewById(R.id.dialog_mobile_input);
        Button submitButton = content.findViewById(R.id.dialog_mobile_submit);
        submitButton.setOnClickListener(new SubmitClickListener());
        Button cancelButton = content.findViewById(R.id.dialog_mobile_cancel);
        cancelButton.setOnClickListener(new CancelClickListener());

        // header
        if (operator != null) {
            FrameLayout header = content.findViewById(R.id.dialog_mobile_header);
            // Operator colours apply only when an operator was passed; otherwise the layout's own
            // colours stay.
            header.setBackgroundColor(operator.getColorPrimaryInt());
            submitButton.setTextColor(operator.getColorAccentInt());
        }

        // mobile suggestion
        this.mobileInput.setAdapter(new SavedMobileAdapter(getContext(), loadMobiles()));
        this.mobileInput.setThreshold(0);
        this.mobileInput.setOnEditorActionListener(new MobileEditorActionListener());

        ImageView openPopupButton = content.findViewById(R.id.dialog_mobile_open_popup);
        // Lets the user open the suggestion list by tapping instead of typing.
        openPopupButton.setOnClickListener(new PopupButtonListener());
    }

    /**
     * Loads every stored Mobile, of all operators, as autocomplete suggestions.
     */
    private List<Mobile> loadMobiles() {
        return this.daoSession.getMobileDao().loadAll();
    }

    private void submitMobile() {
        String mobileNumber = this.mobileInput.getText().toString();

        // Empty text, and text not matching Mobile.PUBLIC_REGEX, each set an error on the field
        // and refocus it, so the dialog stays open.
        if (TextUtils.isEmpty(mobileNumber)) {
            this.mobileInput.setError(getString(R.string.error_main_empty_number));
            this.mobileInput.requestFocus();
        } else if (!mobileNumber.matches(Mobile.PUBLIC_REGEX)) {
            this.mobileInput.setError(getString(R.string.error_wrong_number));
            this.mobileInput.requestFocus();
        } else {
            this.mobileInput.setError(null);
            // A stored Mobile matching both this number and this operator's id is reused. unique()
            // returns null when there is none, and a new Mobile is built instead, which is not
            // stored here.
            Mobile mobile = this.daoSession.getMobileDao()
                    .queryBuilder()
                    .where(MobileDao.Properties.number.eq(mobileNumber), MobileDao.Properties.operatorId.eq(this.operator.getId()))
                    .limit(1)
                    .unique();
            if (mobile == null) {
                mobile = new Mobile(mobileNumber, this.operator);
            }
            // The host activity must implement MobileSelectListener or this cast throws.
            // getActivity() is null once detached, and then nothing happens and the dialog stays
            // open.
            MobileListeners.MobileSelectListener listener = (MobileListeners.MobileSelectListener) getActivity();
            if (listener != null) {
                dismiss();
                listener.onMobileSelected(mobile);
            }
        }
    }

    private class PopupButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mobileInput.getAdapter() != null) {
                mobileInput.showDropDown();
            }
        }
    }

    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            submitMobile();
        }
    }

    private class MobileEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean isHandled = false;
            // Only the Go action submits. Returning false for any other action leaves it to the
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                submitMobile();
                isHandled = true;
            }
            return isHandled;
        }
    }
}
