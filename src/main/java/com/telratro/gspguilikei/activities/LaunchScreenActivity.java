/*
 * The launcher first checks for a network. When connected, it fetches the school's row, then opens
 * EcoleActivity with that row's columns as extras. Offline it opens straight away with whatever
 * the local table holds. A follow button opens the same screen without waiting, and a flag keeps
 * the screen from being started twice.
 */
package com.telratro.gspguilikei.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.Utils;

import java.util.HashMap;

/**
 * The launcher: brings the school's row from the server, then opens the school's screen with it.
 * Offline it opens what the local table holds.
 */
public class LaunchScreenActivity extends AppCompatActivity {

    private final String idEcole = AppConfig.arrayIdEcole[0];
    /**
     * Guards openEcole so it starts the next screen once, whether it is reached from the fetch
     * callback or from the follow button.
     */
    private boolean opened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_screen);
        findViewById(R.id.btn_follow).setOnClickListener(v -> openEcole());
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            // The fetch is keyed on the school id in column 1, and openEcole runs as its callback.
            Utils.getTableOnLine(this, "ecoletable", AppConfig.ECOLE_TABLE_ROW, 1, idEcole, this::openEcole);
        } else {
            openEcole();
        }
    }

    private void openEcole() {
        if (opened) {
            return;
        }
        opened = true;
        Intent intent = new Intent(this, EcoleActivity.class);
        intent.putExtra("idEcole", idEcole);
        intent.putExtra("activityFrom", "LaunchScreenActivity");
        HashMap<String, String> ecole = EcoleActivity.getListeEcole(this, idEcole);
        // With no local row, nbrData is 0 and the school's columns are left out. Only idEcole and
        // activityFrom are sent.
        if (Integer.parseInt("" + ecole.get("nbrData")) > 0) {
            for (String column : AppConfig.ECOLE_TABLE_ROW) {
                intent.putExtra(column, "" + ecole.get(column + "_0"));
            }
        }
        startActivity(intent);
        // finish removes the launcher, so going back from the school screen does not return here.
        finish();
    }
}
