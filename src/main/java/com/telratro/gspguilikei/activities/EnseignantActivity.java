/*
 * Answers teacher lookups from the local SQLite database. Most lookups go through query, which
 * joins teacher, subject, level and programme rows with ? placeholders. query then hands the SQL
 * to select, which runs it raw and flattens the cursor into "<column>_<row>" keys plus nbrData and
 * error_msg. getListeEnseignant_array builds its own IN list for select, and
 * getListePresenceOffLine_prof goes through the manager's getEntry instead. The grouped variants
 * differ from the plain one only in the GROUP BY text they pass to query.
 */
package com.telratro.gspguilikei.activities;

import android.content.Context;
import android.database.Cursor;

import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The teachers (t_professeur_univ) of the subjects, levels and programmes. A teacher whose
 * autoriser column says "Assistant" assists; any other is the subject's titulaire. Answers are
 * "<column>_<row>" maps with nbrData, like DataBaseManager's.
 */
public class EnseignantActivity {

    /**
     * dbName and dbVersion are package-visible and are reused by the other classes of this
     * package. Every helper shown therefore opens the same database file at the same version.
     */
    static final String dbName = "magoenetmz508.db";
    static final int dbVersion = 10;
    static final String[] PROF = AppConfig.ENSEIGNANT_TABLE_ROW;

    /** Teachers of the rows where filterColumn (a column of the joined tables) is value; year, email and group narrow it when not empty. */
    public static HashMap<String, String> getListeEnseignant(Context context, String value, String filterColumn, String role,
                                                             String anneeUniv, String email, String groupePedag) {
        return query(context, value, filterColumn, role, anneeUniv, email, groupePedag, "");
    }

    /** Like getListeEnseignant, one row per level. */
    public static HashMap<String, String> getListeEnseignant_niveau(Context context, String value, String filterColumn, String role,
                                                                    String anneeUniv, String email, String groupePedag) {
        // Grouping on the level column gives one row per level. SQLite fills the other selected
        // columns from one row of each group.
        return query(context, value, filterColumn, role, anneeUniv, email, groupePedag, " GROUP BY t_niveau_univ." + AppConfig.NIVEAU_TABLE_ROW_2[1]);
    }

    /** Like getListeEnseignant, one row per programme. */
    public static HashMap<String, String> getListeEnseignant_profil(Context context, String value, String filterColumn, String role,
                                                                    String anneeUniv, String email, String groupePedag) {
        return query(context, value, filterColumn, role, anneeUniv, email, groupePedag, " GROUP BY t_profil_univ." + AppConfig.PROFIL_TABLE_ROW[1]);
    }

    /** The titulaire or the assistants of one subject for a year and group. */
    public static HashMap<String, String> getListeEnseignant_3(Context context, String idMatiere, String anneeUniv, String groupePedag, String role) {
        // Filters on the teacher's subject column (PROF[3]), the same column that joins to
        // t_matiere_univ. email is passed empty, so that filter is skipped.
        return query(context, idMatiere, "t_professeur_univ." + PROF[3], role, anneeUniv, "", groupePedag, "");
    }

    /** The teachers of the given subjects in a year. */
    public static HashMap<String, String> getListeEnseignant_array(Context context, String anneeUniv, String[] idMatieres) {
        // The subject ids fill the IN placeholders first and the year goes last, matching the
        // order of the ? marks. For two ids the clause reads IN (?, ?) with args [id1, id2, year].
        List<String> args = new ArrayList<>(Arrays.asList(idMatieres));
        args.add(anneeUniv);
        String[] marks = new String[idMatieres.length];
        Arrays.fill(marks, "?");
        return select(context, "SELECT * FROM t_professeur_univ WHERE " + PROF[3] + " IN (" + String.join(", ", marks) + ") AND " + PROF[5] + "=?",
                args, PROF);
    }

    /** Whether the member teaches (as titulaire or assistant) in the school. */
    public static boolean isProf_ecole(Context context, String email, String idEcole, String role) {
        // Runs the per-programme lookup filtered on the programme's column 3 with the school id,
        // with year and group passed empty so they add no filter. Any grouped row means the member
        // is a teacher of that role in at least one programme of the school.
        return Integer.parseInt("" + getListeEnseignant_profil(context, idEcole, "t_profil_univ." + AppConfig.PROFIL_TABLE_ROW[3], role, "", email, "").get("nbrData")) > 0;
    }

