/*
 * Runs the payment screen: it reads the auth token, reference code and amount from its arguments
 * and hands them to a presenter, which calls back into the view methods here to show a loading
 * state, the merchant's data, the saved cards, errors or the result. The user picks or types a
 * card and PIN, which are checked locally before the presenter is asked to pay. On success the
 * form is swapped for a receipt that can be saved to the gallery and that confirms itself after a
 * 15-second countdown. Every path ends in finishPayment, which puts the status and reference code
 * on the activity's intent and finishes the activity.
 */
package com.tallenex.payment.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.tallenex.payment.PaymentManager;
import com.tallenex.payment.R;
import com.tallenex.payment.data.PaymentRepositoryImpl;
import com.tallenex.payment.model.Card;
import com.tallenex.payment.model.PayInfo;
import com.tallenex.payment.model.PayResult;
import com.tallenex.payment.model.PaymentStatus;
import com.tallenex.payment.util.KeyboardUtils;
import com.tallenex.payment.util.ToasterBuilder;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class PaymentFragment extends Fragment implements PaymentContract.PaymentView {

    /**
     * Public so a host can use it, for example as a fragment tag.
     */
    public static final String className = PaymentFragment.class.getName();
    private static final String logTag = PaymentFragment.class.getSimpleName();

    private PaymentContract.PaymentPresenter presenter;

    private String authToken;

    /**
     * Merchant and payment data from the presenter; it supplies the card list for item clicks and
     * the trace number and public key used in startPayment.
     */
    private PayInfo payData;
    /**
     * Set only when the user picks a suggestion; the presenter uses its id only if the typed
     * number still equals this card's number.
     */
    private Card selectedCard;

    private int amount;
    private String referenceCode;

    /**
     * Only one countdown exists at a time; it is cancelled before a new one starts, on destroy and
     * on finish.
     */
    private ResultTimer resultTimer;

    private RelativeLayout mainLayout, resultContentLayout;
    private ProgressBar progressBar;
    private TextView toolbarTitle, appName, amountTitle, amountText, cardsTitle,
            passwordTitle, resultTitle, resultCard, resultCardTitle, resultAmountTitle,
            resultAmount, resultAppTitle, resultAppName, resultTraceNumberTitle, resultTraceNumber,
            resultReferenceNumberTitle, resultReferenceNumber, resultDateTitle, resultDate;
    private AutoCompleteTextView cardEditText;
    private EditText passwordEditText;
    private ImageView logo, appAvatar, resultCardAvatar, saveButton;
    private Button submitButton, cancelButton, confirmButton;

    private LinearLayout resultLayout;


    /**
     * The extra keys here must match the ones read in onCreate, because the arguments are the only
     * way these values reach the fragment.
     */
    public static PaymentFragment newInstance(String authToken, String referenceCode, int amount) {
        Bundle args = new Bundle();
        args.putString("yarapayment_extra_key_auth_token", authToken);
        args.putString("yarapayment_extra_key_reference_code", referenceCode);
        args.putInt("yarapayment_extra_key_amount", amount);
        PaymentFragment fragment = new PaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields stay null and 0, so the presenter's validateData reports
        // invalid parameters.
        if (getArguments() != null) {
            authToken = getArguments().getString("yarapayment_extra_key_auth_token");
            referenceCode = getArguments().getString("yarapayment_extra_key_reference_code");
            amount = getArguments().getInt("yarapayment_extra_key_amount");
        }

        // The presenter is created here, before onViewCreated calls it.
        presenter = new PaymentPresenterImpl(this, new PaymentRepositoryImpl());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.yarapayment_fragment_payment, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // validateData either finishes the activity or applies the font and starts loading, which
        // is why it runs only after initViews has bound every view.
        if (!presenter.validateData(authToken, referenceCode, amount)) {
            // invalid parameters are already reported to the activity by the presenter
        }
    }

    @Override
    public void onDestroy() {
        // Stops a pending countdown so its onFinish can't call finishPayment on a destroyed
        // fragment.
        if (resultTimer != null) {
            resultTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant is checked because SaveClickListener asks for a single permission
        // under request code 3219.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 3219) {
            saveResultImage();
        }
    }

    /**
     * Binds every view used by the other methods and must run before any presenter callback, since
     * the callbacks use these fields without null checks.
     */
    public void initViews(View parentView) {

        // The host must be an AppCompatActivity; otherwise these casts throw.
        Toolbar toolbar = parentView.findViewById(R.id.yarapayment_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        logo = parentView.findViewById(R.id.yarapayment_logo);
        appAvatar = parentView.findViewById(R.id.yarapayment_app_avatar);

        mainLayout = parentView.findViewById(R.id.yarapayment_main_layout);
        progressBar = parentView.findViewById(R.id.yarapayment_progress_indicator);

        toolbarTitle = parentView.findViewById(R.id.yarapayment_toolbar_title);
        appName = parentView.findViewById(R.id.yarapayment_app_name);
        amountTitle = parentView.findViewById(R.id.yarapayment_amount_title);
        amountText = parentView.findViewById(R.id.yarapayment_amount);
        cardsTitle = parentView.findViewById(R.id.yarapayment_cards_title);
        cardEditText = parentView.findViewById(R.id.yarapayment_cards_edit_text);
        // The watcher formats the card number into dash-separated groups as the user types.
        cardEditText.addTextChangedListener(new CardTextWatcher());
        cardEditText.setOnEditorActionListener(new EditorActionListener());

        passwordTitle = parentView.findViewById(R.id.yarapayment_password_title);
        passwordEditText = parentView.findViewById(R.id.yarapayment_password_edit_text);
        submitButton = parentView.findViewById(R.id.yarapayment_btn_submit);
        cancelButton = parentView.findViewById(R.id.yarapayment_btn_cancel);

        resultLayout = parentView.findViewById(R.id.yarapayment_result_layout);
        resultContentLayout = parentView.findViewById(R.id.yarapayment_result_content_layout);
        resultTitle = parentView.findViewById(R.id.yarapayment_result_title);
        resultCardTitle = parentView.findViewById(R.id.yarapayment_result_card_title);
        resultCard = parentView.findViewById(R.id.yarapayment_result_card);
        resultCardAvatar = parentView.findViewById(R.id.yarapayment_result_card_avatar);

        resultAmountTitle = parentView.findViewById(R.id.yarapayment_result_amount_title);
        resultAmount = parentView.findViewById(R.id.yarapayment_result_amount);

        resultAppTitle = parentView.findViewById(R.id.yarapayment_result_app_title);
        resultAppName = parentView.findViewById(R.id.yarapayment_result_app_name);

        resultTraceNumberTitle = parentView.findViewById(R.id.yarapayment_result_trace_number_title);
        resultTraceNumber = parentView.findViewById(R.id.yarapayment_result_trace_number);

        resultReferenceNumberTitle = parentView.findViewById(R.id.yarapayment_result_reference_number_title);
        resultReferenceNumber = parentView.findViewById(R.id.yarapayment_result_reference_number);

        resultDateTitle = parentView.findViewById(R.id.yarapayment_result_date_title);
        resultDate = parentView.findViewById(R.id.yarapayment_result_date);

        saveButton = parentView.findViewById(R.id.yarapayment_result_btn_save);
        confirmButton = parentView.findViewById(R.id.yarapayment_result_btn_confirm);

        // Submit and cancel listeners are attached later in showPayData, so the form can't be
        // submitted before the payment data exists.
        saveButton.setOnClickListener(new SaveClickListener());
    }

    @Override
    public void applyFont(String fontPath) {
        // Builds the typeface from the asset path and applies it to every label, field and button
        // on both the form and the receipt.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        toolbarTitle.setTypeface(typeface);
        appName.setTypeface(typeface);
        amountTitle.setTypeface(typeface);
        amountText.setTypeface(typeface);
        cardsTitle.setTypeface(typeface);
        cardEditText.setTypeface(typeface);
        passwordTitle.setTypeface(typeface);
        passwordEditText.setTypeface(typeface);
        submitButton.setTypeface(typeface);
        cancelButton.setTypeface(typeface);

        resultTitle.setTypeface(typeface);
        resultCard.setTypeface(typeface);
        resultCardTitle.setTypeface(typeface);
        resultAmountTitle.setTypeface(typeface);
        resultAmount.setTypeface(typeface);
        resultAppTitle.setTypeface(typeface);
        resultAppName.setTypeface(typeface);
        resultTraceNumberTitle.setTypeface(typeface);
        resultTraceNumber.setTypeface(typeface);
        resultReferenceNumberTitle.setTypeface(typeface);
        resultReferenceNumber.setTypeface(typeface);
        resultDateTitle.setTypeface(typeface);
        resultDate.setTypeface(typeface);
        confirmButton.setTypeface(typeface);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // isAdded guards against presenter callbacks that arrive after the fragment has been
        // detached.
        if (isAdded()) {
            if (isLoading) {
                // INVISIBLE rather than GONE keeps the form's space in the layout while the
                // progress bar shows.
                mainLayout.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                mainLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finishPayment(PaymentStatus paymentStatus) {
        if (isAdded()) {

            // Cancelling first keeps the timer's onFinish from calling this method a second time.
            if (resultTimer != null) {
                resultTimer.cancel();
            }

            // The status and reference code are put on the activity's own launch intent, which is
            // then returned as the result.
            Intent intent = getActivity().getIntent();
            intent.putExtra("yarapayment_extra_key_payment_status", paymentStatus);
            intent.putExtra("yarapayment_extra_key_reference_code", referenceCode);

            // Only SUCCESSFUL_PAYMENT gives RESULT_OK; every other status, including duplicate
            // payment, gives RESULT_CANCELED.
            getActivity().setResult(paymentStatus == PaymentStatus.SUCCESSFUL_PAYMENT ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
            getActivity().finish();
        }
    }

    @Override
    public void showPayData(PayInfo pay) {

        Log.d(logTag, "showPayData() called with: pay = [" + pay + "]");

        if (isAdded()) {
            mainLayout.setVisibility(View.VISIBLE);

            //save for future use
            payData = pay;

            appName.setText(pay.getAppTitle());
            // Formats the launch amount, not a server value, with grouping separators: for example
            // 1500000 becomes 1,500,000 in a locale that uses commas.
            String formattedAmount = new DecimalFormat("#,###").format(amount);
            amountText.setText(String.format(getString(R.string.yarapayment_holder_amount), formattedAmount));
            Picasso.with(getContext()).load(pay.getAppAvatar()).into(appAvatar);
            submitButton.setOnClickListener(new SubmitClickListener());
            cancelButton.setOnClickListener(new CancelClickListener());
        }
    }

    @Override
    public void showCards(List<Card> cards) {

        Log.d(logTag, "showCards() called with: cards = [" + cards + "]");

        if (isAdded()) {

            // The presenter passes payData's card list, so adapter positions match indexes into
            // payData.getCards() in CardItemClickListener.
            cardEditText.setAdapter(new CardAdapter(getContext(), cards));
            // A threshold of 0 lets the dropdown open even when the field is empty.
            cardEditText.setThreshold(0);

            if (cardEditText.getAdapter() != null) {
                cardEditText.showDropDown();
            }

            // Tapping the field reopens the list if it was dismissed.
            cardEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!cardEditText.isPopupShowing()) {
                        cardEditText.showDropDown();                    }
                }
            });

            cardEditText.setOnItemClickListener(new CardItemClickListener());

        }
    }

    /**
     * Checks the card field and then the PIN field, and stops at the first failure by setting an
     * error and focusing that field; only when both pass does it hide the keyboard and ask the
     * presenter to pay.
     */
    public void submitPayment() {

        //get card pin and pan
        String cardPan = cardEditText.getText().toString();
        String cardPin = passwordEditText.getText().toString();

        //make sure card data is ok
        if (TextUtils.isEmpty(cardPan)) {
            cardEditText.setError(getString(R.string.yarapayment_error_card_empty));
            cardEditText.requestFocus();
        } else {
            // Dashes from the watcher are removed before counting, so "1234-5678-9012-3456" counts
            // as 16 characters and passes.
            if (cardPan.replace("-", "").length() < 16) {
                cardEditText.setError(getString(R.string.yarapayment_error_card_wrong));
                cardEditText.requestFocus();
            } else {
                cardEditText.setError(null);

                if (TextUtils.isEmpty(cardPin)) {
                    passwordEditText.setError(getString(R.string.yarapayment_error_pin_empty));
                    passwordEditText.requestFocus();
                } else {
                    // A PIN shorter than 5 characters is rejected before any request is made.
                    if (cardPin.length() < 5) {
                        passwordEditText.setError(getString(R.string.yarapayment_error_password_wrong));
                        passwordEditText.requestFocus();
                    } else {
                        passwordEditText.setError(null);

                        KeyboardUtils.hideKeyboard(getActivity());
                        // The raw text, with its dashes, is passed on; the presenter compares it
                        // to the selected card and strips the dashes only when it sends the number
                        // itself.
                        presenter.startPayment(authToken, payData, selectedCard, cardPan, cardPin);
                    }
                }
            }

        }
    }

    @Override
    public void showError(PaymentStatus paymentStatus) {
        if (isAdded()) {
            // Uses the status's own message when it has one, otherwise a generic failure text.
            showMessage(paymentStatus.hasMessage() ? paymentStatus.getMessage() : getString(R.string.yarapayment_error_payment_failed), true);
        }
    }

    /**
     * Non-error messages are plain long toasts; errors open a dialog that can't be dismissed by
     * tapping outside, so the user must either retry or cancel.
     */
    public void showMessage(String message, boolean showError) {

        if (isAdded()) {

            if (!showError) {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            } else {

                new ToasterBuilder().create(getContext(), PaymentManager.getInstance().getFontPath())
                        .setLayout(R.layout.yarapayment_toaster_two_button)
                        .setTitle(R.id.toaster_title, getString(R.string.yarapayment_title_toaster_error))
                        .setText(R.id.toaster_text, message)
                        .setButton(R.id.toaster_yes, getString(R.string.yarapayment_btn_toaster_yes), new ToasterYesListener())
                        .setButton(R.id.toaster_no, getString(R.string.yarapayment_btn_toaster_no), new ToasterNoListener())
                        .setCancelable(false)
                        .show();
            }
        }
    }

    @Override
    public void showResult(PayInfo pay) {
        if (isAdded()) {

            // A paid response without a result can't fill the receipt, so the payment ends with a
            // server error.
            if (pay.getResult() == null) {
                finishPayment(PaymentStatus.SERVER_GENERAL_ERROR);
            } else {

                ((PaymentActivity) getActivity()).resetPaymentState();

                PayResult result = pay.getResult();

                // Hides the form and shows the receipt built from the server's result rather than
                // the launch values.
                mainLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);

                Picasso.with(getContext()).load(result.getCard().getBankAvatar()).into(resultCardAvatar);
                resultCard.setText(result.getCardNumber());
                // Unlike showPayData, the amount shown here is the server's value passed to the
                // format as is, without grouping.
                resultAmount.setText(String.format(getString(R.string.yarapayment_holder_amount), result.getAmount()));
                resultAppName.setText(pay.getAppTitle());
                resultTraceNumber.setText(pay.getTraceNumber());
                resultReferenceNumber.setText(result.getReferenceNumber());
                resultDate.setText(result.getPayTime());

                confirmButton.setOnClickListener(new ConfirmClickListener());
                // Cancelling any earlier timer keeps two countdowns from running and finishing the
                // payment twice.
                if (resultTimer != null) {
                    resultTimer.cancel();
                }
                resultTimer = new ResultTimer();
                resultTimer.start();
            }
        }
    }

    /**
     * Captures the receipt content from its drawing cache as a bitmap and inserts it into the
     * device's media store, titled "Payment" plus the current time in milliseconds; an empty
     * returned URI string is reported as a file error.
     */
    private void saveResultImage() {
        if (isAdded()) {

            resultContentLayout.setDrawingCacheEnabled(true);

            // The drawing cache is copied so the saved bitmap does not depend on the view's cache.
            Bitmap bitmap = Bitmap.createBitmap(resultContentLayout.getDrawingCache());

            String imgSaved = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, "Payment" + Calendar.getInstance().getTimeInMillis(), null);

            if (TextUtils.isEmpty(imgSaved)) {
                showMessage(getString(R.string.yarapayment_error_file), false);
            } else {
                showMessage(getString(R.string.yarapayment_message_saved), false);
            }
        }
    }

    private class CardItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes payData's card list, the same list the adapter was built from
            // in showCards.
            selectedCard = payData.getCards().get(position);
        }
    }

    private class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            submitPayment();
        }
    }

    private class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Cancel is reported to the host as CANCELED, with the reference code added by
            // finishPayment.
            finishPayment(PaymentStatus.CANCELED);
        }
    }

    private class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Writing to the gallery needs storage permission; when it is missing the save resumes
            // in onRequestPermissionsResult once granted.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3219);
            } else {
                saveResultImage();
            }
        }
    }

    private class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Confirming ends the flow as a success straight away instead of waiting for the
            // countdown.
            finishPayment(PaymentStatus.SUCCESSFUL_PAYMENT);
        }
    }

    /**
     * Retry: clears both fields and reloads the payment data, which shows the loading state and
     * then the form again.
     */
    private class ToasterYesListener implements ToasterBuilder.ToasterButtonListener {
        @Override
        public void onButtonClick(View button, Dialog dialog) {
            dialog.dismiss();

            cardEditText.setText(""); passwordEditText.setText("");
            presenter.loadPayData(authToken, referenceCode, amount);
        }
    }

    private class ToasterNoListener implements ToasterBuilder.ToasterButtonListener {
        @Override
        public void onButtonClick(View button, Dialog dialog) {
            dialog.dismiss();
            finishPayment(PaymentStatus.CANCELED);
        }
    }

    /**
     * Counts down 15 seconds, updating the confirm button once a second, and then confirms the
     * payment as if the user had tapped it.
     */
    private class ResultTimer extends CountDownTimer {

        ResultTimer() {
            super(15000L, 1000L);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isAdded()) {
                // Integer division turns milliseconds into whole seconds: for example 14980 ms
                // left shows 14.
                confirmButton.setText(String.format(getString(R.string.yarapayment_holder_result_confirm), (millisUntilFinished / 1000)));
            }
        }

        @Override
        public void onFinish() {
            if (isAdded()) {
                finishPayment(PaymentStatus.SUCCESSFUL_PAYMENT);
            }
        }
    }

    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Consumes only the Next action, moving focus to the PIN field; any other action is
            // left to default handling.
            boolean result = (actionId == EditorInfo.IME_ACTION_NEXT);
            if (result) {
                passwordEditText.requestFocus();
            }

            return result;
        }
    }

    /**
     * Keeps the card number in four-digit groups split by dashes, working only on the end of the
     * text.
     */
    private class CardTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A trailing dash at a length that is a multiple of 5 is removed: for example deleting
            // the 5 from "1234-5" leaves "1234-", which becomes "1234", so backspace takes the
            // dash too.
            if (s.length() > 0 && (s.length() % 5) == 0 && '-' == s.charAt(s.length() - 1)) {
                s.delete(s.length() - 1, s.length());
            }
            // When a digit lands at a length that is a multiple of 5, a dash is put before it:
            // "12345" becomes "1234-5" and "1234-56789" becomes "1234-5678-9". Once the text
            // already splits into more than four dash-separated groups, no further dash is added.
            if (s.length() > 0 && (s.length() % 5) == 0 && Character.isDigit(s.charAt(s.length() - 1)) && TextUtils.split(s.toString(), String.valueOf('-')).length <= 4) {
                s.insert(s.length() - 1, String.valueOf('-'));
            }
        }
    }
}
