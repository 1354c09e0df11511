/*
 * Host activity, with its action bar hidden, that puts a MYShareShortCommentFragment into
 * mc_container. The fragment is built from the intent's data URI when there is one, otherwise from
 * a copy of its extras. onNewIntent rebinds with the new intent and replaces the fragment under
 * the same tag.
 */
package com.drarevel.android.presentation.mc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.drarevel.android.presentation.base.compat.MovieCompatActivity;

public class MYShareShortCommentActivity extends MovieCompatActivity {
    public static final String INNER_PATH = "moviecomment_share";
    private final String FRAGMENT_TAG = "SHORT_COMMENT_SHARE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.drarevel_mc_empty);
        bindFragment(getIntent());
    }

    private void bindFragment(Intent intent) {
        // The data URI takes priority over extras. With neither present, no fragment is added.
        if (intent.getData() != null) {
            Uri mUri = intent.getData();
            // commitAllowingStateLoss lets the replace go through even after the activity's state
            // has been saved. The change may then be missing after a restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.mc_container, MYShareShortCommentFragment.newInstance(mUri), FRAGMENT_TAG).commitAllowingStateLoss();
        } else if (intent.getExtras() != null) {
            Bundle args = intent.getExtras();
            // The extras are copied into a new Bundle before being handed to the fragment.
            Bundle barArg = new Bundle(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.mc_container, MYShareShortCommentFragment.newInstance(barArg), FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bindFragment(intent);
    }

    @Override
    public String getCid() {
        return "c_6av22msd";
    }
}
