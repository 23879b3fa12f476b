/*
 * Hosts the saved numbers list; the fragment is added only on first creation, and the Up button
 * acts as Back so it pops an add or edit screen before leaving.
 */
package com.tallenex.topup.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.tallenex.topup.R;
import com.tallenex.topup.fragment.NumbersFragment;
import com.tallenex.topup.utility.CalligraphyWrapper;

/**
 * The saved numbers: hosts NumbersFragment in fragment_container, which the add and edit screens
 * replace on the back stack.
 */
public class NumbersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numbers);
        // Up is enabled only when the theme provides an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // After a restore the fragment manager has already re-added the list, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new NumbersFragment(), NumbersFragment.TAG)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed, which pops a pushed screen before finishing.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyWrapper.wrap(newBase));
    }
}
