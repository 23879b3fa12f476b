/*
 * Runs the payment step of a top-up purchase for either a charge package or a wallet deposit, then
 * shows the outcome. In onCreate it reads the order kind, package, mobile, wow flag and amount
 * from the host activity's intent, and onViewCreated starts createOrder. The server's Order goes
 * through CreateOrderCallback, then saveMobile for packages, then selectGateway. The chosen
 * gateway is paid either in an external browser, whose deep-link return arrives through
 * handleReturn, or in the in-app PaymentManager flow, which is prepared, run and then verified
 * through the nested callbacks. Each path ends in showResult or onWalletPaid, and the fields
 * order, mobile, browserOpened and payloadSaved carry state between these asynchronous steps.
 */
package com.tallenex.topup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.a.a.a.af;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.JsonObject;
import com.tallenex.payment.PaymentManager;
import com.tallenex.payment.model.PaymentStatus;
import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.activity.TransactionActivity;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.callbacks.GatewayListeners;
import com.tallenex.topup.callbacks.ProfileListeners;
import com.tallenex.topup.model.ChargePackage;
import com.tallenex.topup.model.DaoSession;
import com.tallenex.topup.model.Gateway;
import com.tallenex.topup.model.Mobile;
import com.tallenex.topup.model.MobileDao;
import com.tallenex.topup.model.Operator;
import com.tallenex.topup.model.Order;
import com.tallenex.topup.model.SettlementProvider;
import com.tallenex.topup.model.Shortcut;
import com.tallenex.topup.model.ShortcutDao;
import com.tallenex.topup.session.ProfileManager;
import com.tallenex.topup.session.UserSession;
import com.tallenex.topup.utility.ColorAnimator;

import org.parceler.Parcels;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the gateway-select listener so that both selectGateway and GatewayDialog can hand
 * back the chosen gateway; a null gateway is handled as the user making no choice.
 */
public class TransResultFragment extends Fragment implements GatewayListeners.GatewaySelectListener {

    private static final String TAG = TransResultFragment.class.getSimpleName();
    public static final String FRAGMENT_CLASS_NAME = TransResultFragment.class.getName();

    private DaoSession daoSession;
    private ApiService apiService;

    /**
     * chargePackage and mobile come from the intent; for wallet orders the code guards
     * chargePackage and mobile against null in several places.
     */
    private ChargePackage chargePackage;
    private Mobile mobile;
    /**
     * Stays null until CreateOrderCallback receives a successful response; selectGateway and
     * showResult check it before use.
     */
    private Order order;

    /**
     * Chooses between the package and wallet flows throughout; null-safe checks such as orderType
     * != null treat a missing extra as neither.
     */
    private OrderType orderType;
    private boolean wow;
    /**
     * Wallet deposit amount; Bundle.getInt returns 0 when the extra is absent.
     */
    private int amount;

    private RelativeLayout resultLayout;
    private RelativeLayout progressLayout;

    private TextView titleText;
    private TextView saveText;
    private FrameLayout saveCard;
    private TextInputLayout numberLayout;
    private TextInputEditText numberInput;
    private CardView loginCard;
    private Button loginButton;
    private TextView loginHint;
    private ImageView resultIcon;
    private ImageView resultBackground;
    private CheckBox shortcutCheckBox;
    private TextView progressTitle;
    /**
     * Set by showResult when a matching Shortcut already exists, so that SaveResultClickListener
     * does not insert a duplicate row.
     */
    boolean payloadSaved = false;

    /**
     * Set only after startActivity succeeds in openBrowser and cleared by handleReturn. A
     * null-intent return counts as a cancellation only while it is true.
     */
    private boolean browserOpened = false;

