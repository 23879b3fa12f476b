/*
 * Shows the message list and, when the launching intent names a message id other than 0, opens
 * that message above the list. Fragments are added only on first creation; after a restore the
 * fragment manager brings back the list and any open detail itself. The Up button acts as Back, so
 * it first closes an open message.
 */
package com.tallenex.topup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.tallenex.topup.R;
import com.tallenex.topup.fragment.MessageDetailFragment;
import com.tallenex.topup.fragment.MessagesFragment;
import com.tallenex.topup.utility.CalligraphyWrapper;

/**
 * The inbox: MessagesFragment in messages_container, and on top of it the message whose id the
 * intent names (a notification's message), when that id is not 0.
 */
public class MessagesActivity extends AppCompatActivity {

    /**
     * Key shared by getNewIntent and onCreate; both must use it for the id to arrive.
     */
    private static final String EXTRA_MESSAGE_ID = "key_extra_message_id";

    /**
     * Pass 0 to open only the list, because onCreate treats 0 as no message.
     */
    public static Intent getNewIntent(Context context, int messageId) {
        return new Intent(context, MessagesActivity.class).putExtra(EXTRA_MESSAGE_ID, messageId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        // The action bar can be null when the theme has none, so Up is enabled only when it
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.messages_container, MessagesFragment.newInstance(), MessagesFragment.FULL_NAME)
                    .commit();
            // A missing extra reads as 0, the same as no message.
            int messageId = getIntent().getIntExtra(EXTRA_MESSAGE_ID, 0);
            if (messageId != 0) {
                // The detail replaces the list on the back stack, so Back pops it and shows the
                // list again.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.messages_container, MessageDetailFragment.newInstanceById(messageId), MessageDetailFragment.className)
                        .addToBackStack(MessageDetailFragment.className)
                        .commit();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up runs the normal Back handling, which pops the detail first if one is open.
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
