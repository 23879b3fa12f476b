/*
 * Displays one message's title and HTML body in a WebView. It is created with either a full
 * Message or just an id. After the view exists, loadMessage either shows the login dialog, shows
 * the message and marks it seen, or fetches it by id. Links in the body are intercepted: tel links
 * open the dialer, mailto links open a chooser, and anything else goes to an external browser,
 * which gets an Authorization header only for the backend host.
 */
package com.tallenex.topup.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.support.annotation.RequiresApi;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallenex.topup.R;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.callbacks.ProfileListeners;
import com.tallenex.topup.model.Message;
import com.tallenex.topup.session.UserSession;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageDetailFragment extends Fragment {

  public static final String className = MessageDetailFragment.class.getName();
  private static final String logTag = MessageDetailFragment.class.getSimpleName();

  // region members

  private ProgressBar progressBar;
  private TextView titleView;
  private WebView webView;
  private Message message;
  /**
   * Stays 0 when the fragment is built with newInstance(Message); used only when message is
   * absent.
   */
  private int messageId;
  private ApiService apiService;

  // endregion

  public MessageDetailFragment() {
    /* Required empty public constructor */
  }

  public static MessageDetailFragment newInstance(Message message) {
    Bundle args = new Bundle();
    args.putParcelable(Message.class.getName(), Parcels.wrap(message));
    MessageDetailFragment fragment = new MessageDetailFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Passes only the id, so loadMessage has to fetch the message from the server.
   */
  public static Fragment newInstanceById(int messageId) {
    Bundle args = new Bundle();
    args.putInt("key_extra_message_id", messageId);
    MessageDetailFragment fragment = new MessageDetailFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      message = Parcels.unwrap(getArguments().getParcelable(Message.class.getName()));
      messageId = getArguments().getInt("key_extra_message_id", 0);
    }
    apiService = ApiClient.createService(ApiService.class);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_message_detail, container, false);
    progressBar = view.findViewById(R.id.message_detail_progress);
    titleView = view.findViewById(R.id.message_detail_title);
    webView = view.findViewById(R.id.message_detail);
    // JavaScript is enabled so that scripts in the message HTML can run.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new DetailWebViewClient());
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    loadMessage();
  }

  /**
   * Guarded because network callbacks can return after the fragment is detached.
   */
  private void setLoading(boolean isLoading) {
    if (isAdded()) {
      progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Runs after the view is created and again from BackDismissListener after a login dialog closes
   * with the user logged in.
   */
  private void loadMessage() {
    if (isAdded()) {
      if (!UserSession.isLoggedIn()) {
        LoginDialogFragment.newInstance(new BackDismissListener())
            .show(getActivity().getSupportFragmentManager(), LoginDialogFragment.className);
      } else {
        if (message != null) {
          showMessage(message);
          if (!message.isSeen()) {
            // Only unseen messages are reported as viewed; ViewMessageCallback just logs the
            // outcome.
            apiService.viewMessage(UserSession.getToken(), message.getId()).enqueue(new ViewMessageCallback());
          }
        } else {
          setLoading(true);
          apiService.getMessageDetail(UserSession.getToken(), messageId).enqueue(new MessageDetailCallback());
        }
      }
    }
  }

  private void showMessage(Message message) {
    if (isAdded()) {
      titleView.setText(message.getTitle());
      // With the asset base URL, relative references in the HTML resolve to the app's assets, and
      // the body is decoded as UTF-8.
      webView.loadDataWithBaseURL("file:///android_asset/", message.getMessage(), "text/html; charset=UTF-8", null, null);
    }
  }

  private void openBrowser(Uri uri) {
    Log.d(logTag, "startBrowserIntent() called with: paymentUri = [" + uri + "]");
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    Bundle headers = new Bundle();
    // The token goes only to the app's own backend, the host that ApiClient sends its requests to
    String backendHost = Uri.parse(ApiClient.baseUrl()).getHost();
    // equalsIgnoreCase returns false for a null host, so a link with no host gets an empty header
    // bundle.
    if (UserSession.isLoggedIn() && backendHost.equalsIgnoreCase(uri.getHost())) {
      headers.putString("Authorization", UserSession.getToken());
    }
    intent.putExtra(Browser.EXTRA_HEADERS, headers);
    // On API 18 and above, a custom-tab launch aimed at one browser package is tried first. If
    // that start throws, execution falls through to the general startActivity below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      Bundle extras = new Bundle();
      // A custom-tab intent is recognised by the presence of EXTRA_SESSION, and a null binder is
      // allowed as its value.
      extras.putBinder(CustomTabsIntent.EXTRA_SESSION, null);
      intent.putExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, getResources().getColor(R.color.appPrimary));
      intent.putExtras(extras);
      intent.setPackage("com.android.chrome");
      try {
        startActivity(intent);
        return;
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
    try {
      startActivity(intent);
    } catch (Throwable t) {
      t.printStackTrace();
      Toast.makeText(getContext(), R.string.error_no_browser, Toast.LENGTH_LONG).show();
    }
  }

  // region Private classes

  private class BackDismissListener implements ProfileListeners.RefreshListener {

    /**
     * After the login dialog closes, the message load is retried if the user is logged in;
     * otherwise the activity goes back.
     */
    @Override public void onRefresh() {
      if (UserSession.isLoggedIn()) {
        loadMessage();
      } else {
        getActivity().onBackPressed();
      }
    }
  }

  private class DetailWebViewClient extends WebViewClient {

    /**
     * Always returns true, so the WebView never navigates by itself; every link is handed to an
     * intent.
     */
    @Override public boolean shouldOverrideUrlLoading(final WebView view, String url) {
      if (url.toLowerCase().startsWith("tel:")) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(url));
        try {
          startActivity(intent);
        } catch (Throwable t) {
          t.printStackTrace();
        }
      } else if (url.toLowerCase().startsWith("mailto:")) {
        // E-Mail letter intent
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        intent.setData(Uri.parse(url));
        startActivity(Intent.createChooser(intent, "ارسال ایمیل"));
      } else {
        openBrowser(Uri.parse(url));
      }
      return true;
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      Log.d(logTag, "webview onPageStarted: ");
    }

    @Override public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      Log.d(logTag, "webview onPageFinished: ");
    }

    @Override public void onLoadResource(WebView view, String url) {
      super.onLoadResource(view, url);
      Log.d(logTag, "webview onLoadResource: ");
    }

    @RequiresApi(api = Build.VERSION_CODES.M) @Override public void onPageCommitVisible(WebView view, String url) {
      super.onPageCommitVisible(view, url);
      Log.d(logTag, "webview onPageCommitVisible: ");
    }

    @RequiresApi(api = Build.VERSION_CODES.M) @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      Log.d(logTag, "webview onReceivedError: ");
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
      super.onReceivedHttpError(view, request, errorResponse);
      Log.d(logTag, "webview onReceivedHttpError: ");
    }
  }

  /**
   * An HTTP error or a null body shows an error and leaves the screen. A network failure only
   * hides the spinner and shows a toast.
   */
  private class MessageDetailCallback implements Callback<Message> {

    @Override public void onResponse(Call<Message> call, Response<Message> response) {
      Log.d(logTag, "onResponse() called with: response = [" + response.code() + "]");
      if (isAdded()) {
        setLoading(false);
        if (!response.isSuccessful()) {
          try {
            Log.d(logTag, "onResponse: errorBody: " + response.errorBody().string());
          } catch (Throwable t) {
            t.printStackTrace();
          }
          Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
          getActivity().onBackPressed();
        } else {
          message = response.body();
          if (message == null) {
            Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
          } else {
            showMessage(message);
          }
        }
      }
    }

    @Override public void onFailure(Call<Message> call, Throwable t) {
      Log.wtf(logTag, "onFailure: ", t);
      if (isAdded()) {
        setLoading(false);
        Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Marking a message seen has no effect on the UI; only error bodies and failures are logged.
   */
  private class ViewMessageCallback implements Callback<Message> {

    @Override public void onResponse(Call<Message> call, Response<Message> response) {
      Log.d(logTag, "onResponse() called with: response = [" + response.code() + "]");
      if (isAdded() && !response.isSuccessful()) {
        try {
          Log.d(logTag, "onResponse: errorBody: " + response.errorBody().string());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    @Override public void onFailure(Call<Message> call, Throwable t) {
      Log.wtf(logTag, "onFailure: ", t);
    }
  }

  // endregion
}