    /**
     * Arguments stay empty because every input is read from the host activity's intent in
     * onCreate.
     */
    public static TransResultFragment newInstance() {
        Bundle args = new Bundle();
        TransResultFragment fragment = new TransResultFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiService = ApiClient.createService(ApiService.class);

        daoSession = MainApplication.getDaoSession();

        // The host intent must carry extras, because getExtras() is dereferenced directly for each
        // of these reads.
        orderType = (OrderType) getActivity().getIntent().getExtras().getSerializable("key_order_type_extra");
        chargePackage = Parcels.unwrap(getActivity().getIntent().getExtras().getParcelable(ChargePackage.class.getName()));
        mobile = Parcels.unwrap(getActivity().getIntent().getExtras().getParcelable(Mobile.class.getName()));
        wow = getActivity().getIntent().getExtras().getBoolean("key_is_wow_extra", false);
        amount = getActivity().getIntent().getExtras().getInt("key_charge_amount_extra");

        // The Mobile arrives unparceled and so is detached. Attaching the session to it and to its
        // operator gives the later DAO queries, insert and update an entity bound to this session.
        if (orderType == OrderType.Package) {
            mobile.__setDaoSession(daoSession);
            mobile.getOperator().__setDaoSession(daoSession);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_trans_result, container, false);

        resultLayout = view.findViewById(R.id.trans_result_layout);
        progressLayout = view.findViewById(R.id.payment_progress_layout);
        progressTitle = view.findViewById(R.id.payment_progress_title);

        titleText = view.findViewById(R.id.trans_result_title);
        numberInput = view.findViewById(R.id.trans_result_number);
        numberLayout = view.findViewById(R.id.trans_result_number_layout);
        saveText = view.findViewById(R.id.trans_result_save);
        saveCard = view.findViewById(R.id.trans_result_save_card);
        resultIcon = view.findViewById(R.id.trans_result_icon);
        resultBackground = view.findViewById(R.id.trans_result_bg);
        shortcutCheckBox = view.findViewById(R.id.trans_result_shotcut);
        loginHint = view.findViewById(R.id.trans_result_login_hint);
        loginCard = view.findViewById(R.id.trans_result_login_card);
        loginButton = view.findViewById(R.id.trans_result_login);
        // The login card is wired here even for logged-in users; onViewCreated then hides it for
        // them.
        loginButton.setOnClickListener(new LoginClickListener());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Logged-in users don't need the login prompt, so the card, button and hint are all
        // removed from the layout.
        if (UserSession.isLoggedIn()) {
            loginCard.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            loginHint.setVisibility(View.GONE);

        }

        // The price is the package price for package orders and the amount for wallet orders.
        // customCharge is "yes" only for package id 1, which marks a custom charge throughout the
        // class. For example, a wallet order of 5000 yields the item name "5000 " followed by the
        // unit string.
        com.a.a.a.b_2.c().a(new af()
                .a(Currency.getInstance("IRR"))
                .a(1)
                .a(BigDecimal.valueOf(orderType == OrderType.Package ? chargePackage.getPrice() : amount))
                .a("itemName", orderType == OrderType.Package ? chargePackage.getTitle() : amount + " " + getString(R.string.price_unit_tomani))
                .a("itemType", orderType != null ? orderType.name() : "")
                .a("customCharge", chargePackage != null && chargePackage.getId() == 1 ? "yes" : "no")
        );


        // Runs after every view is bound, because createOrder immediately toggles resultLayout and
        // progressLayout.
        createOrder();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeated on each resume so the operator colors come back after returning from the
        // browser or the payment screen.
        updateActionBar();
    }

