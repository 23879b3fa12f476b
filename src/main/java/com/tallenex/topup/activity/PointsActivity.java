/*
 * Shows the user's points history in one fragment, added only on first creation; Up acts as Back.
 */
package com.tallenex.topup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.tallenex.topup.R;
import com.tallenex.topup.fragment.PointsFragment;
import com.tallenex.topup.utility.CalligraphyWrapper;

/**
 * The points history: hosts PointsFragment in points_container.
 */
public class PointsActivity extends AppCompatActivity {

    /**
     * No extras are needed.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, PointsActivity.class);
    }

    public static Intent getNewIntent(Context context) {
        // Returns the same intent as createIntent.
        return createIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points);
        // Up is enabled only when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Added without a tag, so it can be found only by its container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.points_container, new PointsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up ends the screen through the normal Back handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through CalligraphyWrapper before the activity uses it.
        super.attachBaseContext(CalligraphyWrapper.wrap(newBase));
    }
}
