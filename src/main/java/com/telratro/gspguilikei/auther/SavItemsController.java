/*
 * Saves, deletes and imports rows through DataBaseManager. Each method first runs a lookup
 * (getEntry or getEntry_2), parses the "nbrData" count it returns, and uses that count to decide
 * whether to insert, update, delete or refuse. The save variants refuse an insert when a match
 * already exists, and refuse any other mode when no row matches "ByLocalId". When they refuse,
 * they show a toast and return an empty map. The import variants never refuse: they update when a
 * match is found, after copying that match's id into listColumnValue[0], and insert otherwise. All
 * members are static and share no state.
 */
package com.telratro.gspguilikei.auther;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.telratro.gspguilikei.databasemanager.DataBaseManager;

import org.json.JSONException;

import java.util.HashMap;

public class SavItemsController {

    /**
     * Uses the caller's dataBaseManager instead of building one. The lookup's numeric arguments
     * are fixed here (0,0,2,3 then nbrChampMin/nbrChampMax), and the update check uses its own
     * fixed set (0,0,0,0,2,2).
     */
    public  static HashMap<String,String> savItems(Context context, Activity activity, DataBaseManager dataBaseManager,
                                                             String tableName,
                                                             String[] listKeys,
                                                             String[] listValues,
                                                             String queryName,
                                                             int nbrChampMin,
                                                             int nbrChampMax,
                                                             String mode,
                                                             boolean endAfter){
        // Stays empty when the save is refused, so callers can detect a refusal by an empty map
        // rather than by an exception.
        HashMap<String,String> hashResult =  new HashMap<String,String>();
        boolean saved = true;
        // Only the exact string "insert" takes this branch, and a null mode throws
        // NullPointerException here. Every other mode is treated as a modification of an existing
        // row.
        if(mode.equals("insert")){
            // queryName selects which lookup counts duplicates. If the result has no "nbrData"
            // entry, ""+null gives "null" and parseInt throws NumberFormatException, so the lookup
            // must always fill that key.
            if(Integer.parseInt(""+dataBaseManager.getEntry(""+queryName, listKeys, listValues, ""+tableName, 0,0,2,3,nbrChampMin,nbrChampMax,"","","","").get("nbrData")) == 0){
                hashResult = dataBaseManager.insertEntry(context, "insert", listKeys, listValues, ""+tableName, listKeys.length);
            }
            else{
                // A duplicate blocks the insert; saved=false also stops the activity restart
                // below.
                Toast.makeText(context, "Erreur! Cette valeur est déjà insérée", Toast.LENGTH_SHORT).show();
                saved = false;
            }
        }
        else if(Integer.parseInt(""+dataBaseManager.getEntry("ByLocalId", listKeys, listValues, ""+tableName, 0,0,0,0,2,2,"","","","").get("nbrData")) != 0){
            // Reached only when the "ByLocalId" count is non-zero. The mode string is forwarded
            // unchanged to insertEntry, which receives it where the insert branch passes "insert".
            hashResult = dataBaseManager.insertEntry(context, ""+mode, listKeys, listValues, ""+tableName, listKeys.length);
        }
        else{
            Toast.makeText(context, "Erreur! l'élément que vous tantez de modifier n'existe pas", Toast.LENGTH_SHORT).show();
            saved = false;
        }
        //relance l'activité pour rafraîchir l'affichage
        if(saved && endAfter){
            // finish() followed by startActivity(getIntent()) relaunches the same screen with its
            // original intent so it is redrawn. This happens only after a successful write with
            // endAfter true; a refused save leaves the screen untouched.
            activity.finish();
            activity.startActivity(activity.getIntent());
        }
        // Whatever insertEntry returned, or the empty map from the refused branches.
        return hashResult;
    }

