/*
 * Shows the user's invite code and invited count, and lets the user share the invite message by
 * mail, a messenger app, SMS or a generic share sheet. onCreate reads an AvailableAd from the
 * hosting activity's intent and prepares the API client and a blocking progress dialog.
 * onViewCreated requests the invite data only when that ad is present. InviteCallback parses the
 * response into the inviteCode, inviteMessage and invitedCount fields; bindInviteInfo writes them
 * to the views, and the four click listeners read the message when sharing. Load errors show a
 * toast and finish the activity, while share errors only show a toast.
 */
package com.tallenex.topup.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallenex.topup.R;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.model.AvailableAd;
import com.tallenex.topup.session.UserSession;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteFragment extends Fragment {

	private static final String TAG = InviteFragment.class.getSimpleName();

	/**
	 * Unwrapped from the activity intent; its point value fills the invite title, and no request
	 * is made when it is absent.
	 */
	private AvailableAd ad;

	private String inviteCode;
	/**
	 * Both stay null until a successful response, and the share listeners send whatever is stored
	 * here at click time.
	 */
	private String inviteMessage;

	private int invitedCount;

	private TextView inviteCodeTitle;
	private TextView inviteCodeView;
	private TextView invitedCountView;

	private ImageView mailButton;
	private ImageView telegramButton;
	private ImageView smsButton;
	private ImageView moreButton;

	private ProgressDialog progressDialog;

	private ApiService api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getActivity().getIntent().getExtras() != null) {
			// The extra is keyed by the fully qualified AvailableAd class name and wrapped with
			// Parceler, so the sender must wrap it the same way.
			ad = Parcels.unwrap(getActivity().getIntent().getExtras().getParcelable(AvailableAd.class.getName()));
		}

		api = ApiClient.createService(ApiService.class);

		progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage(getString(R.string.title_waiting));
		// Not cancelable, so the dialog stays up until a response, a failure or onDestroy
		// dismisses it.
		progressDialog.setCancelable(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog so it does not outlive the fragment while a request is still
		// pending.
		progressDialog.dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_invite, container, false);

		inviteCodeTitle = v.findViewById(R.id.invite_code_title);
		inviteCodeView = v.findViewById(R.id.invite_code_tv);
		invitedCountView = v.findViewById(R.id.invite_count);

		mailButton = v.findViewById(R.id.invite_share_mail);
		mailButton.setOnClickListener(new MailClickListener());

		telegramButton = v.findViewById(R.id.invite_share_telegram);
		telegramButton.setOnClickListener(new TelegramClickListener());

		smsButton = v.findViewById(R.id.invite_share_sms);
		smsButton.setOnClickListener(new SmsClickListener());

		moreButton = v.findViewById(R.id.invite_share_more);
		moreButton.setOnClickListener(new ShareClickListener());

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// This guard also protects bindInviteInfo, which calls ad.getPoint() without a null check.
		if (ad != null)
			requestInviteCode();
	}

	private void requestInviteCode() {
		setLoading(true);
		// The token is an empty string when no stored user has a valid token.
		api.getInviteCode(UserSession.getToken()).enqueue(new InviteCallback());
	}

	private void setLoading(boolean isLoading) {
		// Callbacks can arrive after the fragment is detached, so the dialog is only touched while
		// the fragment is added.
		if (isAdded()) {
			if (isLoading)
				progressDialog.show();
			else
				progressDialog.dismiss();
		}
	}

	private class InviteCallback implements Callback<ResponseBody> {

		@Override
		public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
			// Responses that arrive after the fragment has left its activity are dropped, which
			// also keeps getString and getActivity from failing.
			if (isAdded()) {
				setLoading(false);

				if (!response.isSuccessful()) {
					String message = "";

					try {
						String json = response.errorBody().string();
						// Any failure here, such as a null error body, non-JSON text or a missing
						// detail field, is caught and leaves message empty, so the generic error
						// is shown.
						message = new Gson().fromJson(json, JsonObject.class).get("detail").getAsString();
					} catch (Throwable t) {
						t.printStackTrace();
					}

					if (TextUtils.isEmpty(message))
						message = getString(R.string.error_response);

					showMessage(message, true);

				} else {
					try {
						String json = response.body().string();
						JsonObject result = new Gson().fromJson(json, JsonObject.class);
						// A missing field makes get return null and the following call throw; the
						// catch turns that into the generic error and closes the screen.
						inviteCode = result.get("code").getAsString();
						inviteMessage = result.get("msg").getAsString();
						invitedCount = result.get("invited_count").getAsInt();

						bindInviteInfo();

					} catch (Throwable t) {
						t.printStackTrace();
						showMessage(getString(R.string.error_response), true);
					}
				}
			}
		}

		@Override
		public void onFailure(Call<ResponseBody> call, Throwable t) {
			t.printStackTrace();

			if (isAdded()) {
				setLoading(false);
				showMessage(getString(R.string.error_connection), true);
			}
		}
	}

	private void bindInviteInfo() {
		// Only an empty code or message counts as a bad response; an invited count of zero is
		// shown as is.
		if (TextUtils.isEmpty(inviteCode) || TextUtils.isEmpty(inviteMessage))
			showMessage(getString(R.string.error_response), true);

		else {
			// For example, an ad worth 50 points formats the holder_invite_title pattern with 50.
			inviteCodeTitle.setText(String.format(getString(R.string.holder_invite_title), ad.getPoint()));
			inviteCodeView.setText(inviteCode);
			invitedCountView.setText(String.format(getString(R.string.holder_invited_count), invitedCount));
		}
	}

	/**
	 * shouldFinish is true for load failures, which leave nothing useful to show, and false for
	 * share failures, so the user can try another channel.
	 */
	private void showMessage(String message, boolean shouldFinish) {
		if (isAdded()) {
			Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

			if (shouldFinish)
				getActivity().finish();
		}
	}

	private class MailClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent emailIntent = new Intent(Intent.ACTION_VIEW);
			// The mailto URI has no recipient; Uri.encode escapes spaces and symbols so the
			// subject and body survive as query values.
			emailIntent.setData(Uri.parse("mailto:" +
				"?subject=" + Uri.encode(getString(R.string.title_invite_mail_subject)) +
				"&body=" + Uri.encode(inviteMessage)));

			try {
				startActivity(Intent.createChooser(emailIntent, "Send email..."));

			} catch (Throwable t) {
				t.printStackTrace();
				showMessage(getString(R.string.error_no_activity_mail), false);
			}
		}
	}

	private class TelegramClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent telegramIntent = new Intent(Intent.ACTION_SEND);
			telegramIntent.setType("text/plain");
			// Restricting the intent to one package makes startActivity throw when that app is not
			// installed, and the catch reports this.
			telegramIntent.setPackage("org.telegram.messenger");
			telegramIntent.putExtra(Intent.EXTRA_TEXT, inviteMessage);

			try {
				startActivity(telegramIntent);
			} catch (Throwable t) {
				t.printStackTrace();
				showMessage(getString(R.string.error_no_activity_telegram), false);
			}
		}
	}

	private class SmsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			// This MIME type targets the device's messaging app, and the sms_body extra prefills
			// the message.
			smsIntent.setType("vnd.android-dir/mms-sms");
			smsIntent.putExtra("sms_body", inviteMessage);

			try {
				startActivity(smsIntent);
			} catch (Throwable t) {
				t.printStackTrace();
				showMessage(getString(R.string.error_no_activity_sms), false);
			}
		}
	}

	private class ShareClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject/Title");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, inviteMessage);

			try {
				// The chooser lets the user pick any app that accepts plain text, with the given
				// string as its heading.
				startActivity(Intent.createChooser(shareIntent, "اشتراک کد دعوت"));
			} catch (Throwable t) {
				t.printStackTrace();
				showMessage(getString(R.string.error_no_activity), false);
			}
		}
	}
}
