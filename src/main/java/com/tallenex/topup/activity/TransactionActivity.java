/*
 * Shows the wallet charge screen under a toolbar that serves as the action bar, with an up arrow
 * and the existing title drawn bold at 80% size. A WalletChargeFragment goes into
 * fragment_container on first creation only, tagged with WalletChargeFragment.FULL_NAME. The up
 * button pops the back stack when it holds exactly one entry and otherwise closes the activity.
 */
package com.tallenex.topup.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;

import com.tallenex.topup.R;
import com.tallenex.topup.fragment.WalletChargeFragment;
import com.tallenex.topup.model.UserTransaction;
import com.tallenex.topup.utility.CalligraphyWrapper;

import org.parceler.Parcels;

public class TransactionActivity extends AppCompatActivity {

    private static final String TAG = TransactionActivity.class.getSimpleName();

    public static Intent createIntent(Context context) {
        return new Intent(context, TransactionActivity.class);
    }

    public static Intent getNewIntent(Context context) {
        return createIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        // The toolbar is installed first so that the action bar read on the next line is this
        // toolbar.
        setSupportActionBar(findViewById(R.id.toolbar));

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            // This restyles whatever title the bar already holds, such as the activity label,
            // rather than setting new text.
            bar.setTitle(applyTitleStyle(bar.getTitle(), 0.80f));
        }

        // This is skipped on recreation, when the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new WalletChargeFragment(), WalletChargeFragment.FULL_NAME)
                    .commit();
        }

        // The extra's key is the UserTransaction class name, and its value is a Parceler wrapper
        // that Parcels.unwrap turns back into the object.
        if (getIntent().hasExtra(UserTransaction.class.getName())) {
            UserTransaction transaction = Parcels.unwrap(getIntent().getExtras().getParcelable(UserTransaction.class.getName()));
            if (transaction != null) {
                // The unwrapped transaction is not used.
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // With exactly one entry, home pops back within this activity. With none, or more than
            // one, it finishes the activity instead.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }

        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyWrapper.wrap(newBase));
    }

    /**
     * Both spans cover the whole text, from 0 to length. With 0.80f, a title drawn at 20sp shows
     * at 16sp, in bold.
     */
    private Spannable applyTitleStyle(CharSequence title, float sizeMultiplier) {
        Spannable styled = new SpannableString(title);
        styled.setSpan(new RelativeSizeSpan(sizeMultiplier), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }
}
