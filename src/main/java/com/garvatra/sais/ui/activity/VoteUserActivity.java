package com.garvatra.sais.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garvatra.sais.R;
import com.garvatra.sais.utils.BackHandlerHelper;

/**
 * One contestant (VoteUserFragment), for the rid, tid and dbrid it is started with.
 */
public class VoteUserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voteuser);
    }

    @Override
    public void onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
