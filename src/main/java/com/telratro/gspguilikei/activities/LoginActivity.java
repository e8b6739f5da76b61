/*
 * Posts the email and password to the login URL through Volley. On a successful JSON answer it
 * copies the user object into a member row, stores it in the local member table and in
 * SQLiteHandler, and marks the session logged in. It then fetches the school's directors, its
 * authorisations and the actions one after another, each fetch started in the previous one's
 * callback, and finally restarts from LaunchScreenActivity. A server error, bad JSON or a failed
 * request shows a toast and leaves the user here. The static helpers read one member back from the
 * local table by email (column 2) or id (column 1).
 */
package com.telratro.gspguilikei.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.AppController;
import com.telratro.gspguilikei.auther.SavItemsController;
import com.telratro.gspguilikei.auther.Utils;
import com.telratro.gspguilikei.databasehelper.SQLiteHandler;
import com.telratro.gspguilikei.databasemanager.SessionManager2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs a member in with the server, keeps the member (SQLiteHandler and the local member table),
 * brings the school's staff and authorisations that the rights are computed from, then starts the
 * app again from its launcher.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Package-visible, so other classes of this package can reach the same member table and
     * columns.
     */
    static final String tblName_membre = "t_membre";
    static final String[] tblRowLabel_membre = AppConfig.TELRATRO_MEMBER_TABLE_ROW;

    private EditText inputEmail, inputPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        inputEmail = findViewById(R.id.inputEmail);
        inputPassword = findViewById(R.id.inputPassword);
        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            // The email is trimmed, but the password is sent exactly as typed, spaces included.
            String email = inputEmail.getText().toString().trim(), password = inputPassword.getText().toString();
            if (email.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Veuillez saisir votre email et votre mot de passe", Toast.LENGTH_LONG).show();
            } else {
                checkLogin(email, password);
            }
        });
    }

    private void checkLogin(final String email, final String password) {
        // The progress bar is hidden again in both the response and the error handler.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL_LOGIN, response -> {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            try {
                JSONObject obj = new JSONObject(response);
                // The server reports failure with error set to true and its text in error_msg. A
                // missing key throws JSONException, which the catch shows as a toast.
                if (obj.getBoolean("error")) {
                    Toast.makeText(this, obj.getString("error_msg"), Toast.LENGTH_LONG).show();
                    return;
                }
                JSONObject user = obj.getJSONObject("user");
                String[] member = new String[tblRowLabel_membre.length];
                // Column 0 is set to "0" rather than read from the answer. Columns 1 onward are
                // read by their column names, so the user object must carry each of them, or
                // getString throws before anything is saved.
                member[0] = "0";
                for (int k = 1; k < member.length; k++) {
                    member[k] = user.getString(tblRowLabel_membre[k]);
                }
                SavItemsController.importeItem_3(this, EnseignantActivity.dbName, EnseignantActivity.dbVersion, tblRowLabel_membre, member,
                        tblName_membre, "BySingleEntry", 0, 0, 0, 0, 1, 0, "");
                // Passes the member's columns to addUser in the order 1, 5, 4, 2, 6, 3, 7.
                new SQLiteHandler(this).addUser(member[1], member[5], member[4], member[2], member[6], member[3], member[7]);
                new SessionManager2(this).setLogin(true);
                String idEcole = AppConfig.arrayIdEcole[0];
                // The director and authorisation fetches are keyed on the school id, with columns
                // 3 and 5; the action fetch is keyed on "0" in column 3. The next screen starts
                // only after the last fetch's callback.
                Utils.getTableOnLine(this, "t_directeur", AppConfig.ADMINISTRATION_TABLE_ROW, 3, idEcole,
                        () -> Utils.getTableOnLine(this, "t_ecole_autorisation", AppConfig.TABLE_ROW_ECOLE_AUTORISATION, 5, idEcole,
                                () -> Utils.getTableOnLine(this, "t_ecole_action", AppConfig.TABLE_ROW_ECOLE_ACTION, 3, "0", () -> {
                                    // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
                                    // launcher instance in the task, and finish removes this
                                    // screen.
                                    startActivity(new Intent(this, LaunchScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    finish();
                                })));
            } catch (JSONException e) {
                Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }, error -> {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            Toast.makeText(this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
        }) {
            // Volley sends these as form parameters of the POST body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        // Caching is off, so every login attempt reaches the server.
        request.setShouldCache(false);
        // The request is tagged req_login on the app's shared queue.
        AppController.getInstance().addToRequestQueue(request, "req_login");
    }

    /** The member of the local member table with this email. */
    public static HashMap<String, String> getTelratroMemberOffLine(Context context, String email) {
        return getMember(context, email, 2);
    }

    /** The member of the local member table with this id. */
    public static HashMap<String, String> getTelratroMemberOffLine_id(Context context, String id) {
        return getMember(context, id, 1);
    }

    /**
     * Looks up the member whose given column holds value, using a clone of the column names with
     * that one slot filled.
     */
    private static HashMap<String, String> getMember(Context context, String value, int column) {
        String[] values = tblRowLabel_membre.clone();
        values[column] = value;
        return Utils.getDataBaseManager(context, EnseignantActivity.dbName, EnseignantActivity.dbVersion, tblName_membre, tblRowLabel_membre)
                .getEntry("BySingleEntry", tblRowLabel_membre, values, tblName_membre, 0, 0, 0, 0, column, 0, "", "", "", "");
    }
}
