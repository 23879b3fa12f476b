/*
 * Lists the signed-in user's point records in a RecyclerView. onViewCreated calls loadPoints,
 * which fetches the list with the session token. For a signed-out user it opens
 * LoginDialogFragment instead, with this fragment as its RefreshListener. When the dialog calls
 * back, onRefresh retries the load if a login happened and finishes the activity otherwise.
 * PointsCallback hides the progress bar and either hands the list to PointAdapter or shows an
 * error toast.
 */
package com.tallenex.topup.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tallenex.topup.R;
import com.tallenex.topup.adapter.PointAdapter;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.callbacks.ProfileListeners;
import com.tallenex.topup.model.Point;
import com.tallenex.topup.session.UserSession;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PointsFragment extends Fragment implements ProfileListeners.RefreshListener
{

    private static final String TAG = PointsFragment.class.getSimpleName();

    private ProgressBar progressBar;

    private RecyclerView list;

    private ApiService api;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        api = ApiClient.createService(ApiService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_points, container, false);

        progressBar = v.findViewById(R.id.points_progress);

        list = v.findViewById(R.id.points_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        loadPoints();
    }

    private void loadPoints()
    {
        // The progress bar stays visible while the login dialog is up; only PointsCallback hides
        // it.
        setLoading(true);

        // A signed-out user gets the login dialog instead, and onRefresh loads after the login.
        if (!UserSession.isLoggedIn())
        {
            LoginDialogFragment.newInstance(this).show(getActivity().getSupportFragmentManager(), LoginDialogFragment.className);
        }
        else
            api.pointsList(UserSession.getToken()).enqueue(new PointsCallback());
    }

    private class PointsCallback implements Callback<List<Point>>
    {
        @Override
        public void onResponse(Call<List<Point>> call, Response<List<Point>> response)
        {
            // The fragment may be detached by the time the request ends, and view or context work
            // is then skipped.
            if (isAdded())
            {
                setLoading(false);

                if (!response.isSuccessful())
                    Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                else
                    showPoints(response.body());
            }
        }

        @Override
        public void onFailure(Call<List<Point>> call, Throwable t)
        {
            t.printStackTrace();

            if (isAdded())
            {
                setLoading(false);
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setLoading(boolean isLoading)
    {
        // Reads progressBar directly, so this is only valid after onCreateView has run.
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private void showPoints(List<Point> response)
    {
        // A successful response with no body gets a short toast, while an empty list still gets an
        // adapter and simply shows no rows.
        if (response == null)
            Toast.makeText(getContext(), R.string.error_points_empty, Toast.LENGTH_SHORT).show();
        else
        {
            list.setAdapter(new PointAdapter(response));
        }
    }

    @Override
    public void onRefresh()
    {
        // Called by the login dialog; a user who still has no valid token leaves the screen
        // instead of seeing the dialog again.
        if (isAdded())
        {
            if (UserSession.isLoggedIn())
                loadPoints();

            else
                getActivity().finish();
        }
    }
}
