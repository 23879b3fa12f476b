/*
 * Lets the user pick a charge package from the operator's categories and then a number, and starts
 * the purchase. A ViewPager shows one page per category, and CategoryPagerAdapter builds those
 * pages from the operator. ChargeFragments report each pick through onChargeResult, which stores
 * the package and wow flag in fields. The submit button reads those fields: with no package it
 * only warns, otherwise it opens SelectMobileDialog. onMobileSelected then builds the
 * PaymentActivity intent from the same fields, so a package must be stored before the number is
 * chosen.
 */
package com.tallenex.topup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.adapter.CategoryPagerAdapter;
import com.tallenex.topup.callbacks.ChargeListeners;
import com.tallenex.topup.callbacks.MobileListeners;
import com.tallenex.topup.fragment.ChargeFragment;
import com.tallenex.topup.fragment.PaymentFragment;
import com.tallenex.topup.fragment.SelectMobileDialog;
import com.tallenex.topup.model.ChargePackage;
import com.tallenex.topup.model.Mobile;
import com.tallenex.topup.model.Operator;

import org.parceler.Parcels;

/**
 * The operator's categories as tabs (one ChargeFragment each); the chosen package and then the number
 * (SelectMobileDialog) start the purchase in PaymentActivity.
 */
public class BuyChargeActivity extends AppCompatActivity implements ChargeListeners, MobileListeners.MobileSelectListener {

    /**
     * Read from the intent in onCreate, then passed to the pager adapter and to
     * SelectMobileDialog.
     */
    private Operator operator;
    /**
     * Null until a ChargeFragment reports a pick, and null again when one reports none; submit
     * refuses to go on while it is null.
     */
    private ChargePackage chargePackage;
    /**
     * Wow flag of the last reported pick, forwarded unchanged to PaymentActivity; the wowTitle
     * argument is not kept.
     */
    private boolean wow;

    public static Intent createIntent(Context context, Operator operator) {
        // The Operator travels wrapped by Parceler under its class name, the same key onCreate
        // reads it back with.
        return new Intent(context, BuyChargeActivity.class).putExtra(Operator.class.getName(), Parcels.wrap(operator));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_charge);
        operator = Parcels.unwrap(getIntent().getParcelableExtra(Operator.class.getName()));
        // The unwrapped Operator is a new object, so its DAO session is set before the title is
        // read and before it is handed to the pager adapter.
        operator.__setDaoSession(MainApplication.getDaoSession());
        setTitle(operator.getTitle());

        ViewPager pager = findViewById(R.id.buy_charge_pager);
        pager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), operator));
        ((TabLayout) findViewById(R.id.buy_charge_tabs)).setupWithViewPager(pager);

        Button submit = findViewById(R.id.buy_charge_submit);
        // Only opens the number dialog; the purchase itself starts from onMobileSelected.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No package stored, either not yet picked or cleared by a null result, so only a
                // toast is shown.
                if (chargePackage == null) {
                    Toast.makeText(BuyChargeActivity.this, R.string.error_select_package, Toast.LENGTH_LONG).show();
                } else {
                    SelectMobileDialog.newInstance(operator).show(getSupportFragmentManager(), SelectMobileDialog.FULL_NAME);
                }
            }
        });
    }

    @Override
    public void onChargeResult(ChargePackage selectedPackage, boolean isWow, String wowTitle) {
        // Stored even when null, so a cleared pick also blocks submit again.
        chargePackage = selectedPackage;
        wow = isWow;
        // A package is chosen on the shown tab: the other tabs drop theirs, so only the one to be bought shows as chosen.
        if (selectedPackage != null) {
            // getFragments can hold fragments other than the pages, such as a shown dialog, hence
            // the instanceof filter; the visible page keeps its own pick.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ChargeFragment && !fragment.getUserVisibleHint())
                    ((ChargeFragment) fragment).resetSelection();
            }
        }
    }

    @Override
    public void onMobileSelected(Mobile mobile) {
        // Uses the package and wow flag from the last onChargeResult together with the number just
        // chosen.
        startActivity(PaymentActivity.createIntent(this, PaymentFragment.PaymentType.Package, chargePackage, mobile, wow));
    }
}