    private void createOrder() {
        // With no user, the method returns without a request and leaves the layouts as inflated,
        // so the login card stays the only way forward.
        if (UserSession.getUser(false) == null) {
            return;
        }

        // Swaps to the progress view. The same path runs again when the retry button created by a
        // failed showResult calls createOrder.
        resultLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        if (orderType == OrderType.Package) {
            // A custom charge (id 1) gets a title built from its label, formatted price and unit.
            // Other packages use their own title, with each literal backslash-n pair turned into a
            // real line break; for example "Net\\n1GB" shows on two lines.
            String title =
                    chargePackage.getId() == 1 ?
                            getString(R.string.title_custom_charge)
                                    + " "
                                    + chargePackage.getFormattedPrice()
                                    + " "
                                    + getString(R.string.price_unit_tomani) :
                            chargePackage.getTitle().replace("\\n", "\n");
            progressTitle.setText(String.format(getString(R.string.holder_progress_package), title));

            // The package order request sends the token, device id and GCM id, plus a body built
            // from the package, the mobile number and the wow flag.
            apiService.createOrderForBuyPackage(
                    UserSession.getToken(),
                    UserSession.getUser(false).getDeviceId(),
                    UserSession.getUser(false).getGcmId(),
                    chargePackage.getJsonObject(mobile.getNumber(), wow)
            ).enqueue(new CreateOrderCallback());

        } else {

            progressTitle.setText(String.format(getString(R.string.holder_progress_wallet), amount));

            // Wallet orders need a login. Without one, the values including the INVALID_TOKEN
            // error are passed to b_2.c().a, the activity result is set to RESULT_CANCELED, and
            // the activity finishes with no request sent.
            if (!UserSession.isLoggedIn()) {
                com.a.a.a.b_2.c().a(new com.a.a.a.t()
                        .c(OrderType.Wallet.name())
                        .a(BigDecimal.valueOf(amount))
                        .a(Currency.getInstance("IRR"))
                        .b(amount + " " + getString(R.string.title_unit_toman))
                        .a(false)
                        .a("error", "INVALID_TOKEN")
                );
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            } else {
                apiService.createOrderForWallet(
                        UserSession.getToken(),
                        buildWalletBody()
                ).enqueue(new CreateOrderCallback());
            }
        }
    }

    /**
     * The wallet request body holds a single field; for amount 20000 it is {"amount":20000}.
     */
    private JsonObject buildWalletBody() {
        JsonObject body = new JsonObject();
        body.addProperty("amount", amount);
        return body;
    }

    /**
     * Find-or-insert by number and operator id, so later shortcut and name updates refer to a
     * stored row instead of the parceled copy. After an insert, the row is queried again, and if
     * that query finds nothing the in-memory mobile is kept. selectGateway runs in every case.
     */
    private void saveMobile() {
        MobileDao mobileDao = daoSession.getMobileDao();

        Mobile savedMobile = mobileDao
                .queryBuilder()
                .where(
                        MobileDao.Properties.number.eq(mobile.getNumber()),
                        MobileDao.Properties.operatorId.eq(mobile.getOperator().getId())
                )
                .limit(1)
                .unique();

        if (savedMobile == null) {
            mobileDao.insert(mobile);
            savedMobile = mobileDao
                    .queryBuilder()
                    .where(
                            MobileDao.Properties.number.eq(mobile.getNumber()),
                            MobileDao.Properties.operatorId.eq(mobile.getOperator().getId())
                    )
                    .limit(1)
                    .unique();
            if (savedMobile != null) {
                mobile = savedMobile;
            }
        } else {
            mobile = savedMobile;
        }

        selectGateway();
    }

