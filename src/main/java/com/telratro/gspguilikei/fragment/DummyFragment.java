/*
 * Shows one page of exercise rows (DataModel_3) in a RecyclerView, on a background colour taken
 * from the page's DataModel, and sends each row click to one of several activities. The page state
 * comes either from the full constructor or, after the system recreates the fragment, from the
 * Bundle that onSaveInstanceState writes and onCreate reads back. onItemClick chooses its branch
 * from the page's ID_ITEM_LEVL_1, the text in TBL_STRING_1[4] and addQuestion; the play path
 * copies the question, its answers and its posted answers into intent extras keyed by index. When
 * a question has no local answers, getListExosReponseOnLine posts its id with Volley, stores each
 * returned row through SavItemsController, then relaunches the host activity.
 */
package com.telratro.gspguilikei.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratro.gspguilikei.R;
import com.telratro.gspguilikei.activities.ExosPlayActivity;
import com.telratro.gspguilikei.activities.ExosPlayDetailQuestionActivity;
import com.telratro.gspguilikei.activities.ExosQuestionActivity;
import com.telratro.gspguilikei.activities.ExosReponseActivity;
import com.telratro.gspguilikei.activities.MonProfilActivity;
import com.telratro.gspguilikei.adapter.DessertAdapter_3;
import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.AppController;
import com.telratro.gspguilikei.auther.Constantes;
import com.telratro.gspguilikei.auther.SavItemsController;
import com.telratro.gspguilikei.auther.ShowItemsController;
import com.telratro.gspguilikei.model.DataModel;
import com.telratro.gspguilikei.model.DataModel_3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DummyFragment extends Fragment implements DessertAdapter_3.ItemListener {
    /**
     * this_context and this_activity are used for dialogs, toasts and finishing or relaunching the
     * host; after recreation they come from requireContext and requireActivity.
     */
    Context this_context;
    Activity this_activity;
    DataModel dataModel;
    int color;
    String title;
    List<DataModel_3> listItem;
    int nbrQuestionATrouve;
    /**
     * The ids default to "0". idOperateur_exosPlay is never saved; it is derived again from
     * dataModel.ID_ITEM_LEVL_2.
     */
    String idExosPlayOffLine = "0", idExosPlayOnLine = "0", idEnoncee = "0", idOperateur_exosPlay = "0";
    /**
     * When true, a click on a question that has a server id opens ExosReponseActivity instead of
     * the play screen.
     */
    Boolean addQuestion;

    /**
     * The fragment keeps live references to context, activity and lists; onSaveInstanceState keeps
     * the page for when the system recreates the fragment through the empty constructor.
     */
    public DummyFragment(Context context, Activity activity, DataModel dataModel, List<DataModel_3> listItem, int nbrQuestionATrouve, String idExosPlayOffLine, String idExosPlayOnLine, String idEnoncee, Boolean addQuestion) {
        this.this_context = context;
        this.this_activity = activity;
        this.dataModel = dataModel;
        this.color = dataModel.IMAGE_SRC_ITEM;
        this.title = dataModel.LABEL_ITEM_LEVL_1;
        this.listItem = listItem;
        this.nbrQuestionATrouve = nbrQuestionATrouve;
        this.idExosPlayOffLine = idExosPlayOffLine;
        this.idExosPlayOnLine = idExosPlayOnLine;
        this.idOperateur_exosPlay = dataModel.ID_ITEM_LEVL_2;
        this.idEnoncee = idEnoncee;
        this.addQuestion = addQuestion;
    }

    /**
     * Required by the framework for recreation; onCreate then takes the page back from the saved
     * state.
     */
    public DummyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null listItem means the fragment was rebuilt through the empty constructor, so state
        // is read back only in that case. The keys must match those written in
        // onSaveInstanceState, and the ids array is ordered offline, online, enoncee.
        if (listItem == null && savedInstanceState != null) {
            this_context = requireContext();
            this_activity = requireActivity();
            // dataModel is read first because color and idOperateur_exosPlay are derived from it.
            dataModel = (DataModel) savedInstanceState.getSerializable("dataModel");
            color = dataModel.IMAGE_SRC_ITEM;
            listItem = (List<DataModel_3>) savedInstanceState.getSerializable("listItem");
            nbrQuestionATrouve = savedInstanceState.getInt("nbrQuestionATrouve");
            String[] ids = savedInstanceState.getStringArray("ids");
            idExosPlayOffLine = ids[0];
            idExosPlayOnLine = ids[1];
            idEnoncee = ids[2];
            idOperateur_exosPlay = dataModel.ID_ITEM_LEVL_2;
            addQuestion = savedInstanceState.getBoolean("addQuestion");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("dataModel", dataModel);
        // Copying into an ArrayList gives the bundle a Serializable list, whatever List type was
        // passed in.
        outState.putSerializable("listItem", new ArrayList<>(listItem));
        outState.putInt("nbrQuestionATrouve", nbrQuestionATrouve);
        outState.putStringArray("ids", new String[]{idExosPlayOffLine, idExosPlayOnLine, idEnoncee});
        outState.putBoolean("addQuestion", addQuestion);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.dummy_fragment, container, false /* attachToRoot */);

        FrameLayout mainFragLayout = view.findViewById(R.id.dummyfrag_bg);
        mainFragLayout.setBackgroundColor(color);

        RecyclerView recyclerView = view.findViewById(R.id.dummyfrag_scrollableview);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
        recyclerView.setHasFixedSize(true);

        // The fragment is passed as the ItemListener, so the adapter calls back onItemClick and
        // the checkbox handlers below.
        DessertAdapter_3 dessertAdapter_3 = new DessertAdapter_3(this_activity, this_context, listItem, DummyFragment.this);
        recyclerView.setAdapter(dessertAdapter_3);

        return view;
    }

    @Override
    public void onItemClick(View view, DataModel_3 dataModel_3, int position, Context context, Activity activity) {

        // The first branch depends only on the page id. It opens the profile of the user in
        // TBL_STRING_4[5] for the statement in TBL_STRING_2[1], so TBL_STRING_4 needs at least six
        // entries here.
        if (dataModel.ID_ITEM_LEVL_1.equalsIgnoreCase("Ceux qui ont trait\u00e9s")) {
            Intent intent = new Intent(context, MonProfilActivity.class);
            intent.putExtra("idUserExosPlay", dataModel_3.TBL_STRING_4[5]);
            intent.putExtra("idEnoncee",dataModel_3.TBL_STRING_2[1]);
            startActivity(intent);
        }else if (dataModel_3.TBL_STRING_1[4].contains("Heure de d\u00e9pot")||dataModel_3.TBL_STRING_1[4].contains("Note")){
            Intent intent = new Intent(context, ExosQuestionActivity.class);
            String[] tblRowLabel_enoncee = AppConfig.EXOS_ENONCEE_TABLE_ROW;
            for (int j = 0; j < dataModel_3.TBL_STRING_2.length; j++) {
                intent.putExtra(tblRowLabel_enoncee[j]+"_enonce", dataModel_3.TBL_STRING_2[j]);
            }
            // In this branch the play and operator ids come from the row itself, not from the
            // fragment's fields.
            intent.putExtra("idExosPlayOffLine", dataModel_3.TBL_STRING_1[0]);
            intent.putExtra("idExosPlayOnLine", dataModel_3.TBL_STRING_1[1]);
            intent.putExtra("idOperateur_exosPlay", dataModel_3.TBL_STRING_1[5]);
            startActivity(intent);
        }
        else {
            // A question without a server id (TBL_STRING_1[1] in INVALID_VALUES) stops here with a
            // toast, before addQuestion is checked.
            if (Arrays.asList(Constantes.INVALID_VALUES).contains(dataModel_3.TBL_STRING_1[1])){
                Toast.makeText(context, "Erreur! Cette question n'est pas encore transf\u00e9r\u00e9e sur le serveur", Toast.LENGTH_LONG).show();
            }else if (this.addQuestion){
                Intent intent = new Intent(context, ExosReponseActivity.class);
                intent.putExtra("idQuestion", dataModel_3.TBL_STRING_1[1]);
                startActivity(intent);
            }else if (!dataModel.ID_ITEM_LEVL_1.equalsIgnoreCase("Questions Note")){
                // postReponsePossible stays false when no answers are stored locally. The intent
                // below is still filled but never started, and the online fetch relaunches the
                // activity instead.
                Boolean postReponsePossible = false;
                Intent intent = new Intent(context, ExosPlayActivity.class);
                // IMAGE_SRC_ITEM holds the number of stored answers, and the length of
                // TBL_STRING_4 gives the number of posted answers.
                int nombreReponse = dataModel_3.IMAGE_SRC_ITEM;
                int nombreReponseDonnee = dataModel_3.TBL_STRING_4.length;
                if (dataModel_3.IMAGE_SRC_ITEM == 0){
                    // No answers available locally: fetch them from the server, then reload the activity
                    getListExosReponseOnLine("magoenetmz508.db", 10, AppConfig.EXOS_REPONSE_TABLE_ROW, "t_exercice_reponse", dataModel_3.TBL_STRING_1[1]);
                }else {
                    postReponsePossible = true;
                    // A non-empty COLOR_ITEM sends the same extras to the detail activity instead.
                    if (!dataModel_3.COLOR_ITEM.equals("")){
                        intent = new Intent(context, ExosPlayDetailQuestionActivity.class);
                    }
                }

                // Unlike the branch above, these ids come from the fragment's own fields.
                intent.putExtra("idExosPlayOffLine", idExosPlayOffLine);
                intent.putExtra("idExosPlayOnLine", idExosPlayOnLine);
                intent.putExtra("idOperateur_exosPlay", idOperateur_exosPlay);
                String[] tblRowLabel_enoncee = AppConfig.EXOS_ENONCEE_TABLE_ROW;
                for (int j = 0; j < dataModel_3.TBL_STRING_2.length; j++) {
                    intent.putExtra(tblRowLabel_enoncee[j]+"_enonce", dataModel_3.TBL_STRING_2[j]);
                }
                intent.putExtra("idQuestion", dataModel_3.TBL_STRING_1[1]);
                intent.putExtra("labelQuestion", dataModel_3.TBL_STRING_1[2]);
                intent.putExtra("descriptionQuestion", dataModel_3.TBL_STRING_1[3]);
                // titreQuestion carries the same value as labelQuestion, TBL_STRING_1[2].
                intent.putExtra("titreQuestion", dataModel_3.TBL_STRING_1[2]);
                intent.putExtra("nombreReponse", nombreReponse);
                int nbrReponseVraie = 0;
                // TBL_STRING_3 is indexed [field][answer]: row 1 is the id, 2 the label, 4 the
                // description and 5 the type. For example, with nombreReponse 3 the extras
                // idReponse0 to idReponse2 are written, and if two types equal "Vraie",
                // nbrReponseVraie becomes 2.
                for (int j = 0; j < nombreReponse; j++) {
                    intent.putExtra("idReponse"+j, dataModel_3.TBL_STRING_3[1][j]);
                    intent.putExtra("labelReponse"+j, dataModel_3.TBL_STRING_3[2][j]);
                    intent.putExtra("descriptionReponse"+j, dataModel_3.TBL_STRING_3[4][j]);
                    intent.putExtra("typeReponse"+j, dataModel_3.TBL_STRING_3[5][j]);
                    if (dataModel_3.TBL_STRING_3[5][j].equals("Vraie")){
                        nbrReponseVraie++;
                    }
                }
                // With no true answer the toast is shown and the launch below is skipped by its
                // nbrReponseVraie check.
                if (nbrReponseVraie == 0){
                    Toast.makeText(context, "Erreur! Il y a aucune r\u00e9ponse vraie pour cette question", Toast.LENGTH_LONG).show();
                }

                intent.putExtra("nombreReponsePostee", nombreReponseDonnee);
                for (int j = 0; j < nombreReponseDonnee; j++) {
                    // Posted answers have no id of their own, so each one gets "0".
                    intent.putExtra("idReponsePostee"+j, "0");
                    intent.putExtra("labelReponsePostee"+j, dataModel_3.TBL_STRING_4[j]);
                }
                // The activity starts only when answers are stored locally, at least one is true
                // and the offline play id is valid. The host is then finished so that Back does
                // not return to this list.
                if (postReponsePossible && (nbrReponseVraie > 0) && !Arrays.asList(Constantes.INVALID_VALUES).contains(idExosPlayOffLine)){
                    startActivity(intent);
                    this_activity.finish();
                }

            }


        }

    }

    @Override
    public void onCheckBoxClick(View view, DataModel_3 dataModel, int position, Context context, Activity activity) {
        // Opens the add/edit dialog for the row's question fields in "update" mode, with the first
        // school id.
        ShowItemsController.showAddExosDialog(context, this_activity, "magoenetmz508.db", 10, dataModel.TBL_STRING_1, AppConfig.EXOS_QUESTION_TABLE_ROW, "t_exercice_question", false, "update", ""+ AppConfig.arrayIdEcole[0]);
    }
    @Override
    public void onCheckBoxClick_1(View view, DataModel_3 dataModel, int position, Context context, Activity activity) {

    }
    /**
     * Shows a progress dialog that cannot be cancelled, posts idQuestion to the answer URL, stores
     * every returned item in the given table and relaunches the host. The dialog is dismissed on
     * both success and error.
     */
    private void getListExosReponseOnLine(final String dataBaseName, final int dataBaseVersion, final String[] tbl_row, final String tableName, final String idQuestion) {
        final ProgressDialog loading = ProgressDialog.show(this_context, "Patienter SVP...", "Envoie en cours...",false,false);
        com.android.volley.RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // Clearing the queue cache and turning off caching for this request make each call fetch
        // fresh data.
        requestQueue.getCache().clear();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_EXOS_REPONSE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    Boolean error = jsonObj.getBoolean("error_search");
                    String error_msg = jsonObj.getString("error_msg_search");

                    if (!error) {
                        JSONArray jsonArray = jsonObj.getJSONArray("item");
                        for (int i = 0; i < jsonArray.length(); i++){
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Column 0 is set to "0" rather than read from the JSON; columns 1
                                // onward are read by their tbl_row names. A missing key throws
                                // only for that item, which is skipped with a toast while the
                                // others continue.
                                String[] row = new String[tbl_row.length];
                                row[0] = "0";
                                for (int j = 1; j < tbl_row.length; j++){
                                    row[j] = jsonObject.getString(tbl_row[j]+"");
                                }
                                SavItemsController.importeItem_2(this_context, dataBaseName+"", dataBaseVersion, tbl_row, row, tableName, "ByLabel", 0, 0);
                            }catch (JSONException e) {
                                Toast.makeText(this_context,"Erreur:  "+e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // An empty array still leads to the relaunch below, after the toast.
                        if (jsonArray.length() == 0){
                            Toast.makeText(this_context, "Pas de r\u00e9ponse interactive propos\u00e9e pour cette question!", Toast.LENGTH_LONG).show();
                        }
                        // Finishing, then starting the host's own intent, relaunches the host
                        // activity after the answers are stored.
                        this_activity.finish();
                        this_activity.startActivity(this_activity.getIntent());

                    } else {
                        // When the server sets error_search, only its message is shown and the
                        // host is not relaunched.
                        Toast.makeText(this_context, error_msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    // Reached when the response is not JSON or lacks the error fields.
                    Toast.makeText(this_context, "Erreur de r\u00e9cup\u00e9ratoon!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(this_context, "Erreur! Probl\u00e8me de connexion", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("idQuestion", ""+idQuestion);
                return params;
            }
        };
        strReq.setShouldCache(false);
        // The request goes through the shared AppController queue, whose cache was cleared above.
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }
}
