/*
 * Reads evaluation statements by a single column, and reads students' marks by joining
 * presenceeval to the statements and enrolled students. The marks are filtered by evaluation, year
 * and group, and optionally by one student. The marks query reuses EnseignantActivity.select, so
 * its result has the same "<column>_<row>" shape with nbrData and error_msg, plus the final SQL
 * under stringReq.
 */
package com.telratro.gspguilikei.activities;

import android.content.Context;

import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.auther.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The evaluations: their statements (t_evaluation_enoncee) and the students' marks (presenceeval).
 */
public class EvaluationActivity {

    /** The statements whose column index holds the evaluation. */
    public static HashMap<String, String> getListeEvaluationEnonce(Context context, String idEvaluation, int index) {
        String[] columns = AppConfig.ENONCEE_EVALUATION_TABLE_ROW;
        // values is a clone of the column names with only the index slot holding the evaluation
        // id, so the shared array keeps its names.
        String[] values = columns.clone();
        values[index] = idEvaluation;
        return Utils.getDataBaseManager(context, EnseignantActivity.dbName, EnseignantActivity.dbVersion, "t_evaluation_enoncee", columns)
                .getEntry("BySingleEntry", columns, values, "t_evaluation_enoncee", 0, 0, 0, 0, index, 0, "", "ORDER BY " + columns[1], "", "");
    }

    /**
     * The marks of an evaluation's students in a year and group (of one student when idInscrit is
     * not empty), filterColumn naming the statement's evaluation column; orderBy and limit are SQL.
     */
    public static HashMap<String, String> getEvaluationListePresent(Context context, String idEvaluation, String filterColumn, String idInscrit,
                                                                    String orderBy, String limit, String anneeUniv, String groupePedag) {
        String[] marks = AppConfig.PRESENCE_EVALUATION_TABLE_ROW, enonce = AppConfig.ENONCEE_EVALUATION_TABLE_ROW, etudiant = AppConfig.ETUDIANT_TABLE_ROW_2;
        // Each joined table's columns are handed to the database manager before the raw query; the
        // returned managers are not used.
        Utils.getDataBaseManager(context, EnseignantActivity.dbName, EnseignantActivity.dbVersion, "t_evaluation_enoncee", enonce);
        Utils.getDataBaseManager(context, EnseignantActivity.dbName, EnseignantActivity.dbVersion, "t_inscrit_etudiant", etudiant);
        Utils.getDataBaseManager(context, EnseignantActivity.dbName, EnseignantActivity.dbVersion, "presenceeval", marks);
        // The first three bindings follow the WHERE clause's ? marks in order: the evaluation id
        // for filterColumn, then year (student column 10) and group (column 11). An optional
        // student id is appended last, matching its placeholder.
        List<String> args = new ArrayList<>(Arrays.asList(idEvaluation, anneeUniv, groupePedag));
        String sql = "SELECT presenceeval.* FROM presenceeval"
                + " INNER JOIN t_evaluation_enoncee ON presenceeval." + marks[3] + "=t_evaluation_enoncee." + enonce[1]
                + " INNER JOIN t_inscrit_etudiant ON presenceeval." + marks[2] + "=t_inscrit_etudiant." + etudiant[1]
                + " WHERE " + filterColumn + "=? AND t_inscrit_etudiant." + etudiant[10] + "=? AND t_inscrit_etudiant." + etudiant[11] + "=?";
        // Only an empty idInscrit leaves out the per-student filter on marks column 2.
        if (!("" + idInscrit).isEmpty()) {
            sql += " AND presenceeval." + marks[2] + "=?";
            args.add(idInscrit);
        }
        // orderBy and limit are pasted in as raw SQL after the WHERE clause. They must be whole
        // clauses, such as an ORDER BY and a LIMIT 1; empty strings leave only spaces.
        sql += " " + orderBy + " " + limit;
        // Only the presenceeval columns are read back, which matches SELECT presenceeval.*.
        HashMap<String, String> map = EnseignantActivity.select(context, sql, args, marks);
        // stringReq holds the SQL with its ? marks, not the bound values.
        map.put("stringReq", sql);
        return map;
    }
}