    /**
     * Decides how the order gets paid. A null order is an error. A consumed order needs no gateway
     * and goes straight to success, where showResult gives it the wallet-success title.
     */
    private void selectGateway() {
        if (order == null) {
            Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
            showResult(false, getString(R.string.error_pay_order));
            return;
        } else if (order.isConsumed()) {
            showResult(true, "");
            return;
        }

        order.getGateways();

        if (order.getGateways() != null && !order.getGateways().isEmpty()) {
            List<Gateway> supportedGateways = new ArrayList<>();

            // Non-FINO gateways are always kept, while a FINO gateway is kept only if the user
            // holds a FINO token. For example, SAMAN and FINO with no token leaves one gateway,
            // which is then selected automatically.
            for (Gateway gateway : order.getGateways()) {
                if (gateway.getCode() != SettlementProvider.FINO) {
                    supportedGateways.add(gateway);
                    continue;
                }

                if (UserSession.getUser(false).hasFinoToken()) {
                    supportedGateways.add(gateway);
                    continue;
                }

                Log.d(TAG, "attemptSelectGateway: fino gateway not supported while there is no fino token");
            }

            // Zero usable gateways is an error and exactly one is used without asking. Two or more
            // open GatewayDialog, but only while the fragment is attached, because it needs the
            // activity's fragment manager.
            if (supportedGateways.isEmpty()) {
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                showResult(false, getString(R.string.error_pay_no_gateways));
            } else if (supportedGateways.size() == 1) {
                onGatewaySelected(supportedGateways.get(0));
            } else {
                if (isAdded()) {
                    // The dialog receives the filtered list and the order price, and its choice
                    // comes back through onGatewaySelected.
                    GatewayDialog.newInstance(supportedGateways, order.getPrice())
                            .show(getActivity().getSupportFragmentManager(), GatewayDialog.TAG);
                }
            }
        } else {
            Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
            showResult(false, getString(R.string.error_pay_no_gateways));
        }
    }

    @Override
    public void onGatewaySelected(Gateway gateway) {
        // Gateway choices can arrive after the fragment has detached, and the code below needs
        // both the activity and the context.
        if (getActivity() == null || getContext() == null) {
            return;
        }

        // A null gateway passes the NoGatewaySelected error to b_2.c().a and then backs out of the
        // activity.
        if (gateway == null) {
            com.a.a.a.b_2.c().a(new com.a.a.a.t()
                            .c(orderType != null ? orderType.name() : "")
                            .a(false)
                            .a("customCharge", chargePackage != null && chargePackage.getId() == 1 ? "yes" : "no")
                            .a("error", "NoGatewaySelected")
            );
            getActivity().onBackPressed();
            return;
        }

        // SAMAN is paid in a browser and FINO in the in-app flow. Any other code does nothing
        // here, so the progress view stays on screen.
        switch (gateway.getCode()) {
            case SAMAN:
                openBrowser(gateway);
                break;
            case FINO:
                prepareFino(gateway);
                break;
            default:
                break;
        }
    }