    /**
     * Same decision flow as savItems, but the manager is built from appName, versionBD, tableName
     * and listKeys. Both lookups pass 0,1,2,3 plus nbrChampMin/nbrChampMax.
     */
    public  static HashMap<String,String> savItems_2(Context context, Activity activity,
                                                               String appName,
                                                               int versionBD,
                                                               String tableName,
                                                               String[] listKeys,
                                                               String[] listValues,
                                                               String queryName,
                                                               int nbrChampMin,
                                                               int nbrChampMax,
                                                               String mode,
                                                               boolean endAfter){
        // A new manager is obtained on every call, so nothing carries over between calls.
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, ""+appName, versionBD, ""+tableName, listKeys);
        HashMap<String,String> hashResult =  new HashMap<String,String>();
        boolean saved = true;
        if(mode.equals("insert")){
            // The second numeric argument is 1 here, where savItems passes 0; otherwise the
            // duplicate check is the same.
            if(Integer.parseInt(""+dataBaseManager.getEntry(""+queryName, listKeys, listValues, ""+tableName, 0,1,2,3,nbrChampMin,nbrChampMax,"","","","").get("nbrData")) == 0){
                hashResult = dataBaseManager.insertEntry(context, "insert", listKeys, listValues, ""+tableName, listKeys.length);
            }
            else{
                Toast.makeText(context, "Erreur! Cette valeur est déjà insérée", Toast.LENGTH_SHORT).show();
                saved = false;
            }
        }
        else if(Integer.parseInt(""+dataBaseManager.getEntry("ByLocalId", listKeys, listValues, ""+tableName, 0,1,2,3,nbrChampMin,nbrChampMax,"","","","").get("nbrData")) != 0){
            // Unlike savItems, the existence check reuses nbrChampMin/nbrChampMax instead of the
            // fixed pair 2,2.
            hashResult = dataBaseManager.insertEntry(context, ""+mode, listKeys, listValues, ""+tableName, listKeys.length);
        }
        else{
            Toast.makeText(context, "Erreur! l'élément que vous tantez de modifier n'existe pas", Toast.LENGTH_SHORT).show();
            saved = false;
        }
        //relance l'activité pour rafraîchir l'affichage
        if(saved && endAfter){
            activity.finish();
            activity.startActivity(activity.getIntent());
        }
        return hashResult;
    }

    /**
     * All six numeric bounds go to the insert lookup. The "ByLocalId" existence check keeps
     * 0,1,2,3 fixed and takes only the _quer pair, so nbrChampMin, nbrChampMax and the
     * plain-underscore pair have no effect in update mode.
     */
    public  static HashMap<String,String> savItems_3(Context context, Activity activity,
                                                               String appName,
                                                               int versionBD,
                                                               String tableName,
                                                               String[] listKeys,
                                                               String[] listValues,
                                                               String queryName,
                                                               int nbrChampMin,
                                                               int nbrChampMax,
                                                               int nbrChampMin_,
                                                               int nbrChampMax_,
                                                               int nbrChampMin_quer,
                                                               int nbrChampMax_quer,
                                                               String mode,
                                                               boolean endAfter){
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, ""+appName, versionBD, ""+tableName, listKeys);
        HashMap<String,String> hashResult =  new HashMap<String,String>();
        boolean saved = true;
        if(mode.equals("insert")){
            // The lookup result is kept in a variable before nbrData is extracted; the logic is
            // the same as the inline form used elsewhere.
            HashMap<String,String> resulReq = dataBaseManager.getEntry(""+queryName, listKeys, listValues, ""+tableName, nbrChampMin,nbrChampMax,nbrChampMin_,nbrChampMax_,nbrChampMin_quer,nbrChampMax_quer,"","","","");
            String nbrData = resulReq.get("nbrData");
            // A missing count becomes the string "null" and parseInt throws, so a row is inserted
            // only on an explicit count of zero.
            if(Integer.parseInt(""+nbrData) == 0){
                hashResult = dataBaseManager.insertEntry(context, "insert", listKeys, listValues, ""+tableName, listKeys.length);
            }
            else{
                Toast.makeText(context, "Erreur! Cette valeur est déjà insérée", Toast.LENGTH_SHORT).show();
                saved = false;
            }
        }
        else if(Integer.parseInt(""+dataBaseManager.getEntry("ByLocalId", listKeys, listValues, ""+tableName, 0,1,2,3,nbrChampMin_quer,nbrChampMax_quer,"","","","").get("nbrData")) != 0){
            // The existence check here depends only on nbrChampMin_quer and nbrChampMax_quer among
            // the numeric parameters.
            hashResult = dataBaseManager.insertEntry(context, ""+mode, listKeys, listValues, ""+tableName, listKeys.length);
        }
        else{
            Toast.makeText(context, "Erreur! l'élément que vous tantez de modifier n'existe pas", Toast.LENGTH_SHORT).show();
            saved = false;
        }
        //relance l'activité pour rafraîchir l'affichage
        if(saved && endAfter){
            activity.finish();
            activity.startActivity(activity.getIntent());
        }
        return hashResult;
    }

    /**
     * Uses getEntry_2, which takes three more numeric arguments than getEntry. The insert check
     * forwards all nine bounds, and the update check fixes the first four at 0,1,2,3.
     */
    public  static HashMap<String,String> savItems_4(Context context, Activity activity,
                                                               String appName,
                                                               int versionBD,
                                                               String tableName,
                                                               String[] listKeys,
                                                               String[] listValues,
                                                               String queryName,
                                                               int nbrChampMin,
                                                               int nbrChampMax,
                                                               int nbrChampMin_,
                                                               int nbrChampMax_,
                                                               int nbrChampMin_quer,
                                                               int nbrChampMax_quer,
                                                               int nbrChampMin_quer_,
                                                               int nbrChampMax_quer_,
                                                               int nbrChampMax_quer_fin,
                                                               String mode,
                                                               boolean endAfter){
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, ""+appName, versionBD, ""+tableName, listKeys);
        HashMap<String,String> hashResult =  new HashMap<String,String>();
        boolean saved = true;
        if(mode.equals("insert")){
            // Duplicate check with all nine numeric bounds; a count of zero allows the insert.
            if(Integer.parseInt(""+dataBaseManager.getEntry_2(""+queryName, listKeys, listValues, ""+tableName, nbrChampMin,nbrChampMax,nbrChampMin_,nbrChampMax_,nbrChampMin_quer,nbrChampMax_quer,nbrChampMin_quer_,nbrChampMax_quer_,nbrChampMax_quer_fin,"","","","").get("nbrData")) == 0){
                hashResult = dataBaseManager.insertEntry(context, "insert", listKeys, listValues, ""+tableName, listKeys.length);
            }
            else{
                Toast.makeText(context, "Erreur! Cette valeur est déjà insérée", Toast.LENGTH_SHORT).show();
                saved = false;
            }
        }
        else if(Integer.parseInt(""+dataBaseManager.getEntry_2("ByLocalId", listKeys, listValues, ""+tableName, 0,1,2,3,nbrChampMin_quer,nbrChampMax_quer,nbrChampMin_quer_,nbrChampMax_quer_,nbrChampMax_quer_fin,"","","","").get("nbrData")) != 0){
            // Reached only for non-insert modes whose "ByLocalId" count through getEntry_2 is
            // non-zero.
            hashResult = dataBaseManager.insertEntry(context, ""+mode, listKeys, listValues, ""+tableName, listKeys.length);
        }
        else{
            Toast.makeText(context, "Erreur! l'élément que vous tantez de modifier n'existe pas", Toast.LENGTH_SHORT).show();
            saved = false;
        }
        //relance l'activité pour rafraîchir l'affichage
        if(saved && endAfter){
            activity.finish();
            activity.startActivity(activity.getIntent());
        }
        return hashResult;
    }

    /**
     * Deletes only after a "BySingleEntry" count shows a match. nbrChampMax is used both in the
     * lookup and in deleteEntry, so the two calls must agree on its meaning.
     */
    public  static HashMap<String,String> deleteData(Context context, Activity activity,
                                                               String appName,
                                                               int versionBD,
                                                               String tableName,
                                                               String[] listKeys,
                                                               String[] listValues,
                                                               int nbrChampMax,
                                                               boolean endAfter){
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, ""+appName, versionBD, ""+tableName, listKeys);
        HashMap<String,String> hashResult =  new HashMap<String,String>();
        // Becomes true only after deleteEntry runs, so a missing row never restarts the activity.
        boolean deleted = false;
        // A count of zero means nothing to delete. The user gets a toast, and hashResult stays
        // empty.
        if(Integer.parseInt(""+dataBaseManager.getEntry_2("BySingleEntry", listKeys, listValues, ""+tableName, 0,1,2,3,nbrChampMax,0,0,0,0,"","","","").get("nbrData")) == 0){
            Toast.makeText(context, "Erreur! l'élément que vous tantez de supprimer n'existe pas", Toast.LENGTH_SHORT).show();
        }
        else{
            // deleteEntry's result is returned as is, and its content is not checked before
            // deleted is set.
            hashResult = dataBaseManager.deleteEntry(context, nbrChampMax, listKeys, listValues, ""+tableName);
            deleted = true;
        }
        //relance l'activité pour rafraîchir l'affichage
        if(deleted && endAfter){
            // Same restart as in the save methods, gated on deleted and endAfter.
            activity.finish();
            activity.startActivity(activity.getIntent());
        }
        return hashResult;
    }

    /**
     * Upserts one row. It looks for a match by online id, then by queryByLocalId, and inserts only
     * when both counts are zero. queryByOnLineId is passed in the table-name position of every
     * call, and listColumnValue is modified in place.
     */
    public static HashMap<String,String> importeItem(Context context, DataBaseManager dataBaseManager, String[] listColumnKey, String[] listColumnValue, String queryByOnLineId, String queryByLocalId, int nbrInsBD, int nbrDels){
        // The numeric arguments 0,1,0,0,0,0 are fixed for this lookup.
        HashMap<String,String> resulReq1 = dataBaseManager.getEntry("ByOnLineId", listColumnKey, listColumnValue, ""+queryByOnLineId, 0,1,0,0,0,0,"","","","");
        HashMap<String,String> hashResult =  new HashMap<String,String>();
        if(Integer.parseInt(""+resulReq1.get("nbrData")) != 0){
            // Writes the matched row's id into the caller's array before the update. The key is
            // the first column name plus "_0": with listColumnKey[0] = "id", the value is read
            // from "id_0".
            listColumnValue[0] = resulReq1.get(""+listColumnKey[0]+"_"+0);
            // listColumnKey.length is passed as the column count, so keys and values must have the
            // same length.
            hashResult = dataBaseManager.insertEntry(context, "update", listColumnKey, listColumnValue, ""+queryByOnLineId, listColumnKey.length);
        }
        else{
            // Fallback lookup by local query; nbrInsBD and nbrDels fill the fifth and sixth
            // numeric slots.
            HashMap<String,String> resulReqPourServeurUsingLocal = dataBaseManager.getEntry(""+queryByLocalId, listColumnKey, listColumnValue, ""+queryByOnLineId, 0,0,2,3,nbrInsBD,nbrDels,"","","","");
            //on verifie si cette donnée en local existe si oui on peux mettre à jour puisqu'elle sera normalement synchronisée
            if(Integer.parseInt(""+resulReqPourServeurUsingLocal.get("nbrData")) == 0){
                // No match by either lookup, so the values are inserted as a new row.
                hashResult = dataBaseManager.insertEntry(context, "insert", listColumnKey, listColumnValue, "" + queryByOnLineId, listColumnKey.length);
            }
            else {
                // Same id copy as above, taken from the local match's first result.
                listColumnValue[0] = resulReqPourServeurUsingLocal.get(""+listColumnKey[0]+"_"+0);
                hashResult = dataBaseManager.insertEntry(context, "update", listColumnKey, listColumnValue, ""+queryByOnLineId, listColumnKey.length);
            }
        }

        // The result of insertEntry, which always ran on one of the three branches.
        return hashResult;
    }

    /**
     * Same two-step upsert as importeItem, but with a separate tableName and a manager built from
     * appName and versionBD. The online-id lookup fixes its numbers at 0,1,2,3,1,0.
     */
    public static HashMap<String,String> importeItem_2(Context context, String appName, int versionBD, String[] listColumnKey, String[] listColumnValue, String tableName, String queryName, int nbrInsBD, int nbrDels){
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, ""+appName, versionBD, ""+tableName, listColumnKey);//définition de ma Base de donnée
        // A non-zero count here goes straight to an update, and the second lookup is skipped.
        HashMap<String,String> resulReq1 = dataBaseManager.getEntry("ByOnLineId", listColumnKey, listColumnValue, ""+tableName, 0,1,2,3,1,0,"","","","");



        HashMap<String,String> hashResult =  new HashMap<String,String>();
        // Only when no online-id match exists is the query-based lookup consulted.
        if(Integer.parseInt(""+resulReq1.get("nbrData")) == 0){
            HashMap<String,String> resulReqPourServeurUsingLocal = dataBaseManager.getEntry(""+queryName, listColumnKey, listColumnValue, ""+tableName, 0,1,2,3,nbrInsBD,nbrDels,"","","","");

            if(Integer.parseInt(""+resulReqPourServeurUsingLocal.get("nbrData")) == 0){
                // Both counts are zero, so a new row is inserted.
                hashResult = dataBaseManager.insertEntry(context, "insert", listColumnKey, listColumnValue, "" + tableName, listColumnKey.length);
            }
            else {
                //il s'agit d'un cas où l'enregistrement à été déja synchronise.
                listColumnValue[0] = resulReqPourServeurUsingLocal.get(""+listColumnKey[0]+"_"+0);//id_*_0
                // listColumnValue[0] now holds the id found by queryName, so the update targets
                // that row.
                hashResult = dataBaseManager.insertEntry(context, "update", listColumnKey, listColumnValue, "" + tableName, listColumnKey.length);
            }
        }
        else{
            //il s'agit d'un cas où l'enregistrement à déja été synchronise.
            listColumnValue[0] = resulReq1.get(""+listColumnKey[0]+"_"+0);//id_*_0
            // The id comes from the first online-id match, read from the key formed as first
            // column name plus "_0".
            hashResult = dataBaseManager.insertEntry(context, "update", listColumnKey, listColumnValue, ""+tableName, listColumnKey.length);
        }

        // Never an empty map from this method, since insertEntry always runs.
        return hashResult;
    }

    /**
     * Upsert that first looks for a single existing entry filtered by nbrSync, nbrNoSync and
     * offLineTriggerString, and only then tries queryName. Both lookups add "LIMIT 0, 1", so at
     * most one match is read.
     */
    public static HashMap<String,String> importeItem_3(Context context, String appName, int versionBD, String[] listColumnKey, String[] listColumnValue, String tableName, String queryName, int nbrInsBD, int nbrDels, int nbrSync, int nbrNoSync, int nbrTimp, int nbrTimpS, String offLineTriggerString) throws JSONException {
        // A fresh manager is built on each call, as in the other _2/_3/_4 methods.
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, ""+appName, versionBD, ""+tableName, listColumnKey);//définition de ma Base de donnée
        //on verifie si cette donnée en local existe si oui on peux mettre à jour puisqu'elle sera normalement synchronisée
        HashMap<String,String> resulReqPourServeurUsingLocal = dataBaseManager.getEntry("BySingleEntry", listColumnKey, listColumnValue, ""+tableName, 0,1,nbrSync,nbrNoSync,1,0,"",""+offLineTriggerString, "LIMIT 0, 1"       ,"");

        // Assigned on every branch below, so it is always set when returned.
        HashMap<String,String> resulReq1;
        // Rows of table "t_resultat_evaluation" never take this update path, even with a match.
        // They always go through the queryName lookup, so the first lookup's result is ignored for
        // that table.
        if(Integer.parseInt(""+resulReqPourServeurUsingLocal.get("nbrData")) != 0 && !tableName.equals("t_resultat_evaluation")){
            // Copies the matched id into the caller's array, replacing whatever the caller had at
            // index 0.
            listColumnValue[0] = resulReqPourServeurUsingLocal.get(""+listColumnKey[0]+"_"+0);
            resulReq1 = dataBaseManager.insertEntry(context, "update", listColumnKey, listColumnValue, ""+tableName, listColumnKey.length);
        }
        else{
            // Passes all six numeric parameters and the trigger string. A zero count leads to an
            // insert, and any other count leads to an update of the first match.
            HashMap<String,String> resulReqPourServeurUsingLocal2 = dataBaseManager.getEntry(""+queryName, listColumnKey, listColumnValue, ""+tableName, nbrInsBD,nbrDels,nbrSync,nbrNoSync,nbrTimp,nbrTimpS,"", ""+offLineTriggerString,"LIMIT 0, 1","");

            if(Integer.parseInt(""+resulReqPourServeurUsingLocal2.get("nbrData")) == 0){
                // Insert when neither lookup matched, or when the table is "t_resultat_evaluation"
                // and the second lookup found nothing.
                resulReq1 = dataBaseManager.insertEntry(context, "insert", listColumnKey, listColumnValue, ""+tableName, listColumnKey.length);
            }
            else {
                //il s'agit d'un cas où l'enregistrement à été déja synchronise.
                listColumnValue[0] = resulReqPourServeurUsingLocal2.get(""+listColumnKey[0]+"_"+0);//id_*_0
                // Update keyed on the id returned by the second lookup.
                resulReq1 = dataBaseManager.insertEntry(context, "update", listColumnKey, listColumnValue, "" + tableName, listColumnKey.length);
            }
        }

        // Returns the result of the single insertEntry call that ran.
        return resulReq1;
    }
}