    /** The teachers of the school (t_prof_univ_liste) for the year. */
    public static HashMap<String, String> getListePresenceOffLine_prof(Context context, String idEcole, String anneeUniv) {
        // values is a clone, so slots 8 and 7 can hold the school id and the year while liste
        // keeps the column names the manager needs.
        String[] liste = AppConfig.TBL_ROW_LABEL_PROF_LISTE, values = liste.clone();
        values[8] = idEcole;
        values[7] = anneeUniv;
        return Utils.getDataBaseManager(context, dbName, dbVersion, "t_prof_univ_liste", liste).getEntry("ByDualEntry", liste, values,
                "t_prof_univ_liste", 0, 0, 0, 0, 8, 7, "", "ORDER BY " + liste[3] + ", " + liste[4], "", "");
    }

    /**
     * Builds and runs the joined teacher query. Required filters come first, then any non-empty
     * year, email and group. The caller's GROUP BY text goes last, and the rows are ordered by the
     * teacher's column 11.
     */
    private static HashMap<String, String> query(Context context, String value, String filterColumn, String role, String anneeUniv,
                                                 String email, String groupePedag, String groupBy) {
        String[] niveau = AppConfig.NIVEAU_TABLE_ROW_2, profil = AppConfig.PROFIL_TABLE_ROW, matiere = AppConfig.MATIERE_TABLE_ROW_2;
        // Each joined table's column list is handed to the database manager before the raw SQL
        // runs. The returned managers are not used.
        Utils.getDataBaseManager(context, dbName, dbVersion, "t_matiere_univ", matiere);
        Utils.getDataBaseManager(context, dbName, dbVersion, "t_niveau_univ", niveau);
        Utils.getDataBaseManager(context, dbName, dbVersion, "t_profil_univ", profil);
        // args holds the bindings in placeholder order: the filter value first, then the literal
        // Assistant for the role test, then each non-empty optional filter as it is appended
        // below.
        List<String> args = new ArrayList<>(Arrays.asList(value, "Assistant"));
        // When role is Assistant, only rows whose column 9 equals it match. Any other role, empty
        // included, keeps the rows that differ. IFNULL turns a null column into '', so teachers
        // with no value count as titulaires instead of dropping out, as NULL<>? would.
        String sql = "SELECT t_professeur_univ.*, t_niveau_univ.*, t_profil_univ.* FROM t_professeur_univ"
                + " INNER JOIN t_matiere_univ ON t_professeur_univ." + PROF[3] + "=t_matiere_univ." + matiere[1]
                + " INNER JOIN t_niveau_univ ON t_matiere_univ." + matiere[3] + "=t_niveau_univ." + niveau[1]
                + " INNER JOIN t_profil_univ ON t_niveau_univ." + niveau[3] + "=t_profil_univ." + profil[1]
                + " WHERE " + filterColumn + "=? AND IFNULL(t_professeur_univ." + PROF[9] + ", '')" + ("Assistant".equals(role) ? "=?" : "<>?");
        String[][] optional = {{PROF[5], anneeUniv}, {PROF[2], email}, {PROF[6], groupePedag}};
        for (String[] filter : optional) {
            // Only an empty value skips a filter. For example, an empty year with a given email
            // adds one clause, on PROF[2], and one argument.
            if (!("" + filter[1]).isEmpty()) {
                sql += " AND t_professeur_univ." + filter[0] + "=?";
                args.add(filter[1]);
            }
        }
        // The column list is teacher, then level, then programme columns. select reads each by
        // name, so a name shared by two of these tables gives one map key per row.
        List<String> columns = new ArrayList<>(Arrays.asList(PROF));
        columns.addAll(Arrays.asList(niveau));
        columns.addAll(Arrays.asList(profil));
        // groupBy sits between WHERE and ORDER BY, as SQL requires; the plain lookups pass an
        // empty string.
        return select(context, sql + groupBy + " ORDER BY t_professeur_univ." + PROF[11], args, columns.toArray(new String[0]));
    }

    /**
     * Runs sql through the database instance obtained from the teacher table's manager and maps
     * column c of row r to key c_r. nbrData is always set to the count of rows read in full.
     * error_msg is OK, or the exception's message if reading stopped early.
     */
    static HashMap<String, String> select(Context context, String sql, List<String> args, String[] columns) {
        HashMap<String, String> map = new HashMap<>();
        int row = 0;
        String error = "OK";
        // try-with-resources closes the cursor whether the loop ends normally or throws.
        try (Cursor cursor = Utils.getDataBaseManager(context, dbName, dbVersion, "t_professeur_univ", PROF)
                .getDatabaseInstance().rawQuery(sql, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                for (String column : columns) {
                    // A column absent from the result gives getColumnIndex -1, and getString fails
                    // on it. The catch then ends the read with that message.
                    map.put(column + "_" + row, cursor.getString(cursor.getColumnIndex(column)));
                }
                row++;
            }
        } catch (Exception e) {
            error = "" + e.getMessage();
        }
        map.put("nbrData", "" + row);
        map.put("error_msg", error);
        return map;
    }
}