    /**
     * First tries Chrome as a Custom Tab on API 18 and above, because Bundle.putBinder needs that
     * level. The null session binder together with the toolbar color extra turns the plain VIEW
     * intent into a Custom Tabs request.
     */
    private void openBrowser(Gateway gateway) {
        Intent customTabsIntent = new Intent(Intent.ACTION_VIEW, gateway.getRequestUri());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            /**
             * Check if chrome is available.
             * if chrome is installed on the device, Intent will be opened with Chrome.
             */

            Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", null);

            // The toolbar takes the operator's primary color, or the default primary color when
            // there is no mobile, as in wallet orders.
            customTabsIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", mobile == null ?
                    getResources().getColor(R.color.defaultPrimary) :
                    mobile.getOperator().getColorPrimaryInt());
            customTabsIntent.putExtras(extras);
            customTabsIntent.setPackage("com.android.chrome");
            try {
                startActivity(customTabsIntent);
                // Only a successful launch sets browserOpened; without it, a later
                // handleReturn(null) would ignore the cancellation.
                browserOpened = true;
                return;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * Otherwise, any app that handles the URI will be opened.
         */

        customTabsIntent.setPackage(null);
        // With the package cleared, any app that handles the URI can open it. If none can, the
        // user only gets a toast and the progress view stays.
        try {
            startActivity(customTabsIntent);
            browserOpened = true;
        } catch (Throwable t) {
            t.printStackTrace();
            Toast.makeText(getContext(), R.string.error_no_browser, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * FINO payment is a two-step flow. The gateway URL is called first, and the in-app payment
     * starts only when PrepareFinoCallback gets a successful response.
     */
    private void prepareFino(Gateway gateway) {
        Log.d(TAG, "prepareFino() called with: gateway = [" + gateway + "]");

        apiService.setPaymentGateway(gateway.getUrl()).enqueue(new PrepareFinoCallback(gateway));

    }

    /**
     * Wallet orders pay against the wallet invoice number and package orders against their
     * payment's invoice number, with the rial price as the amount. Passing this fragment lets the
     * activity result reach onActivityResult, which forwards it to PaymentManager.
     */
    private void startFinoPayment(Gateway gateway) {
        PaymentManager.getInstance().setFont("fonts/iransans.ttf").startPayment(
                this,
                UserSession.getUser(false).getFinoToken(),
                orderType == OrderType.Wallet ? order.getWalletInvoiceNumber() : order.getPayment().getInvoiceNumber(),
                order.getPriceRial(),
                new PaymentCallback(gateway)
        );
    }

    /**
     * Called by the host with the intent that brought the app back, or with null. A null intent
     * means a cancel only if the browser was opened. A yararefill VIEW deep link carries
     * payment_status, and Boolean.valueOf is true only for "true" in any letter case, so a missing
     * parameter counts as unpaid.
     */
    public void handleReturn(Intent intent) {
        if (intent == null) {
            if (browserOpened) {
                browserOpened = false;
                showResult(false, getString(R.string.error_pay_cancel));
            }
        } else {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action) && intent.getScheme().equals("yararefill")) {
                browserOpened = false;
                String paymentStatus = intent.getData().getQueryParameter("payment_status");
                final boolean paid = Boolean.valueOf(paymentStatus);
                // A paid wallet order finishes the activity. Any other outcome is shown in this
                // fragment, with an empty message on success.
                if (paid && orderType == OrderType.Wallet) {
                    onWalletPaid();
                } else {
                    showResult(paid, paid ? "" : getString(R.string.error_pay_failed));
                }
            }
        }
    }

    /**
     * Sets RESULT_OK and calls finish before tracking. This is still possible because finish does
     * not destroy the activity at once, so getActivity() and getString still work here.
     */
    private void onWalletPaid() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        ((MainApplication) getActivity().getApplication()).sendTrackingEvent(
                "Purchase",
                "Charge Wallet",
                amount + " " + getString(R.string.title_unit_toman),
                order.getPrice()
        );
        com.a.a.a.b_2.c().a(new com.a.a.a.t()
                .c(OrderType.Wallet.name())
                .a("0")
                .a(BigDecimal.valueOf(amount))
                .a(Currency.getInstance("IRR"))
                .b(amount + " " + getString(R.string.title_unit_toman))
                .a(true)
        );

    }

