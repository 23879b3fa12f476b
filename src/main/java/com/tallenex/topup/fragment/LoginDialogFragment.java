/*
 * Logs the user in through one of two paths and ends by loading the profile. On the mobile path,
 * the number is posted to registerMobile, and on success a flag, the number and a two-minute
 * deadline are saved in default SharedPreferences before the verification layout is shown.
 * submitVerificationCode then sends the number and code to obtainToken. On the Google path, a
 * sign-in activity is launched, and the returned email and id token go to the same obtainToken
 * request. Both paths continue through ObtainTokenCallback, saveTokens, a ProfileManager refresh
 * and ProfileLoadedCallback, which saves the user and dismisses the dialog. Because the flag is
 * persisted, a recreated dialog reopens on the verification step.
 */
package com.tallenex.topup.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.callbacks.ProfileListeners;
import com.tallenex.topup.model.DbUser;
import com.tallenex.topup.model.Mobile;
import com.tallenex.topup.model.Profile;
import com.tallenex.topup.session.ProfileManager;
import com.tallenex.topup.session.UserSession;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onConnectionFailed is implemented with an empty body, so Google API connection failures reported
 * to this listener are ignored.
 */
public class LoginDialogFragment extends DialogFragment
    implements GoogleApiClient.OnConnectionFailedListener
{

  /**
   * Callers use this name as the fragment tag when showing the dialog; MessageDetailFragment does
   * this.
   */
  public static final String className = LoginDialogFragment.class.getName();
  private static final String logTag = LoginDialogFragment.class.getSimpleName();
  private EditText mobileInput, verificationCodeInput;
  private Button mobileSubmitButton, verificationSubmitButton, verificationCancelButton;
  private SignInButton googleSignInButton;
  private TextView verificationTitle;
  private RelativeLayout loginLayout, verifyLayout;
  /**
   * Set only by newInstance and not kept in the arguments Bundle; onDismiss checks it for null
   * before calling it.
   */
  private ProfileListeners.RefreshListener dismissListener;
  private ProgressDialog progressDialog;
  private ApiService apiService;
  private SharedPreferences preferences;
  /**
   * Created by startResendTimer only when a deadline is still ahead; onDestroy cancels it.
   */
  private CountDownTimer countDownTimer;
  private CardView cancelCard;
  private TextView timerText;

  public static LoginDialogFragment newInstance(ProfileListeners.RefreshListener dismissListener) {
    Bundle args = new Bundle();
    LoginDialogFragment fragment = new LoginDialogFragment();
    fragment.dismissListener = dismissListener;
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Filled from the input in sendVerificationCode, or from "pref_verify_number" when the verify
   * step is restored. RegisterMobileCallback stores it, and CancelClickListener puts it back into
   * the input.
   */
  private String mobileNumber;

  public LoginDialogFragment() {
  }

  /**
   * The progress dialog cannot be cancelled by the user, so every path that shows it must dismiss
   * it in a callback.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    apiService = ApiClient.createService(ApiService.class);
    preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    progressDialog = new ProgressDialog(getContext());
    progressDialog.setMessage(getString(R.string.title_waiting));
    progressDialog.setCancelable(false);
  }

  /**
   * Views are built here rather than in onCreateView. FEATURE_NO_TITLE has to be requested before
   * setContentView, which is why the feature request comes first.
   */
  @Override public void setupDialog(Dialog dialog, int style) {
    super.setupDialog(dialog, style);
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_login, null);
    dialog.setContentView(view);
    // login views
    mobileInput = view.findViewById(R.id.dialog_login_mobile_input);
    // verify views
    verificationCodeInput = view.findViewById(R.id.dialog_login_verification_code);
    // layouts
    loginLayout = view.findViewById(R.id.dialog_login_layout);
    verifyLayout = view.findViewById(R.id.dialog_login_verify_layout);
    // button listeners
    mobileSubmitButton = view.findViewById(R.id.dialog_login_mobile_submit);
    mobileSubmitButton.setOnClickListener(new MobileSubmitClickListener());
    googleSignInButton = view.findViewById(R.id.dialog_login_google);
    googleSignInButton.setOnClickListener(new GoogleSignInClickListener());
    verificationTitle = view.findViewById(R.id.dialog_login_verification_title);
    verificationSubmitButton = view.findViewById(R.id.dialog_login_verification_submit);
    verificationSubmitButton.setOnClickListener(new VerifySubmitClickListener());
    cancelCard = view.findViewById(R.id.dialog_login_verification_cancel_card);
    verificationCancelButton = view.findViewById(R.id.dialog_login_verification_cancel);
    verificationCancelButton.setOnClickListener(new CancelClickListener());
    timerText = view.findViewById(R.id.dialog_login_verification_timer);
    // is verify visible
    setVerificationVisible(preferences.getBoolean("pref_show_verify", false));
  }

  /**
   * Checks run in this order: device ready, empty number, then Mobile.PUBLIC_REGEX. The request is
   * sent only when all three pass, and each failure stops without any network call.
   */
  private void sendVerificationCode() {
    if (!isDeviceReady()) {
      showPlayServicesError();
    } else {
      mobileNumber = mobileInput.getText().toString();
      if (TextUtils.isEmpty(mobileNumber)) {
        mobileInput.setError(getString(R.string.error_no_number));
        mobileInput.requestFocus();
      } else if (!mobileNumber.matches(Mobile.PUBLIC_REGEX)) {
        mobileInput.setError(getString(R.string.error_wrong_number));
        mobileInput.requestFocus();
      } else {
        // reset errors
        mobileInput.setError(null);
        // register mobile
        progressDialog.show();
        // buildMobileRequest converts the typed number with Mobile.forServerNumber, so the server
        // receives its own format rather than the raw input.
        apiService.registerMobile(buildMobileRequest(mobileNumber)).enqueue(new RegisterMobileCallback());
      }
    }
  }

  private void submitVerificationCode() {
    if (!isDeviceReady()) {
      showPlayServicesError();
    } else {
      String verificationCode = verificationCodeInput.getText().toString();
      if (TextUtils.isEmpty(verificationCode)) {
        verificationCodeInput.setError(getString(R.string.error_no_verification_code));
        verificationCodeInput.requestFocus();
      } else {
        // reset errors
        verificationCodeInput.setError(null);
        // get token
        progressDialog.show();
        // While the verify step is active, the number sent is the stored one the code was sent to,
        // not whatever mobileNumber last held.
        if (preferences.getBoolean("pref_show_verify", false)) {
          mobileNumber = preferences.getString("pref_verify_number", "");
        }
        DbUser user = UserSession.getUser(true);
        // The token request reuses the username and password fields: the server-format number is
        // the username and the verification code is the password.
        apiService.obtainToken(
            buildTokenRequest(Mobile.forServerNumber(mobileNumber), verificationCode, user.getDeviceId(), user.getGcmId()))
            .enqueue(new ObtainTokenCallback("bid5zw"));
      }
    }
  }

  private void startGoogleSignIn() {
    if (!isDeviceReady()) {
      showPlayServicesError();
    } else {
      // Request code 2346 must match the check in onActivityResult, otherwise the sign-in result
      // is dropped.
      startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(getApiClient()), 2346);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 2346) {
      handleGoogleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
    }
  }

  private void handleGoogleSignInResult(GoogleSignInResult result) {
    // No progress dialog has been shown yet on this path, so the failure branches only show a
    // toast.
    if (result == null || !result.isSuccess()) {
      // login failed
      Toast.makeText(getContext(), R.string.error_google_login, Toast.LENGTH_LONG).show();
    } else {
      // Get account information
      GoogleSignInAccount account = result.getSignInAccount();
      if (account == null) {
        Toast.makeText(getContext(), R.string.error_google_login, Toast.LENGTH_LONG).show();
      } else {
        progressDialog.show();
        DbUser user = UserSession.getUser(true);
        // For Google logins the account email is the username and the Google id token is the
        // password.
        apiService.obtainToken(buildTokenRequest(account.getEmail(), account.getIdToken(), user.getDeviceId(), user.getGcmId()))
            .enqueue(new ObtainTokenCallback("717nca"));
      }
    }
  }

  /**
   * Both login paths send the same JSON shape, e.g. {"username": number or email, "password": code
   * or id token, "device_uuid": ..., "notify_token": ...}.
   */
  private JsonObject buildTokenRequest(String username, String password, String deviceId, String gcmId) {
    JsonObject tokenRequest = new JsonObject();
    tokenRequest.addProperty("username", username);
    tokenRequest.addProperty("password", password);
    tokenRequest.addProperty("device_uuid", deviceId);
    tokenRequest.addProperty("notify_token", gcmId);
    return tokenRequest;
  }

  private JsonObject buildMobileRequest(String mobile) {
    JsonObject mobileRequest = new JsonObject();
    mobileRequest.addProperty("phone_number", Mobile.forServerNumber(mobile));
    return mobileRequest;
  }

  /**
   * If the token is empty, the error is shown and the flow stops. If there is no stored user, the
   * dialog closes. Otherwise the tokens are stored, the refresh token is cleared and the token is
   * marked valid. The progress dialog stays up until ProfileLoadedCallback dismisses it.
   */
  private void saveTokens(String token, String finoToken) {
    if (TextUtils.isEmpty(token)) {
      Toast.makeText(getContext(), R.string.error_login, Toast.LENGTH_LONG).show();
      progressDialog.dismiss();
    } else {
      DbUser user = UserSession.getUser(false);
      if (user == null) {
        progressDialog.dismiss();
        Toast.makeText(getContext(), R.string.error_login, Toast.LENGTH_LONG).show();
        dismissAllowingStateLoss();
      } else {
        user.setToken(token);
        user.setFinoToken(finoToken);
        user.setRefreshToken("");
        user.setTokenValid(true);
        ProfileManager profileManager = ProfileManager.getInstance();
        profileManager.reset();
        profileManager.refresh(new ProfileLoadedCallback());
      }
    }
  }

  /**
   * The listener is notified on every dismissal, whether or not login succeeded, so the receiver
   * has to check the session itself.
   */
  @Override public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (dismissListener != null) {
      dismissListener.onRefresh();
    }
  }

  /**
   * Returns true only when a stored user has a device id. Otherwise it starts
   * UserSession.checkDeviceRegistration and returns false, and the caller shows an error, so the
   * user has to tap again later.
   */
  private boolean isDeviceReady() {
    DbUser user = UserSession.getUser(false);
    boolean isReady = user != null && user.hasDeviceId();
    if (!isReady) {
      UserSession.checkDeviceRegistration(getContext());
    }
    return isReady;
  }

  @Override public void onConnectionFailed(ConnectionResult connectionResult) {
  }

  /**
   * Assumes the activity's Application object is a MainApplication; any other type throws
   * ClassCastException.
   */
  public GoogleApiClient getApiClient() {
    return ((MainApplication) getActivity().getApplication()).getGoogleApiClient();
  }

  /**
   * Entering the verify step reloads the number from preferences for the title and restarts the
   * resend countdown from the saved deadline.
   */
  private void setVerificationVisible(boolean isVerify) {
    if (isVerify) {
      loginLayout.setVisibility(View.GONE);
      verifyLayout.setVisibility(View.VISIBLE);
      mobileNumber = preferences.getString("pref_verify_number", "");
      verificationTitle.setText(String.format(getString(R.string.holder_verification_code_sent), mobileNumber));
      startResendTimer();
    } else {
      loginLayout.setVisibility(View.VISIBLE);
      verifyLayout.setVisibility(View.GONE);
    }
  }

  private void startResendTimer() {
    // The remaining time is the saved deadline minus now. For example, if the code was sent 45 s
    // ago the deadline is 120000 ms after sending, leaving 75000 ms. With no saved deadline the
    // default 0 makes the value negative, so cancel is enabled at once.
    long millis = preferences.getLong("pref_verify_timer", 0) - new Date().getTime();
    if (millis <= 0) {
      // the timer has expired
      verificationCancelButton.setEnabled(true);
    } else {
      verificationCancelButton.setEnabled(false);
      cancelCard.setCardBackgroundColor(getResources().getColor(R.color.grayBack));
      timerText.setVisibility(View.VISIBLE);
      // Ticks every 1000 ms and prints minutes and seconds without zero padding: 75000 ms gives
      // "1:15" and 65000 ms gives "1:5".
      countDownTimer = new CountDownTimer(millis, 1000) {
        @Override public void onTick(long millisUntilFinished) {
          // Timer callbacks can arrive after the fragment is detached, so the views are touched
          // only while it is added.
          if (isAdded() && getContext() != null) {
            String minute = "" + (millisUntilFinished / 60000);
            String seconds = "" + ((millisUntilFinished % 60000) / 1000);
            timerText.setText(minute + ":" + seconds);
          }
        }

        @Override public void onFinish() {
          if (isAdded()) {
            timerText.setVisibility(View.GONE);
            verificationCancelButton.setEnabled(true);
            cancelCard.setCardBackgroundColor(getResources().getColor(R.color.defaultPrimary));
          }
        }
      }.start();
    }
  }

  /**
   * Cancelling stops further onTick and onFinish callbacks once the fragment is gone.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  /**
   * Reached when isDeviceReady fails. If Play services is unavailable, that error is reported; if
   * it is available, the missing device id is reported instead.
   */
  private void showPlayServicesError() {
    GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
    int result = googleAPI.isGooglePlayServicesAvailable(getContext());
    if (result != ConnectionResult.SUCCESS) {
      // track error occurrence
      com.a.a.a.b_2.c().a(new com.a.a.a.r().a("General").a(false).a("error", "GCM"));
      if (googleAPI.isUserResolvableError(result)) {
        // 1472 is the request code for the resolution dialog; onActivityResult here only acts on
        // 2346.
        googleAPI.getErrorDialog(getActivity(), result, 1472).show();
      } else {
        Toast.makeText(getContext(), R.string.error_google_play, Toast.LENGTH_SHORT).show();
      }
    } else {
      // track error occurrence
      com.a.a.a.b_2.c().a(new com.a.a.a.r().a("General").a(false).a("error", "DeviceId"));
      Toast.makeText(getContext(), R.string.error_no_device_id, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Last step of a login. A null profile logs the session out and leaves the dialog open.
   * Otherwise the verify flag is cleared, the profile's phone and email are copied into the stored
   * user and saved, and the dialog is closed.
   */
  private class ProfileLoadedCallback implements ProfileListeners.ProfileLoadListener {

    @Override public void onProfileLoaded(Profile profile, int balance, int point) {
      Log.d(logTag, "onProfileLoaded() called with: profile = [" + profile + "], balance = [" + balance + "], point = [" + point + "]");
      if (isAdded()) {
        progressDialog.dismiss();
        if (profile == null) {
          UserSession.logout();
          Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
        } else {
          SharedPreferences.Editor editor = preferences.edit();
          // Clearing the flag makes the next dialog open on number entry instead of the old verify
          // step.
          editor.putBoolean("pref_show_verify", false);
          editor.apply();
          // save user
          DbUser user = UserSession.getUser(false);
          user.setMobile(profile.getPhoneNumber());
          user.setEmail(profile.getEmail());
          UserSession.saveUser(user);
          UserSession.getUser(true);
          Toast.makeText(getContext(), R.string.message_login_successful, Toast.LENGTH_LONG).show();
          // A non-empty profile phone number labels the login "Login Mobile"; otherwise it is
          // labelled "Login Gmail".
          String loginLabel =
              (!TextUtils.isEmpty(profile.getPhoneNumber())) ? "Login Mobile" : "Login Gmail";
          // track login event
          ((MainApplication) getActivity().getApplication()).sendTrackingEvent("Login", loginLabel,
              getActivity().getClass().getSimpleName(), 0);
          // track login success
          com.a.a.a.b_2.c().a(new com.a.a.a.r().a(true).a(loginLabel));
          // dismiss dialog
          dismissAllowingStateLoss();
        }
      }
    }
  }

  private class MobileSubmitClickListener implements View.OnClickListener {

    @Override public void onClick(View view) {
      sendVerificationCode();
    }
  }

  private class VerifySubmitClickListener implements View.OnClickListener {

    @Override public void onClick(View view) {
      submitVerificationCode();
    }
  }

  /**
   * Acts only once the resend timer has finished and enabled the button. It clears the verify
   * flag, swaps the layouts back and refills the number so it can be edited.
   */
  private class CancelClickListener implements View.OnClickListener {

    @Override public void onClick(View view) {
      if (verificationCancelButton.isEnabled()) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_show_verify", false);
        editor.apply();
        verifyLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
        mobileInput.setText(mobileNumber);
      }
    }
  }

  private class GoogleSignInClickListener implements View.OnClickListener {

    @Override public void onClick(View view) {
      startGoogleSignIn();
    }
  }

  /**
   * Handles the registerMobile result and dismisses the progress dialog in every branch where the
   * fragment is still added.
   */
  private class RegisterMobileCallback implements Callback<ResponseBody> {

    @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
      if (isAdded()) {
        progressDialog.dismiss();
        if (!response.isSuccessful()) {
          String message = "";
          try {
            String errorBody = response.errorBody().string();
            JsonObject errorObj = new Gson().fromJson(errorBody, JsonObject.class);
            // Expects a JSON error body with a "detail" string. A missing body, non-JSON text or a
            // missing key is caught, which leaves message empty so the generic error string is
            // shown.
            message = errorObj.get("detail").getAsString();
          } catch (Throwable t) {
            t.printStackTrace();
          }
          Toast.makeText(getContext(), TextUtils.isEmpty(message) ? getString(R.string.error_response) : message, Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(getContext(), R.string.message_verification_code_sent, Toast.LENGTH_LONG).show();
          SharedPreferences.Editor editor = preferences.edit();
          editor.putBoolean("pref_show_verify", true);
          editor.putString("pref_verify_number", mobileNumber);
          Date date = new Date();
          // The deadline is 120000 ms, two minutes after now; startResendTimer reads it back to
          // disable cancel until then.
          date.setTime(date.getTime() + 120000L);
          editor.putLong("pref_verify_timer", date.getTime());
          editor.apply();
          setVerificationVisible(true);
        }
      }
    }

    @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
      t.printStackTrace();
      if (isAdded()) {
        progressDialog.dismiss();
        Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Each login path passes its own event token, which is sent through AdjustEvent after a
   * successful token parse.
   */
  private class ObtainTokenCallback implements Callback<ResponseBody> {
    private final String eventToken;

    public ObtainTokenCallback(String eventToken) {
      this.eventToken = eventToken;
    }

    @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
      if (isAdded() && getContext() != null) {
        // Only this failure branch dismisses the progress dialog directly. The error text comes
        // from the "non_field_errors" key and falls back to the generic string.
        if (!response.isSuccessful()) {
          progressDialog.dismiss();
          String message = "";
          try {
            String errorBody = response.errorBody().string();
            JsonObject errorObj = new Gson().fromJson(errorBody, JsonObject.class);
            message = errorObj.get("non_field_errors").getAsString();
            if (!TextUtils.isEmpty(message)) {
              // track login failure
              com.a.a.a.b_2.c().a(new com.a.a.a.r().a("Login Mobile").a(false).a("error", message));
            }
          } catch (Throwable t) {
            t.printStackTrace();
          }
          Toast.makeText(getContext(), TextUtils.isEmpty(message) ? getString(R.string.error_response) : message, Toast.LENGTH_LONG).show();
        } else {
          // On success the progress dialog stays open for saveTokens and ProfileLoadedCallback to
          // close. Only a parse failure here dismisses it.
          try {
            String body = response.body().string();
            JsonObject responseObj = new Gson().fromJson(body, JsonObject.class);
            String token = responseObj.get("token").getAsString();
            String finoToken = responseObj.get("fino_token").getAsString();
            saveTokens(token, finoToken);
            // Runs after saveTokens returns, whichever branch saveTokens took.
            Adjust.trackEvent(new AdjustEvent(eventToken));
          } catch (Throwable t) {
            progressDialog.dismiss();
            t.printStackTrace();
          }
        }
      }
    }

    @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
      t.printStackTrace();
      if (isAdded() && getContext() != null) {
        progressDialog.dismiss();
        Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
      }
    }
  }
}
