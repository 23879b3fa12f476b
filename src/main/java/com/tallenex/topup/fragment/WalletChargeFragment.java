/*
 * Lists the signed-in user's transactions, filters them with a spinner, opens details for a tapped
 * one and starts wallet top-ups. onViewCreated shows a login dialog to guests and otherwise calls
 * loadTransactions, which fetches the list behind a blocking progress dialog. TransactionsCallback
 * hands the list to showTransactions, which builds the adapter and picks a default filter. The
 * floating button opens the charge dialog, and startWalletCharge launches PaymentActivity for a
 * given amount. A successful payment result refreshes the profile and reloads the list.
 * LoginRequiredListener resumes loading after login, or leaves the screen if login did not happen.
 */
package com.tallenex.topup.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallenex.topup.R;
import com.tallenex.topup.activity.PaymentActivity;
import com.tallenex.topup.adapter.TransactionAdapter;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.callbacks.GatewayListeners;
import com.tallenex.topup.callbacks.ProfileListeners;
import com.tallenex.topup.model.UserTransaction;
import com.tallenex.topup.session.ProfileManager;
import com.tallenex.topup.session.UserSession;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.app.Activity.RESULT_OK;

public class WalletChargeFragment extends Fragment implements GatewayListeners.TransactionListener {
    public static final String SIMPLE_NAME = WalletChargeFragment.class.getSimpleName();
    public static final String FULL_NAME = WalletChargeFragment.class.getName();

    private ApiService apiService;
    /**
     * The last list returned by the server; showTransactions gives this same list to the adapter.
     */
    private List<UserTransaction> transactions;
    private RecyclerView transactionsList;
    private Spinner spinner;
    private ProgressDialog progressDialog;
    /**
     * Null until a non-empty list arrives, so the spinner listener does nothing before then.
     */
    private TransactionAdapter adapter;
    private FloatingActionButton chargeWalletButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ApiClient.createService(ApiService.class);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.title_waiting));
        // Not cancelable, so the user waits for the request. Each callback dismisses it, but only
        // while the fragment is added.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_transactions, container, false);

        transactionsList = v.findViewById(R.id.transactions_list);
        spinner = v.findViewById(R.id.transactions_spinner);
        chargeWalletButton = v.findViewById(R.id.transactions_charge_wallet);
        chargeWalletButton.setOnClickListener(new ChargeWalletClickListener());
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener());
        // Guests get a login dialog whose listener either loads the list or leaves the screen; a
        // signed-in user's list loads at once.
        if (!UserSession.isLoggedIn()) {
            LoginDialogFragment.newInstance(new LoginRequiredListener())
                    .show(getChildFragmentManager(), LoginDialogFragment.className);
        } else {
            loadTransactions();
        }
    }

    private void loadTransactions() {
        progressDialog.show();
        apiService.getTransactions(UserSession.getToken()).enqueue(new TransactionsCallback());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onTransaction(UserTransaction transaction) {

        // Adds the details screen over this one rather than replacing it, and records it on the
        // back stack so that Back returns here. Passing false means the details screen will not
        // dial support by itself.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container,
                        TransactionDetailsFragment.newInstance(transaction, false))
                .addToBackStack(TransactionDetailsFragment.FULL_NAME)
                .commit();
    }

    private void showTransactions(List<UserTransaction> transactions) {
        if (isAdded()) {
            // A null or empty list only shows a toast and leaves the list without an adapter.
            if ((transactions != null) && (!transactions.isEmpty())) {
                adapter = new TransactionAdapter(transactions, this);
                transactionsList.setAdapter(adapter);
                transactionsList.setLayoutManager(new LinearLayoutManager(getContext()));
                // Position 2 applies TransactionFilter.values()[2] through the spinner listener,
                // so the spinner's entries must follow that enum's order.
                spinner.setSelection(2);
            } else {
                Toast.makeText(getContext(), R.string.message_no_transactions,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private void openChargeDialog() {
        if (!UserSession.isLoggedIn()) {
            // Here the login dialog goes to the activity's fragment manager, not the child manager
            // used in onViewCreated.
            LoginDialogFragment.newInstance(new LoginRequiredListener())
                    .show(getActivity().getSupportFragmentManager(), LoginDialogFragment.className);
        } else {
            WalletChargeDialog.newInstance().show(getActivity().getSupportFragmentManager(), null);
        }
    }

    public void startWalletCharge(int amount) {

        com.a.a.a.b_2.c()
                .a(new com.a.a.a.a_2()
                        .a(Currency.getInstance("IRR"))
                        .a("0")
                        .c(PaymentFragment.PaymentType.Package.name())
                        .b("شارژ کیف پول " + amount + getString(R.string.price_unit_tomani))
                        .a(BigDecimal.valueOf(amount)));

        // Request code 1680 must match the check in onActivityResult.
        startActivityForResult(
                PaymentActivity.createIntent(getActivity(), PaymentFragment.PaymentType.Wallet, amount),
                1680
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request refreshes state: the profile is reset and fetched
        // again, and the list is reloaded to show the new charge.
        if ((requestCode == 1680) && (resultCode == RESULT_OK)) {
            ProfileManager profileManager = ProfileManager.getInstance();
            profileManager.reset();
            profileManager.refresh(null);
            loadTransactions();
        }
    }

    private class TransactionsCallback implements Callback<List<UserTransaction>> {

        @Override
        public void onResponse(Call<List<UserTransaction>> call, Response<List<UserTransaction>> response) {
            if (isAdded()) {
                progressDialog.dismiss();
                if (!response.isSuccessful()) {
                    String errorText = "";
                    try {
                        // The error body is read as JSON and its detail string is shown. A null
                        // body, non-JSON text or a missing detail throws inside the try and falls
                        // back to the generic message.
                        String errorBody = response.errorBody().string();
                        JsonObject object = new Gson().fromJson(errorBody, JsonObject.class);
                        errorText = object.get("detail").getAsString();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    Toast.makeText(getContext(),
                            TextUtils.isEmpty(errorText) ? getString(R.string.error_response) : errorText,
                            Toast.LENGTH_LONG).show();
                } else {
                    transactions = response.body();
                    showTransactions(transactions);
                }
            }
        }

        @Override
        public void onFailure(Call<List<UserTransaction>> call, Throwable t) {
            if (isAdded()) {
                progressDialog.dismiss();
                t.printStackTrace();
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }
    }

    private class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (adapter != null) {
                // The spinner position indexes the enum directly, so position n applies the n-th
                // TransactionFilter constant.
                adapter.applyFilter(TransactionAdapter.TransactionFilter.values()[position]);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private class LoginRequiredListener implements ProfileListeners.RefreshListener {
        @Override
        public void onRefresh() {
            // getContext() is null once the fragment has detached, so a late callback does
            // nothing.
            if (getContext() != null) {

                // Runs after the login dialog. If the user is still not logged in, an error toast
                // shows and the screen is left through Back.
                if (!UserSession.isLoggedIn()) {
                    Toast.makeText(getContext(), R.string.error_login, Toast.LENGTH_LONG).show();
                    getActivity().onBackPressed();
                } else {
                    loadTransactions();
                }
            }
        }
    }

    private class ChargeWalletClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            openChargeDialog();
        }
    }
}