    /**
     * Callbacks can land after detach, and every view call below needs an attached fragment.
     */
    private void showResult(boolean successful, String message) {
        if (getActivity() == null || getContext() == null
                || !isAdded()) {
            return;
        }

        progressLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        if (successful) {
            // Resets the profile data and reloads it with no listener after any successful
            // payment.
            ProfileManager manager = ProfileManager.getInstance();
            manager.reset();
            manager.refresh(null);

            //tracking
            if (null != order) {
                AdjustEvent event = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
                event.setRevenue(order.getPrice(), "IRR");
                Adjust.trackEvent(event);

                // For a custom charge, the package price overwrites the order price, so the
                // shortcut lookup, the saved shortcut and the tracked revenue all use it. The
                // revenue event above has already used the earlier price.
                if (orderType == OrderType.Package && chargePackage.getId() == 1) {
                    order.setPrice(chargePackage.getPrice());
                }
                titleText.setText(
                        order.isConsumed() ?
                                getString(R.string.message_order_successful_with_wallet) :
                                getString(R.string.title_trans_result_payment_successful)
                );

                resultIcon.setImageResource(R.drawable.ic_successful_white);
                resultBackground.setImageResource(R.drawable.ic_element_trans_circle);

                ShortcutDao shortcutDao = daoSession.getShortcutDao();
                final boolean isWow = order.getWow();
                final Long mobileId = mobile.getId();
                // Custom charges (package id 1) are matched by price, mobile and wow; other
                // packages by package id, mobile and wow. For example, custom charges of 1000 and
                // 2000 for the same number become separate shortcuts.
                Shortcut foundShortcut =
                        //custom payload shortcut
                        order.getPackageId() == 1 ?
                                shortcutDao
                                        .queryBuilder()
                                        .where(
                                                ShortcutDao.Properties.customChargePrice.eq(order.getPrice()),
                                                ShortcutDao.Properties.mobileId.eq(mobileId),
                                                ShortcutDao.Properties.isWow.eq(isWow)
                                        )
                                        .limit(1)
                                        .unique() :

                                //Package payload shortcut
                                shortcutDao
                                        .queryBuilder()
                                        .where(
                                                ShortcutDao.Properties.chargePackageId.eq(order.getPackageId()),
                                                ShortcutDao.Properties.mobileId.eq(mobileId),
                                                ShortcutDao.Properties.isWow.eq(isWow)
                                        )
                                        .limit(1)
                                        .unique();
                // An existing shortcut hides the checkbox but keeps its space (INVISIBLE), and
                // marks the payload as saved.
                if (foundShortcut != null) {
                    shortcutCheckBox.setVisibility(View.INVISIBLE);
                    payloadSaved = true;
                } else {
                    shortcutCheckBox.setVisibility(View.VISIBLE);
                    payloadSaved = false;
                }

                // The name field appears only for numbers the user has not yet saved under a name.
                if (!mobile.isSaved()) {
                    numberLayout.setVisibility(View.VISIBLE);
                } else {
                    numberLayout.setVisibility(View.INVISIBLE);
                }

                // The save card is hidden only when both the shortcut and the mobile are already
                // saved; otherwise the button saves whatever is missing.
                if (payloadSaved && mobile.isSaved()) {
                    saveCard.setVisibility(View.INVISIBLE);
                } else {
                    saveText.setText(R.string.btn_save_result);
                    saveText.setVisibility(View.VISIBLE);
                    saveText.setOnClickListener(new SaveResultClickListener(true));
                }

                // The description joins the operator title, a fixed custom-charge label when the
                // id is 1, and the package title.
                String paymentString = mobile.getOperator().getTitle() + " - " +
                        (chargePackage.getId() == 1 ? "شارژ دلخواه " : "") +
                        chargePackage.getTitle();
                ((MainApplication) getActivity().getApplication()).sendTrackingEvent(
                        "Purchase",
                        "Purchase Package",
                        paymentString,
                        order.getPrice()
                );

                com.a.a.a.b_2.c().a(new com.a.a.a.t()
                                .c(orderType != null ? orderType.name() : "")
                                .a(order.getPackageId() + "")
                                .a(BigDecimal.valueOf(order.getPrice()))
                                .a(Currency.getInstance("IRR"))
                                .b(paymentString)
                                .a(true)
                                .a("fromWallet", order.isConsumed() ? "yes" : "no")
                                .a("customCharge", chargePackage != null && chargePackage.getId() == 1 ? "yes" : "no")
                );

            } // order != null

        } else { // else payment failed
            // On failure, the save and shortcut controls are removed and the save card is reused
            // as a check-status button that calls createOrder again through
            // SaveResultClickListener(false).
            com.a.a.a.b_2.c().a(new com.a.a.a.t()
                            .c(orderType != null ? orderType.name() : "")
                            .a(false)
                            .a("customCharge", chargePackage != null && chargePackage.getId() == 1 ? "yes" : "no")
                            .a("error", "PaymentFailed")
            );

            numberLayout.setVisibility(View.GONE);
            shortcutCheckBox.setVisibility(View.GONE);
            resultIcon.setImageResource(R.drawable.ic_unsuccessful_white);
            resultBackground.setImageResource(R.drawable.ic_element_trans_unsuccessful);
            saveCard.setVisibility(View.GONE);

            titleText.setText(message);
            saveCard.setVisibility(View.VISIBLE);
            saveText.setText(getString(R.string.title_order_check_status));
            saveText.setOnClickListener(new SaveResultClickListener(false));
        }

    } // void showResult()

