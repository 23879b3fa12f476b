/*
 * Lets the user submit an invite code. submitInviteCode checks that the field is not empty, shows
 * a progress dialog and sends the code with the session token. InviteCodeCallback hides the dialog
 * and shows the server's message, or a fallback string when none can be read. On success it also
 * resets and refreshes the shared ProfileManager and closes the fragment, while errors leave the
 * dialog open for another try.
 */
package com.tallenex.topup.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallenex.topup.R;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.session.ProfileManager;
import com.tallenex.topup.session.UserSession;
import com.tallenex.topup.utility.UiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteCodeDialogFragment extends DialogFragment {
    private static final String TAG = InviteCodeDialogFragment.class.getSimpleName();
    public static final String className = InviteCodeDialogFragment.class.getName();

    private ApiService apiService;
    private ProgressDialog progressDialog;

    private EditText inviteCodeInput;
    private Button submitButton;


    /**
     * The arguments bundle is left empty, since this dialog takes no options.
     */
    public static InviteCodeDialogFragment newInstance() {
        Bundle args = new Bundle();

        InviteCodeDialogFragment fragment = new InviteCodeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiService = ApiClient.createService(ApiService.class);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.title_waiting));
        // The user cannot cancel the progress dialog, so only showProgress(false) or onDestroy
        // close it.
        progressDialog.setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog in case a request is still pending when the fragment is
        // destroyed, so its window is not left on screen.
        progressDialog.dismiss();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // requestFeature has to come before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_invite_code, null);
        dialog.setContentView(dialogView);


        inviteCodeInput = dialogView.findViewById(R.id.dialog_invite_code_edit_text);
        submitButton = dialogView.findViewById(R.id.invite_code_submit);
        submitButton.setOnClickListener(new SubmitClickListener());
    }

    private void submitInviteCode() {
        String inviteCode = inviteCodeInput.getText().toString();
        if (TextUtils.isEmpty(inviteCode)) {
            inviteCodeInput.setError(getString(R.string.error_invite_code_empty));
            inviteCodeInput.requestFocus();
            return;
        }
        inviteCodeInput.setError(null);

        showProgress(true);

        JsonObject inviteCodeInfo = new JsonObject();
        // The server receives the code after UiUtils.normalizeDigits has been applied, not the raw
        // typed text.
        inviteCodeInfo.addProperty("invite_code", UiUtils.normalizeDigits(inviteCode));

        // The request carries the UserSession token alongside the JSON body.
        apiService.sendInviteCode(UserSession.getToken(), inviteCodeInfo).enqueue(new InviteCodeCallback());
    }

    /**
     * Does nothing once the fragment is detached, because getContext may then return null;
     * showToast has the same guard.
     */
    private void showProgress(boolean show) {
        if (!isAdded()) {
            return;
        }

        if (show) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    private void showToast(String message) {
        if (!isAdded()) {
            return;
        }

        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            submitInviteCode();
        }
    }

    private class InviteCodeCallback implements Callback<ResponseBody> {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (!isAdded()) {
                return;
            }

            showProgress(false);
            if (!response.isSuccessful()) {
                String errorMessage = "";
                // Expects an error body such as {"detail": "..."}. A missing body, non-JSON text
                // or a missing key throws here and is caught, which leaves the message empty so
                // the generic response error is used instead.
                try {
                    String errorString = response.errorBody().string();
                    JsonObject jsonObject = new Gson().fromJson(errorString, JsonObject.class);
                    errorMessage = jsonObject.get("detail").getAsString();
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = getString(R.string.error_response);
                }
                showToast(errorMessage);
            } else {
                String successMessage = "";
                try {
                    // The success body is read the same way, taking its msg field.
                    String successString = response.body().string();
                    JsonObject jsonObject = new Gson().fromJson(successString, JsonObject.class);
                    successMessage = jsonObject.get("msg").getAsString();
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }

                // Runs whether or not msg was parsed, because the request itself succeeded.
                ProfileManager profileManager = ProfileManager.getInstance();
                profileManager.reset();
                profileManager.refresh(null);

                if (TextUtils.isEmpty(successMessage)) {
                    successMessage = getString(R.string.message_successful_invite_code);
                }
                showToast(successMessage);
                // Only the success path closes the dialog, so after an error response the user can
                // edit the code and retry.
                dismiss();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            t.printStackTrace();
            if (!isAdded()) {
                return;
            }

            showProgress(false);
            // Transport failures always show the connection error string, with no server message.
            showToast(getString(R.string.error_connection));
        }
    }
}
