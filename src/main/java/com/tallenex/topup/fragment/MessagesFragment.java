/*
 * Shows the signed-in user's messages as a vertical list fetched from the server with the session
 * token. Each time the view is created it either loads at once or, with no session, opens a login
 * dialog whose refresh callback loads after a login or closes the activity otherwise. The request
 * runs asynchronously, and its callback hides the progress bar and then shows the list, an
 * empty-state title or an error toast. Tapping a row replaces the messages container with a detail
 * fragment and pushes that onto the back stack.
 */
package com.tallenex.topup.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallenex.topup.R;
import com.tallenex.topup.adapter.MessageAdapter;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.callbacks.ProfileListeners;
import com.tallenex.topup.model.Message;
import com.tallenex.topup.session.UserSession;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessagesFragment extends Fragment implements MessageAdapter.MessageListener {

    /**
     * Fully qualified class name, usable as a tag when the fragment is added.
     */
    public static final String FULL_NAME = MessagesFragment.class.getName();

    private static final String TAG = MessagesFragment.class.getSimpleName();

    private ApiService apiService;
    private ProgressBar progressBar;
    private TextView emptyTitle;

    private RecyclerView messagesList;

    /**
     * The bundle is empty, but setting it means getArguments() returns a bundle rather than null.
     */
    public static MessagesFragment newInstance() {
        Bundle args = new Bundle();

        MessagesFragment fragment = new MessagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance, so it exists before onViewCreated can call
        // loadMessages.
        apiService = ApiClient.createService(ApiService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);

        progressBar = view.findViewById(R.id.messages_progress);
        messagesList = view.findViewById(R.id.messages_list);
        messagesList.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyTitle = view.findViewById(R.id.messages_empty_title);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Checked each time the view is rebuilt, so coming back from the back stack checks the
        // session again and reloads.
        if (!UserSession.isLoggedIn()) {
            LoginDialogFragment.newInstance(new RefreshListener()).show(getActivity().getSupportFragmentManager(), LoginDialogFragment.className);
        } else {
            loadMessages();
        }
    }

    private class RefreshListener implements ProfileListeners.RefreshListener {
        @Override
        public void onRefresh() {
            // The dialog can report after this fragment is detached, and then nothing is touched.
            if (!isAdded()) return;

            if (UserSession.isLoggedIn()) {
                loadMessages();
            } else {
                // A refresh that still finds no session closes the host activity instead of
                // leaving an empty screen.
                getActivity().finish();
            }
        }
    }

    private void setProgressVisible(boolean isVisible) {
        // Async callbacks can arrive after detach, so the view is left alone once the fragment is
        // no longer added.
        if (!isAdded()) return;

        progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void loadMessages() {
        Log.d(TAG, "attemptGetMessages() called");
        setProgressVisible(true);

        // The token is read at call time. Retrofit's enqueue runs the request off the main thread
        // and on Android delivers the result to MessagesCallback on the main thread.
        apiService.getMessages(UserSession.getToken()).enqueue(new MessagesCallback());
    }

    private class MessagesCallback implements Callback<List<Message>> {
        @Override
        public void onResponse(Call<List<Message>> call, Response<List<Message>> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");
            // Logging comes before this check, so late responses are still logged but otherwise
            // ignored.
            if (!isAdded()) return;
            setProgressVisible(false);

            if (!response.isSuccessful()) {
                // Reading errorBody().string() can throw, and any exception is only printed so the
                // error toast below is still shown.
                try {
                    Log.d(TAG, "onResponse: errorBody: " + response.errorBody().string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showToast(getString(R.string.error_response));
            } else {
                // A successful response can still carry a null body, which showMessages treats as
                // empty.
                showMessages(response.body());
            }
        }

        @Override
        public void onFailure(Call<List<Message>> call, Throwable t) {
            // Reached for network or conversion failures, not for HTTP error codes, which arrive
            // in onResponse.
            Log.wtf(TAG, "onFailure: ", t);
            if (!isAdded()) return;

            setProgressVisible(false);
            showToast(getString(R.string.error_connection));
        }
    }

    private void showMessages(List<Message> messages) {
        Log.d(TAG, "showMessages() called with: messages = [" + messages + "]");
        // Null and empty are handled alike: only the empty title is shown, and the list's adapter
        // and visibility are left as they were.
        if (messages == null || messages.isEmpty()) {
            emptyTitle.setVisibility(View.VISIBLE);
        } else {
            // The fragment passes itself as the listener, so row taps reach onItemClick.
            messagesList.setAdapter(new MessageAdapter(messages, this));
            messagesList.setVisibility(View.VISIBLE);
        }
    }

    private void showToast(String message) {
        if (!isAdded()) return;

        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    private void onMessageSelected(Message message) {
        Log.d(TAG, "onMessageSelected() called with: message = [" + message + "]");

        // Back pops this entry and returns to the list. The detail's className serves as both tag
        // and back stack name.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.messages_container, MessageDetailFragment.newInstance(message), MessageDetailFragment.className)
                .addToBackStack(MessageDetailFragment.className)
                .commit();
    }

    @Override
    public void onItemClick(Message message) {
        onMessageSelected(message);
    }
}
