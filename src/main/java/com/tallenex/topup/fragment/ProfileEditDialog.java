/*
 * A dialog fragment that edits one user profile field, chosen by the UserProfileField argument,
 * using a text input, a text input plus password field, a gender spinner or three number pickers
 * for a date. On submit the value is validated and sent through ApiService.saveProfile. A
 * successful phone_number save sets a pending-verification flag in default shared preferences, so
 * the next time the dialog opens for phone_number it becomes a code-entry step. That step calls
 * verifyMobile and, on success, writes the returned tokens and the stored mobile into the session
 * user. The listener lives only in a field set by newInstance and is not part of the arguments
 * bundle, so a fragment the system re-creates has no listener.
 */
package com.tallenex.topup.fragment;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.callbacks.ProfileListeners.ProfileActionListener;
import com.tallenex.topup.model.DbUser;
import com.tallenex.topup.model.Mobile;
import com.tallenex.topup.model.Profile;
import com.tallenex.topup.model.UserProfileField;
import com.tallenex.topup.session.UserSession;
import com.tallenex.topup.utility.DateUtils;
import com.tallenex.topup.utility.UiUtils;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileEditDialog extends DialogFragment {

    public static final String CLASS_NAME = ProfileEditDialog.class.getName();
    private static final String SIMPLE_CLASS_NAME = ProfileEditDialog.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EDIT_TYPE_EXTRA = "key_edit_type_extra";
    private static final String HINT_EXTRA = "key_hint_extra";
    private static final String REGEX_EXTRA = "key_regex_extra";

    private ProfileActionListener listener;
    private ApiService apiService;
    private SharedPreferences preferences;
    /**
     * May be swapped to mobileVerify in setupDialog when a phone change is pending; submit, the
     * cancel handler and both callbacks read the current value.
     */
    private UserProfileField editType;
    /**
     * The hint is shown in the input and inserted into both error messages; an empty regex
     * disables the pattern check.
     */
    private String hint, regex;

    private EditText inputField, passwordInput;
    private ProgressBar progressBar;
    private Spinner genderSpinner;
    private Button submitButton, cancelButton;
    private LinearLayout pickerLayout;
    private NumberPicker yearPicker, monthPicker, dayPicker;

    /**
     * Only the three values go into the arguments; the listener is attached directly to the
     * instance, so callers must always create the dialog through this method to get callbacks.
     */
    public static ProfileEditDialog newInstance(UserProfileField editType, String hint, String regex, ProfileActionListener listener) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(EDIT_TYPE_EXTRA, editType);
        arguments.putString(HINT_EXTRA, hint);
        arguments.putString(REGEX_EXTRA, regex);
        ProfileEditDialog fragment = new ProfileEditDialog();
        fragment.listener = listener;
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            editType = (UserProfileField) getArguments().getSerializable(EDIT_TYPE_EXTRA);
            hint = getArguments().getString(HINT_EXTRA);
            regex = getArguments().getString(REGEX_EXTRA);
        }
        // Both the API service and preferences are needed before setupDialog, which reads the
        // pending-verification flag.
        apiService = ApiClient.createService(ApiService.class);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_profile, null);
        dialog.setContentView(contentView);
        inputField = contentView.findViewById(R.id.dialog_edit_input);
        passwordInput = contentView.findViewById(R.id.dialog_edit_password_input);
        submitButton = contentView.findViewById(R.id.dialog_edit_submit);
        cancelButton = contentView.findViewById(R.id.dialog_edit_cancel);
        genderSpinner = contentView.findViewById(R.id.dialog_edit_spinner);
        progressBar = contentView.findViewById(R.id.dialog_edit_pb);
        pickerLayout = contentView.findViewById(R.id.dialog_edit_picker_layout);
        yearPicker = contentView.findViewById(R.id.dialog_edit_picker_year);
        monthPicker = contentView.findViewById(R.id.dialog_edit_picker_month);
        dayPicker = contentView.findViewById(R.id.dialog_edit_picker_day);
        cancelButton.setOnClickListener(new CancelClickListener());
        submitButton.setOnClickListener(new SubmitClickListener());
        // The flag is set by ProfileSaveCallback after a phone number save, so reopening the phone
        // editor asks for the verification code instead; the regex is cleared, so any non-empty
        // code passes validation.
        if (editType == UserProfileField.phone_number && preferences.getBoolean("mobile_edit_need_verification", false)) {
            editType = UserProfileField.mobileVerify;
            hint = getString(R.string.hint_verification_code);
            regex = "";
        }
        inputField.setHint(hint);
        // Other field types keep only the plain text input with its hint.
        switch (editType) {
            case email:
                passwordInput.setVisibility(View.VISIBLE);
                break;
            case gender:
                // INVISIBLE rather than GONE keeps the input's space in the layout while the
                // spinner is shown.
                inputField.setVisibility(View.INVISIBLE);
                genderSpinner.setVisibility(View.VISIBLE);
                break;
            case birthday:
                inputField.setVisibility(View.GONE);
                pickerLayout.setVisibility(View.VISIBLE);
                setupDatePickers();
                break;
            case mobileVerify:
                submitButton.setText(R.string.btn_submit);
                // In verification mode the cancel button acts as a reset, and CancelClickListener
                // then clears the pending state.
                cancelButton.setText(R.string.btn_edit_reset);
                break;
        }
    }

    private void setupDatePickers() {
        // Years range from 1330 to 1395 with 1370 preselected; the raw picker values are handed to
        // DateUtils.toCalendar in submit.
        yearPicker.setMinValue(1330);
        yearPicker.setMaxValue(1395);
        yearPicker.setValue(1370);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(1);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setValue(1);
    }

    private void submit() {
        // Spinner position 0 sends true and position 1 sends false; any other position returns
        // without a request.
        if (editType == UserProfileField.gender) {
            Boolean value = null;
            if (genderSpinner.getSelectedItemPosition() == 0) {
                value = true;
            } else if (genderSpinner.getSelectedItemPosition() == 1) {
                value = false;
            } else return;
            saveProfile(value);
        } else if (editType == UserProfileField.birthday) {
            // The Calendar fields are formatted without zero padding, and MONTH is zero-based,
            // hence the +1; a calendar holding 5 March 1990 yields "1990-3-5".
            Calendar date = DateUtils.toCalendar(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
            saveProfile(String.format("%s-%s-%s", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DATE)));
        } else {
            // Digits are normalized before the empty and regex checks, so the pattern is matched
            // against the normalized text.
            String value = UiUtils.normalizeDigits(inputField.getText().toString());
            if (TextUtils.isEmpty(value)) {
                inputField.setError(String.format(getString(R.string.holder_edit_value_empty), hint));
                inputField.requestFocus();
            } else if (!TextUtils.isEmpty(regex) && !value.matches(regex)) {
                inputField.setError(String.format(getString(R.string.holder_edit_wrong_value), hint));
                inputField.requestFocus();
            } else {
                inputField.setError(null);
                if (editType == UserProfileField.mobileVerify)
                    verifyMobile(value);
                else saveProfile(value);
            }
        }
    }

    /**
     * The value is a Boolean for gender and a String otherwise; only the request body gets the
     * server-form phone number, while the callback keeps the value as typed.
     */
    private void saveProfile(Object value) {
        UiUtils.hideKeyboardFromView(inputField);
        setLoading(true);
        apiService.saveProfile(UserSession.getToken(), buildProfileBody(editType.name(),
                editType == UserProfileField.phone_number ? Mobile.forServerNumber((String) value) : value)).enqueue(new ProfileSaveCallback(value));
    }

    private void verifyMobile(String verificationCode) {
        setLoading(true);
        // The device id and notification token sent with the code come from the session user.
        DbUser user = UserSession.getUser(true);
        apiService.verifyMobile(UserSession.getToken(), buildVerifyBody(verificationCode,
                user.getDeviceId(), user.getGcmId())).enqueue(new MobileVerifyCallback());
    }

    /**
     * The verification code is sent under the "password" key.
     */
    private JsonObject buildVerifyBody(String verificationCode, String uuid, String gcmId) {
        JsonObject body = new JsonObject();
        body.addProperty("password", verificationCode);
        body.addProperty("device_uuid", uuid);
        body.addProperty("notify_token", gcmId);
        return body;
    }

    /**
     * Only String and Boolean values are added; any other type yields an empty object. Strings are
     * digit-normalized again here, which also covers the date string.
     */
    private JsonObject buildProfileBody(String key, Object value) {
        JsonObject body = new JsonObject();
        if (value instanceof String)
            body.addProperty(key, UiUtils.normalizeDigits((String) value));
        else if (value instanceof Boolean)
            body.addProperty(key, (Boolean) value);
        return body;
    }

    /**
     * An empty token shows an error and leaves the dialog open. With no session user the dialog
     * closes without saving. Otherwise the user receives the new tokens and the mobile stored at
     * save time, the refresh token is cleared, the pending flags are reset so the next phone edit
     * starts fresh, and the listener is told to retry.
     */
    private void onVerifySuccess(String token, String finoToken) {
        if (TextUtils.isEmpty(token))
            Toast.makeText(getContext(), R.string.error_login, Toast.LENGTH_LONG).show();
        else {
            DbUser user = UserSession.getUser(false);
            if (user == null)
                dismissAllowingStateLoss();
            else {
                String mobile = preferences.getString("mobile_edit_attempted_mobile", "");
                user.setToken(token);
                user.setFinoToken(finoToken);
                user.setMobile(mobile);
                user.setRefreshToken("");
                user.setTokenValid(true);
                UserSession.saveUser(user);
                UserSession.getUser(true);
                Toast.makeText(getContext(), R.string.message_login_successful, Toast.LENGTH_LONG).show();
                ((MainApplication) getActivity().getApplication()).sendTrackingEvent("Login",
                        "Verify Mobile", getActivity().getClass().getSimpleName(), 0L);
                com.a.a.a.b_2.c().a(new com.a.a.a.r().a(true).a("Verify Mobile"));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("mobile_edit_need_verification", false);
                editor.putString("mobile_edit_attempted_mobile", "");
                editor.apply();
                if (listener != null)
                    listener.onRetry();
                dismiss();
            }
        }
    }

    /**
     * Both buttons are disabled while a request is in flight, which blocks double submits and
     * cancelling mid-request; INVISIBLE keeps the layout from shifting.
     */
    private void setLoading(boolean loading) {
        submitButton.setEnabled(!loading);
        cancelButton.setEnabled(!loading);
        progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Each id becomes an object with a fixed status of 2, for example [3, 7] gives
     * [{"item_id":3,"status":2},{"item_id":7,"status":2}], and an empty list gives "[]".
     */
    public static String buildItemStatusJson(List<Integer> itemIds) {
        JsonArray array = new JsonArray();
        for (Integer id : itemIds) {
            JsonObject object = new JsonObject();
            object.addProperty("item_id", id);
            object.addProperty("status", 2);
            array.add(object);
        }
        return array.toString();
    }

    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            submit();
        }
    }

    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Cancelling the code step drops the pending phone change, so the next open shows the
            // normal phone editor, and reports onError to the listener; other field types just
            // close.
            if (editType == UserProfileField.mobileVerify) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("mobile_edit_need_verification", false);
                editor.putString("mobile_edit_attempted_mobile", "");
                editor.apply();
                if (listener != null)
                    listener.onError();
            }
            dismiss();
        }
    }

    /**
     * The request callback class for ensuring the server has saved the edited value
     */
    private class ProfileSaveCallback implements Callback<Profile> {

        /**
         * Kept so the typed phone number can be stored for the later verification step.
         */
        private Object submittedValue;

        ProfileSaveCallback(Object value) {
            submittedValue = value;
        }

        @Override
        public void onResponse(Call<Profile> call, Response<Profile> response) {
            // The response may arrive after the fragment has left its activity, and then the views
            // and context must not be touched.
            if (getActivity() == null || getContext() == null) return;
            setLoading(false);
            if (!response.isSuccessful()) {
                String error = "";
                try {
                    // The message comes from "non_field_errors"; a missing key, a non-JSON body or
                    // a read error leaves it empty, so a generic message is shown and the dialog
                    // stays open for another try.
                    error = new Gson().fromJson(response.errorBody().string(), JsonObject.class).get("non_field_errors").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getContext(), TextUtils.isEmpty(error) ? getString(R.string.error_response) : error, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                Profile profile = response.body();
                // The pending-verification preferences are only written when a listener is
                // attached, but the dialog is dismissed in either case.
                if (listener != null) {
                    if (editType == UserProfileField.phone_number) {
                        SharedPreferences.Editor editor = preferences.edit();
                        // The stored number is the one typed into the dialog, which
                        // onVerifySuccess later copies into the session user.
                        editor.putString("mobile_edit_attempted_mobile", (String) submittedValue);
                        editor.putBoolean("mobile_edit_need_verification", true);
                        editor.apply();
                    }
                    listener.onProfileChanged(profile, editType);
                }
                dismiss();
                Toast.makeText(getContext(), getString(R.string.message_profile_updated), Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                // An exception thrown by the listener or by dismiss is only logged, so the success
                // toast after it may not appear.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<Profile> call, Throwable t) {
            if (getActivity() == null || getContext() == null) return;
            setLoading(false);
            t.printStackTrace();
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_SHORT).show();
        }
    }

    private class MobileVerifyCallback implements Callback<ResponseBody> {

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // Unlike ProfileSaveCallback, the guard here uses isAdded to detect a detached
            // fragment.
            if (!isAdded() || getContext() == null) return;
            setLoading(false);
            if (!response.isSuccessful()) {
                String error = "";
                try {
                    error = new Gson().fromJson(response.errorBody().string(), JsonObject.class).get("non_field_errors").getAsString();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                Toast.makeText(getContext(), TextUtils.isEmpty(error) ? getString(R.string.error_response) : error, Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Both "token" and "fino_token" must be present; if either is missing, the
                // exception is only logged and the dialog stays open with no message.
                JsonObject body = new Gson().fromJson(response.body().string(), JsonObject.class);
                String token = body.get("token").getAsString();
                String finoToken = body.get("fino_token").getAsString();
                onVerifySuccess(token, finoToken);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // The failure is logged before the guard, so it is recorded even when the fragment is
            // gone.
            t.printStackTrace();
            if (!isAdded() || getContext() == null) return;
            setLoading(false);
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }
}
