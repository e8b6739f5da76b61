package com.telratro.gspguilikei.auther;

import com.telratro.gspguilikei.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Fixed values shared by the screens.
 */
public class Constantes {

    /** A server id or value with one of these is not on the server yet. */
    public static final String[] INVALID_VALUES = {"0", "", "null", " "};

    /** Column type (AppConfig *_TYPE) to the input the forms build for it; any other type is text. */
    public static final Map<String, String> LIST_INPUT_TYPE = new HashMap<>();
    static {
        // Keys are upper case. A type in another case misses and falls back to text.
        LIST_INPUT_TYPE.put("INT", "number");
        LIST_INPUT_TYPE.put("FLOAT", "number");
        LIST_INPUT_TYPE.put("DATE", "date");
        LIST_INPUT_TYPE.put("TIME", "time");
        LIST_INPUT_TYPE.put("DATETIME", "datetime-local");
        LIST_INPUT_TYPE.put("VARCHAR", "text");
        LIST_INPUT_TYPE.put("TEXT", "text");
    }

    public static final String KEY_BADGE = "Badges";
    public static final String MATERNELLE = "Maternelle";
    public static final String PRIMAIRE = "Primaire";
    public static final String[] ARRAY_PROFIL_SECONDAIRE = {"Collège", "Lycée"};
    /** Schools taught in English. */
    public static final String[] ENGLISH_SCHOOL = AppConfig.arrayEnglishEcoleId;
    /** [0] selects the pre-registration table. */
    public static final String[] TBL_TYPE_INSCRIPTION = {"preinscription", "inscription"};
    /** [0] is the status of an enrolled student. */
    public static final String[] STATUT_ETUDIANT = {"Inscrit", "Abandon", "Exclu"};

    public static final String typeEnonceeExos_Devoir = "Devoir";
    public static final String typeEnonceeExos_Exercice = "Exercice";
    public static final String sourceEnonceeExos_ecole = "ecole";

    /** Values of an empty ecoletable row, as long as AppConfig.ECOLE_TABLE_ROW. */
    public static final String[] tbl_rowValue_ecole_default = new String[AppConfig.ECOLE_TABLE_ROW.length];
    static {
        // Every entry starts as "", never null. The length is fixed from ECOLE_TABLE_ROW when the
        // class loads.
        Arrays.fill(tbl_rowValue_ecole_default, "");
    }

    /** Row colours: [0] not sent to the server yet ... [3] sent. */
    public static final int[] COLOR_OF_TRANSFERT_STATE = {R.color.transfert_0, R.color.transfert_1,
            R.color.transfert_2, R.color.transfert_3};
    public static final int[] COLOR_ITEM = {R.color.item_1, R.color.item_2, R.color.item_3, R.color.item_4,
            R.color.item_5, R.color.item_6};

    /** Ids of the views the slot dialogs build in code: [0] label, [1] date input. */
    public static final int[] ID_REP = {1001, 1002};
    /** [0] the slot group; [d + 1] the departure choice of slot d. */
    public static final int[] ID_ITEM_1 = ids(2000, 501);
    /** [0] the slot radio group. */
    public static final int[] ID_ITEM_2 = ids(3000, 1);
    /** [d] the arrival choice of slot d. */
    public static final int[] ID_ITEM_3 = ids(4000, 500);

    /**
     * Returns first, first + 1, … first + count - 1, and an empty array for count 0. ids(2000,
     * 501) gives 2000 to 2500, and ids(4000, 500) gives 4000 to 4499. These ranges, 3000, and
     * ID_REP's 1001 and 1002 never overlap, so each view built in code gets its own id.
     */
    private static int[] ids(int first, int count) {
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = first + i;
        }
        return ids;
    }
}
