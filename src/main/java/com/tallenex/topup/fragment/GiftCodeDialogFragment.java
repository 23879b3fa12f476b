/*
 * Lets a user redeem a 15-character gift code for a mobile number. Each edit of the code field
 * runs updateDescription through CodeTextWatcher, which shows the title and price of the matching
 * charge package. Pressing the button runs submitGift, which checks the code and then the number,
 * prefixes the code with "D" and posts both to the gift endpoint behind a waiting dialog.
 * GiftCallback closes that dialog and either turns the dialog into a success message or shows an
 * error toast.
 */
package com.tallenex.topup.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.JsonObject;
import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.model.ChargePackage;
import com.tallenex.topup.model.DaoSession;
import com.tallenex.topup.model.Mobile;
import com.tallenex.topup.utility.UiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftCodeDialogFragment extends DialogFragment {
    public static final String className = GiftCodeDialogFragment.class.getName();
    private static final String TAG = GiftCodeDialogFragment.class.getSimpleName();

    DaoSession daoSession;
    ApiService apiService;
    ProgressDialog waitingDialog;

    CardView numberLayout;
    CardView codeLayout;
    TextInputEditText numberInput;
    private TextInputEditText codeInput;
    TextView descriptionView;
    CardView getCard;
    Button getButton;
    private String rewardCode;

    ChargePackage chargePackage;

    /**
     * Stores the reward code in the arguments bundle so it is kept if the fragment is recreated;
     * onCreate reads it back under the same key.
     */
    public static GiftCodeDialogFragment newInstance(String rewardCode) {
        Bundle args = new Bundle();
        args.putString("key_reward_code", rewardCode);

        GiftCodeDialogFragment fragment = new GiftCodeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ApiClient.createService(ApiService.class);

        waitingDialog = new ProgressDialog(getContext());
        waitingDialog.setMessage(getString(R.string.title_waiting));
        // The user cannot cancel the waiting dialog, so only the dismiss calls in GiftCallback
        // close it.
        waitingDialog.setCancelable(false);
        if (getArguments() != null) {
            rewardCode = getArguments().getString("key_reward_code");
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // requestFeature has to run before setContentView, because Android throws once content has
        // been set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_gift, null);
        dialog.setContentView(dialogView);

        numberLayout = dialogView.findViewById(R.id.gift_number_layout);
        codeLayout = dialogView.findViewById(R.id.gift_code_layout);
        numberInput = dialogView.findViewById(R.id.gift_number_input);
        codeInput = dialogView.findViewById(R.id.gift_code_input);
        codeInput.addTextChangedListener(new CodeTextWatcher());

        // After one second the reward code minus its first character goes into the code field, and
        // setText fires CodeTextWatcher, so the package description appears as well. For example,
        // "X123456789012345" fills in "123456789012345". The Handler posts to the looper of the
        // thread running setupDialog.
        if (!TextUtils.isEmpty(rewardCode)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    codeInput.setText(rewardCode.substring(1));
                }
            }, 1000);
        }
        descriptionView = dialogView.findViewById(R.id.gift_description);
        getCard = dialogView.findViewById(R.id.gift_get_card);
        getButton = dialogView.findViewById(R.id.gift_get_btn);
        getButton.setOnClickListener(new GetClickListener());
    }

    /**
     * Shows the package title and price once at least 15 characters are present, and hides the
     * line for shorter input. For example, input starting "123" loads package id 123. This also
     * assigns daoSession and chargePackage, which submitGift reads.
     */
    private void updateDescription() {
        String input = codeInput.getText().toString();

        if (TextUtils.isEmpty(input) || input.length() < 15) {
            descriptionView.setText("");
            descriptionView.setVisibility(View.GONE);
            return;
        }

        Long id;
        try {
            id = Long.valueOf(input.substring(0, 3));
        } catch (NumberFormatException e) {
            // A prefix that is not a number names no package; submitGift refuses the code.
            descriptionView.setVisibility(View.GONE);
            return;
        }
        daoSession = MainApplication.getDaoSession();
        chargePackage = daoSession.getChargePackageDao().load(id);

        if (chargePackage != null) {
            descriptionView.setText(chargePackage.getTitle() + " \u0628\u0647 \u0627\u0631\u0632\u0634 " + chargePackage.getFormattedPrice()
                    + " \u062a\u0648\u0645\u0627\u0646");
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the code before the number, so a number error shows only once the code passes. A code
     * must be exactly 15 characters long and its first three characters must name a stored
     * package; for example, "123456789012345" passes only if package 123 exists.
     */
    private void submitGift() {
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            codeInput.setError(getString(R.string.error_gift_code_empty));
            codeInput.requestFocus();
            return;
        }
        if (code.length() != 15) {
            codeInput.setError(getString(R.string.error_gift_wrong_code));
            codeInput.requestFocus();
            return;
        }
        // A non-numeric prefix, a missing package or any other exception here all end in the same
        // wrong-code error. Throwing a bare Throwable for a missing package sends that case into
        // this catch.
        try {
            Long id = Long.valueOf(code.substring(0, 3));
            // This local shadows the chargePackage field and serves only as an existence check.
            ChargePackage chargePackage = daoSession.getChargePackageDao().load(id);
            if (chargePackage == null) {
                throw new Throwable();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            codeInput.setError(getString(R.string.error_gift_wrong_code));
            codeInput.requestFocus();
            return;
        }
        codeInput.setError(null);

        // The prefix is added after validation, so the length and package checks see the 15 typed
        // characters while the request carries 16.
        code = "D" + code;

        String number = numberInput.getText().toString();
        if (TextUtils.isEmpty(number)) {
            numberInput.setError(getString(R.string.error_no_number));
            numberInput.requestFocus();
            return;
        }
        // String.matches requires Mobile.PUBLIC_REGEX to match the whole number, not just a part
        // of it.
        if (!number.matches(Mobile.PUBLIC_REGEX)) {
            numberInput.setError(getString(R.string.error_wrong_number));
            numberInput.requestFocus();
            return;
        }
        numberInput.setError(null);

        UiUtils.hideKeyboardFromView(numberInput);

        // The waiting dialog stays up until GiftCallback gets a response or a failure.
        waitingDialog.show();
        apiService.getGift(buildRequestBody(number, code)).enqueue(new GiftCallback());
    }

    /**
     * The number passes through Mobile.forServerNumber and the D-prefixed code through
     * Mobile.toDecimal, and the results are sent as phone_number and pin_code.
     */
    private JsonObject buildRequestBody(String number, String code) {
        JsonObject result = new JsonObject();
        result.addProperty("phone_number", Mobile.forServerNumber(number));
        result.addProperty("pin_code", Mobile.toDecimal(code));
        return result;
    }

    /**
     * Records an Adjust event, then hides the number field, code field and button and reuses the
     * description line for the success text, so the dialog offers no second submit.
     */
    private void showSuccess() {
        Adjust.trackEvent(new AdjustEvent("algnmw"));

        numberLayout.setVisibility(View.GONE);
        codeLayout.setVisibility(View.GONE);
        getCard.setVisibility(View.GONE);
        descriptionView.setText(R.string.title_gift_successful);
    }

    private class GetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            submitGift();
        }
    }

    private class GiftCallback implements Callback<ResponseBody> {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");
            // The response can arrive after the fragment is detached, and getString and getContext
            // need it attached, so the handler returns early in that case.
            if (!isAdded()) {
                return;
            }

            waitingDialog.dismiss();
            // Any 2xx status counts as success, and the body is not read.
            if (response.isSuccessful()) {
                showSuccess();
            } else {
                Toast.makeText(getContext(), getString(R.string.error_gift), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            t.printStackTrace();
            if (!isAdded()) {
                return;
            }

            waitingDialog.dismiss();
            // Network failures get a long connection-error toast, unlike the short toast shown for
            // a rejected code.
            Toast.makeText(getContext(), getString(R.string.error_connection), Toast.LENGTH_LONG).show();
        }
    }

    private class CodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, including the delayed setText from setupDialog, so the
            // description follows the field's current text.
            updateDescription();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