    /**
     * Wallet orders and mobiles without an operator keep the default bar. Otherwise the title is
     * recolored with the operator text color at 0.8 scale in bold, the back arrow is tinted to
     * match, and the bar and status bar take the operator colors.
     */
    private void updateActionBar() {
        if (orderType == OrderType.Wallet || mobile == null || mobile.getOperator() == null) {
            return;
        }
        Operator operator = mobile.getOperator();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(buildTitle(
                    getString(R.string.title_activity_payment),
                    operator.getTextPrimaryInt(),
                    .8f
            ));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
            drawable.setColorFilter(operator.getTextPrimaryInt(), PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(drawable);
        }

        // The start and end colors are the same, so the bar goes straight to the operator color.
        ColorAnimator.animateActionBarBackground(
                actionBar,
                operator.getColorPrimaryInt(),
                operator.getColorPrimaryInt()
        );

        ColorAnimator.animateStatusBarColor(
                getActivity().getWindow(),
                operator.getColorPrimaryDarkInt(),
                operator.getColorPrimaryDarkInt()
        );
    }

    /**
     * Applies color, relative size and bold, each spanning the whole title from 0 to its length.
     */
    private Spannable buildTitle(CharSequence title, int color, float scale) {
        Spannable spannable = new SpannableString(title);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(scale), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Every result is forwarded unfiltered, so the flow started in startFinoPayment can report
     * back through PaymentCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PaymentManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the login dialog; after login, ReturnToTransactionListener restarts the flow.
     */
    private class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            LoginDialogFragment.newInstance(
                    new ReturnToTransactionListener()
            ).show(getActivity().getSupportFragmentManager(), LoginDialogFragment.className);
        }
    }

    /**
     * Runs when the profile refreshes. It acts only once the user is logged in, finishing this
     * activity and starting TransactionActivity from its createIntent.
     */
    private class ReturnToTransactionListener implements ProfileListeners.RefreshListener {
        @Override
        public void onRefresh() {
            if (getContext() == null || !UserSession.isLoggedIn()) {
                return;
            }

            getActivity().finish();
            startActivity(TransactionActivity.createIntent(getContext()));
        }
    }

    /**
     * A non-2xx response or a network failure shows the order error. A success stores the order,
     * then packages go through saveMobile and wallet orders straight to selectGateway. A null
     * context drops the response because the fragment is gone.
     */
    private class CreateOrderCallback implements Callback<Order> {
        @Override
        public void onResponse(Call<Order> call, Response<Order> response) {
            if (!response.isSuccessful()) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), getString(R.string.error_response), Toast.LENGTH_SHORT)
                            .show();
                    showResult(false, getString(R.string.error_pay_order));
                }

            } else {
                if (getContext() != null) {
                    // The body may be null, and selectGateway reports a null order as an error.
                    order = response.body();
                    if (orderType == OrderType.Package) {
                        saveMobile();
                    } else {
                        selectGateway();
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<Order> call, Throwable t) {
            if (getContext() != null) {
                t.printStackTrace();
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG)
                        .show();
                showResult(false, getString(R.string.error_pay_order));
            }
        }
    }

    /**
     * The enum's name() is passed to the b_2.c().a chains, and the order-type extra carries a
     * value of this enum.
     */
    public enum OrderType {Package, Wallet}

    /**
     * With shouldSave false this is the retry button, and a click requests a fresh order. With
     * true it stores a Shortcut unless one already matches, saves the nickname if one was entered,
     * and finishes the activity.
     */
    private class SaveResultClickListener implements View.OnClickListener {
        private final boolean shouldSave;

        SaveResultClickListener(boolean shouldSave) {
            this.shouldSave = shouldSave;
        }

        @Override
        public void onClick(View view) {
            if (!shouldSave) {
                createOrder();
            } else {
                if (!payloadSaved) {
                    Shortcut shortcut = new Shortcut();
                    shortcut.setMobile(mobile);
                    // Both the package id and the price are stored, so either lookup branch in
                    // showResult can find this shortcut later.
                    shortcut.setChargePackageId(order.getPackageId());
                    shortcut.setCustomChargePrice(order.getPrice());
                    shortcut.setIsWow(order.getWow());
                    daoSession.getShortcutDao().insert(shortcut);
                }
                // An empty name leaves the mobile unsaved, so the name field appears again after
                // the next purchase.
                if (!TextUtils.isEmpty(numberInput.getText().toString())) {
                    mobile.setName(numberInput.getText().toString());
                    mobile.setSaved(true);
                    daoSession.getMobileDao().update(mobile);
                }
                getActivity().finish();
            }
        }
    }

    /**
     * On success, the reference code is verified at the same gateway URL. On failure, the status
     * message is shown, or a generic one if the status has none. Both steps run only while the
     * fragment is attached.
     */
    private class PaymentCallback implements PaymentManager.PaymentListener {
        private Gateway gateway;

        PaymentCallback(Gateway gateway) {
            this.gateway = gateway;
        }

        @Override
        public void onSuccess(String referenceCode) {
            Log.d(TAG, "onSuccess() called with: referenceCode = [" + referenceCode + "]");
            if (isAdded()) {
                apiService.verifyFino(gateway.getUrl(), referenceCode).enqueue(new VerifyFinoCallback());
            }
        }

        @Override
        public void onFailure(PaymentStatus paymentStatus) {
            Log.d(TAG, "onFailure() called with: paymentStatus = [" + paymentStatus + "]");

            if (isAdded()) {
                showResult(false, paymentStatus.hasMessage() ? paymentStatus.getMessage() : getString(R.string.error_pay_failed));
            }
        }
    }

    /**
     * Runs after the FINO gateway URL is called. A successful response starts the in-app payment,
     * while an HTTP error or network failure shows the order error.
     */
    private class PrepareFinoCallback implements retrofit2.Callback<ResponseBody> {
        private Gateway gateway;

        PrepareFinoCallback(Gateway gateway) {
            this.gateway = gateway;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");

            if (isAdded()) {
                if (!response.isSuccessful()) {
                    Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                    showResult(false, getString(R.string.error_pay_order));
                } else {
                    startFinoPayment(gateway);
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Log.wtf(TAG, "onFailure: ", t);

            if (isAdded()) {
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
                showResult(false, getString(R.string.error_pay_order));
            }
        }
    }

    /**
     * Success needs payment_status in the response body to be true; a null body counts as failure.
     * A verified wallet payment finishes through onWalletPaid, and every other outcome goes to
     * showResult.
     */
    private class VerifyFinoCallback implements Callback<JsonObject> {

        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");

            if (isAdded()) {
                boolean success;
                if (!response.isSuccessful()) {
                    success = false;
                }

                if (response.body() != null && response.body().get("payment_status").getAsBoolean()) {
                    success = true;
                } else {
                    success = false;
                }

                if (success && orderType == OrderType.Wallet) {
                    onWalletPaid();
                } else {
                    String message = success ? "" : getString(R.string.error_pay_fino_failed);
                    showResult(success, message);
                }
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            // A network failure during verification is shown as a failed FINO payment, together
            // with a connection-error toast.
            Log.wtf(TAG, "onFailure: ", t);
            if (isAdded()) {
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
                showResult(false, getString(R.string.error_pay_fino_failed));
            }
        }

    }

}
