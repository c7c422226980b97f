/*
 * Shows a contest screen whose bottom navigation switches between the fragments of a navigation
 * host. The back key is offered to those fragments before the activity closes.
 */
package com.garvatra.sais.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.garvatra.sais.R;
import com.garvatra.sais.utils.BackHandlerHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * One contest: its contestants, ranking and rules, for the rid and dbrid it is started with.
 */
public class IndexActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        BottomNavigationView navView = findViewById(R.id.nav_index_view);
        // Must follow setContentView, since the host fragment is looked up in the layout just set.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_index);
        NavigationUI.setupWithNavController(navView, navController);
    }

    @Override
    public void onBackPressed() {
        // True when a visible fragment took the back key; only otherwise does the activity go
        // back.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
