package com.telratro.gspguilikei.model;

/**
 * Describes the generic add/edit form that Utils.showAddDataDialog builds:
 * dataString = {labels, hints, types, values, {db, table, title, mode, duplicate check}},
 * dataInt = {{db version}, shown columns, required columns, spinner columns, radio columns,
 * the six indexes of the duplicate check}, dataBoolean = {{restart the screen after saving}},
 * dataString_2 = {spinner choices, radio choices}.
 */
public class DataModel_4 {

    public String[][] dataString;
    public float[][] dataFloat;
    /**
     * Boxed so rows can be empty. showAddDataDialog reads only dataInt[0][0] and the first six
     * entries of dataInt[5] among the single values.
     */
    public Integer[][] dataInt;
    public double[][] dataDouble;
    public Boolean[][] dataBoolean;
    /**
     * dataString_2[0][i] holds the choices of the i-th column listed in dataInt[3]; a choice may
     * read label_id_value.
     */
    public String[][][] dataString_2;

    public DataModel_4(String[][] dataString, float[][] dataFloat, Integer[][] dataInt,
                       double[][] dataDouble, Boolean[][] dataBoolean, String[][][] dataString_2) {
        // Kept by reference: saving writes the row back into dataString[3].
        this.dataString = dataString;
        this.dataFloat = dataFloat;
        this.dataInt = dataInt;
        this.dataDouble = dataDouble;
        this.dataBoolean = dataBoolean;
        this.dataString_2 = dataString_2;
    }
}
