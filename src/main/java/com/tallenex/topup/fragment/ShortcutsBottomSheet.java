/*
 * Bottom sheet listing the shortcuts stored in the local database. Tapping one shows a yes/no
 * confirmation naming the package and the number. Yes starts PaymentActivity for that package,
 * mobile and wow flag, and no only closes the confirmation. Dragging the sheet to hidden dismisses
 * the whole fragment.
 */
package com.tallenex.topup.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.activity.PaymentActivity;
import com.tallenex.topup.adapter.ShortcutAdapter;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.callbacks.ShortcutListeners;
import com.tallenex.topup.model.DaoSession;
import com.tallenex.topup.model.Shortcut;
import com.tallenex.topup.utility.ToasterDialogBuilder;

import java.util.List;

public class ShortcutsBottomSheet extends BottomSheetDialogFragment implements ShortcutListeners.ShortcutSelectListener {

    private static final String TAG = ShortcutsBottomSheet.class.getSimpleName();

    List<Shortcut> shortcuts;
    RecyclerView shortcutsList;
    DaoSession daoSession;
    ApiService apiService;
    ProgressDialog progressDialog;

    /**
     * When the sheet reaches the hidden state the fragment is dismissed as well, so the dialog
     * closes with the sheet.
     */
    private BottomSheetBehavior.BottomSheetCallback behaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {

            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                ShortcutsBottomSheet.this.dismiss();
            }

        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    public ShortcutsBottomSheet() {
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {

        super.setupDialog(dialog, style);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_sheet_shotcuts, null);
        dialog.setContentView(contentView);

        // The content's parent is the sheet container inside a CoordinatorLayout; the callback is
        // attached only when that container's behavior is a BottomSheetBehavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(behaviorCallback);
        }

        daoSession = MainApplication.getDaoSession();

        apiService = ApiClient.createService(ApiService.class);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("منتظر بمانید...");
        progressDialog.setCancelable(false);


        // All stored shortcuts, in the order the DAO returns them, back the list.
        shortcuts = daoSession.getShortcutDao().loadAll();

        shortcutsList = contentView.findViewById(R.id.shortcuts_list);
        shortcutsList.setAdapter(new ShortcutAdapter(shortcuts, this));
        shortcutsList.setLayoutManager(new LinearLayoutManager(getContext()));
        shortcutsList.setNestedScrollingEnabled(false);

    }


    @Override
    public void onShortcutSelected(Shortcut shortcut) {

        // Package id 1 marks a custom charge, whose price is taken from the shortcut before the
        // price is formatted and before the package goes to PaymentActivity.
        if (shortcut.getChargePackageId() == 1) {//custom charge
            shortcut.getChargePackage().setPrice(shortcut.getCustomChargePrice());
        }

        // A custom charge is titled with the custom label, the formatted price and the toman unit;
        // any other package uses its own title.
        String packageTitle = shortcut.getChargePackageId() == 1 ?
                getString(R.string.title_custom_charge)
                        + " "
                        + shortcut.getChargePackage().getFormattedPrice()
                        + " "
                        + getString(R.string.price_unit_tomani)
                : shortcut.getChargePackage().getTitle();

        // The holder string is filled with the package title first and the mobile number second.
        String message = String.format(getString(R.string.holder_shortcut_confirm),
                packageTitle,
                shortcut.getMobile().getNumber());

        new ToasterDialogBuilder()
                .setContext(getContext())
                .setLayout(R.layout.toaster_two_button)
                .setText(R.id.toaster_text, message)
                .setButton(R.id.toaster_yes, getString(R.string.btn_yes), new ShortcutPaymentListener(shortcut))
                .setButton(R.id.toaster_no, getString(R.string.btn_no), new ToasterDialogBuilder.ToasterButtonListener() {
                    @Override
                    public void onClick(View v, Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true).show();
    }


    /**
     * Keeps the chosen shortcut for the confirmation's yes button. On click it closes the
     * confirmation, then opens the payment screen as a Package payment with the shortcut's
     * package, mobile and wow flag.
     */
    private class ShortcutPaymentListener implements ToasterDialogBuilder.ToasterButtonListener {
        private Shortcut shortcut;

        ShortcutPaymentListener(Shortcut shortcut) {
            this.shortcut = shortcut;
        }

        @Override
        public void onClick(View v, Dialog dialog) {

            dialog.dismiss();

            startActivity(PaymentActivity.createIntent(getActivity(), PaymentFragment.PaymentType.Package,
                    shortcut.getChargePackage(), shortcut.getMobile(), shortcut.getIsWow()));
        }
    }
}
