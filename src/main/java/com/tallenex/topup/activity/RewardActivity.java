/*
 * Hosts the rewards screen: it inflates activity_reward and places a RewardsFragment into
 * reward_container, tagged with RewardsFragment.className. The up button goes back just as the
 * system back key does, and CalligraphyWrapper wraps the base context before the activity uses it.
 */
package com.tallenex.topup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.tallenex.topup.R;
import com.tallenex.topup.fragment.RewardsFragment;
import com.tallenex.topup.utility.CalligraphyWrapper;

public class RewardActivity extends AppCompatActivity {


    public static Intent createIntent(Context context) {
        return new Intent(context, RewardActivity.class);
    }

    /**
     * Returns the same Intent as createIntent, so callers may use either one.
     */
    public static Intent getNewIntent(Context context) {
        return createIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.reward_container, RewardsFragment.newInstance(), RewardsFragment.className)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyWrapper.wrap(newBase));
    }
}
