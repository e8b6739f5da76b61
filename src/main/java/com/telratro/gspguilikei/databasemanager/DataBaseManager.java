/*
 * Wraps one SQLite table whose key column is an autoincrement integer and whose other columns are
 * text, building the create statement from a column-name array and handing it to DbHelper. Callers
 * describe rows as parallel arrays: table_row holds column names and data holds values at the same
 * indexes, and integer arguments choose which indexes enter a WHERE clause. insertEntry and
 * deleteEntry write rows, while getEntry, getEntry_2 and getEntry_array read them and flatten each
 * result row into a map keyed column_rowIndex, beside status keys. All methods share the static db
 * field, which open() and most methods reassign and which the delete paths and close() use as they
 * find it. estAbonne checks a fixed table for a row matching one value whose column 7 is not
 * earlier than the current datetime.
 */
package com.telratro.gspguilikei.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import com.telratro.gspguilikei.auther.AppConfig;
import com.telratro.gspguilikei.databasehelper.DbHelper;

import java.util.Arrays;
import java.util.HashMap;

public class DataBaseManager
{
    /**
     * Built once in the constructor with this table's create statement; every database handle the
     * methods use is fetched from it.
     */
    private final DbHelper 	dbHelper;
    /**
     * Used for the toasts in getEntry_array and estAbonne; insertEntry and deleteEntry take their
     * own Context argument instead.
     */
    private final Context 	context;
    /**
     * Static, so it is shared by every DataBaseManager instance: it holds the handle fetched by
     * whichever instance last called open() or a fetching method, and close(),
     * getDatabaseInstance() and the delete paths act on that handle.
     */
    public static SQLiteDatabase db;
    
    /**
     * Builds the create statement from the arguments, e.g. table_abrv "t_x", table_row
     * {"id","name","date"} and key 0 give "create table t_x(id integer primary key autoincrement,
     * name text, date text)". No database is opened here; a handle is only fetched later by open()
     * or a query method.
     */
    public DataBaseManager(Context c, String table_name, int db_version, String table_abrv, String [] table_row, int table_primary_key)
    {
        StringBuilder createTableStringBuilder = new StringBuilder("create table "+ table_abrv 
        		+ "(" + table_row[table_primary_key] + " integer primary key autoincrement");

    	    // Starts at index 1 whatever table_primary_key is, so index 0 is always left out of
    	    // the text columns and every later index becomes a text column.
    	    for (int i=1; i<table_row.length;i++)
    	    {
    	    	createTableStringBuilder.append(", ").append(table_row[i]).append(" text");
        }
        	createTableStringBuilder.append(")");

        context = c;
        
        // The empty-string concatenations turn table_name and the builder into plain Strings
        // before they are passed on.
        dbHelper = new DbHelper(context, "" + table_name, null, db_version, "" + createTableStringBuilder);
     }
    
    /**
     * Fetches a writable handle into the shared db and returns this so calls can be chained, e.g.
     * new DataBaseManager(...).open().
     */
    public DataBaseManager open() throws SQLException 
    {
     	db = dbHelper.getWritableDatabase();
         return this;
    }
    
    /**
     * Closes whatever handle the static db holds; if no instance has fetched one yet, db is still
     * null and this throws NullPointerException.
     */
    public void close() 
    {
    	db.close();
    }
    
    /**
     * Returns the shared static handle, which may belong to another instance or be null if nothing
     * has been opened.
     */
    public SQLiteDatabase getDatabaseInstance() 
    {
    	return db;
    }

    /**
     * Performs an insert, update or delete chosen by action and reports the outcome as strings:
     * error_msg ("OK" or the exception message), nbrData (the result number) and stringReq (a
     * readable trace of the request).
     */
    public HashMap<String, String> insertEntry(Context c, String action, String [] table_row, String [] data, String table_abrv, int nbrCol)
    {
        // -100 survives when action matches no case, and -200 marks a caught exception, so callers
        // can tell these from real results.
        long result = -100;
        HashMap<String, String> response = new HashMap<>();
        String erreur_msg = "OK";
        String requete = action+" "+table_abrv;
    	int i;
    	 
    	try 
    	{
    		ContentValues values = new ContentValues();
    		
            // Copies columns 1 to nbrCol-1 only, leaving out the key column at index 0; e.g.
            // table_row {"id","name"}, data {"", "Ana"} and nbrCol 2 give values {name=Ana} and
            // requete "insert t_x name=Ana; ". An nbrCol larger than either array throws inside
            // the try and ends as -200.
            for (i = 1; i<nbrCol; i++)
            {
            	values.put(table_row[i], data[i]);
            	// requete is only reported back in stringReq and is never executed.
            	requete += " "+table_row[i] +"="+ data[i] +"; ";
            }
    	 
    	    // The accepted actions are "insert", "update" and "delete", matched case-sensitively;
    	    // any other string leaves result at -100.
    	    switch (action) 
    	    {
    	        case "insert":
                    // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails
                    // without throwing.
                    db = dbHelper.getWritableDatabase();
                    //insert data
                    result = db.insert(table_abrv, null, values);
                    break;
                // The braces give this case its own scope, because the delete case below declares
                // another local named where in the same switch block.
                case "update": {
                        db = dbHelper.getWritableDatabase();
                        // Rows are matched on column 0 with data[0] bound to the placeholder;
                        // update returns the number of rows it changed.
                        String where = table_row[0] + " = ?";
                        //update row
                        result = db.update(table_abrv, values, where, new String[]{data[0]});

                        // Appends the clause followed directly by the value, e.g. table_row[0]
                        // "id" and data[0] "5" add " id = ?5".
                        requete += " " + where + data[0];
                    }
                    break;
                // Unlike the other two cases this one does not fetch a handle first, so it relies
                // on db having been set by an earlier open() or query; the values built above are
                // not used here.
                case "delete":
                    //delete row
                    String where = table_row[0] + "=?";
                    // delete returns the number of rows removed, so 0 means no row had that key.
                    result = db.delete(table_abrv, where, new String[]{data[0]});
                    break;
            }
    	
    	} 
    	catch (Exception e) 
    	{
    		// The message is shown to the user and also returned in error_msg, with nbrData set to
    		// -200.
    		erreur_msg = "" + e.getMessage();
             Toast.makeText(c, "" + erreur_msg, Toast.LENGTH_LONG).show();
             result = -200;
        }

    	response.put("error_msg", "" + erreur_msg);
    	response.put("nbrData", "" + result);
        response.put("stringReq", "" + requete);
    	
    	return response;
    }
    
    /**
     * Deletes rows whose column table_row[_id] equals data[_id] and reports error_msg, nbrData
     * (rows removed, or -200 after an exception) and stringReq.
     */
    public HashMap<String, String> deleteEntry(Context c,int _id, String [] table_row, String [] data, String table_abrv)
    {
    	long result = -100;
        String erreur_msg = "OK";
    	HashMap<String, String> response = new HashMap<>();
        //delete row
        String where = table_row[_id]+"=?";

    	 // The where string is built before the try, so an _id outside table_row throws straight
    	 // to the caller instead of becoming -200; inside, the shared db is used without fetching
    	 // a handle first.
    	 try 
    	 {
             result = db.delete(table_abrv, where, new String[]{data[_id]});
	    }
	    catch (Exception e)
	    {
	        erreur_msg = "" + e.getMessage();
	        Toast.makeText(c, "" + erreur_msg, Toast.LENGTH_LONG).show();
	        result = -200;
	    }
		 
	    response.put("error_msg", "" + erreur_msg);
	    response.put("nbrData", "" + result);
        // Reports the clause with its placeholder, not the bound value, e.g. "Delete FROM t_x
        // id=?".
        response.put("stringReq", "Delete FROM " + table_abrv + " " + where);

	    return response;
    }

    /**
     * Selects rows by a type-named pattern, where each data_col_key argument is an index into both
     * table_row (column name) and data (value to match). champ_tri, sens_tri and filtre_limit are
     * pasted into the SQL as given, e.g. "ORDER BY name", "DESC" and "LIMIT 0, 50". Returns rows
     * as column_rowIndex keys plus error_msg, nbrData (row count) and stringReq (readable query
     * text).
     */
    public HashMap<String, String> getEntry(String type, String []table_row, String data[], String table_abrv, int data_col_key0, int data_col_key, int data_col_key2, int data_col_key3, int data_col_key4, int data_col_key5, String champ_tri, String sens_tri, String filtre_limit, String tabColAffich)
    {
    	int txt_index = 0;
        String erreur_;
        String req_resp = "" ;
    	HashMap<String, String> response = new HashMap<>();
    	
            // An empty limit becomes the first 200 rows and an empty column list becomes every
            // column; a null for either throws here, outside the try.
            filtre_limit = (filtre_limit.equals(""))? "LIMIT 0, 200" : filtre_limit;
            tabColAffich = (tabColAffich.equals(""))? "*" : tabColAffich;

    	// Fetches a readable handle into the shared db, so a later close() from any instance
    	// closes this one.
    	db = dbHelper.getReadableDatabase();
    	Cursor cursor;
    	
    	// The default report text before the switch indexes table_row and data by data_col_key0
    	// for every type, "all" included, so that index must be valid in both arrays or the call
    	// ends in the catch with no rows.
    	try 
    	{
			// default query, kept when the type matches no case below
			req_resp = "select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key0]  +"=\""+data[data_col_key0]+"\" " + champ_tri + " " + sens_tri + " " + filtre_limit;

    		switch (type) 
    		{
	    		// No WHERE clause, so data is not bound and the whole table is read within the
	    		// limit.
	    		case "all":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " " + champ_tri + " " + sens_tri + " " + filtre_limit, null);

	    			req_resp = "select " +tabColAffich+ " from " + table_abrv + " " + champ_tri + " " + sens_tri + " " + filtre_limit;

	    			break;
	            // Binds data[data_col_key3] first and data[data_col_key2] second, matching the
	            // order of the two placeholders.
	            case "ByLabel":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key3]  +"=? AND "+table_row[data_col_key2]+" =? " + champ_tri + " " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key3], data[data_col_key2]});

	                // Each case's req_resp is a readable copy with the values quoted inline; only
	                // the rawQuery above is executed.
	                req_resp = "select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key3]  +"=\""+data[data_col_key3]+"\" AND "+table_row[data_col_key2]+" =\""+data[data_col_key2]+"\" " + champ_tri + " " + sens_tri + " " + filtre_limit;

	                break;
	            case "ByParentId":
	                cursor = db.rawQuery("select " + tabColAffich + " from " + table_abrv + " WHERE " + table_row[data_col_key3] + "=? " + champ_tri + " " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key3]});

	                req_resp = "select " + tabColAffich + " from " + table_abrv + " WHERE " + table_row[data_col_key3] + "=\"" + data[data_col_key3] + "\" " + champ_tri + " " + sens_tri + " " + filtre_limit;
	            	break;
	            case "ByOnLineId":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key]  +"=? " + champ_tri + " " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key]});

	                req_resp = "select " + tabColAffich + " from " + table_abrv + " WHERE " + table_row[data_col_key] + "=\"" + data[data_col_key] + "\" " + champ_tri + " " + sens_tri + " " + filtre_limit;
	                break;
	            case "ByLocalId":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key0]  +"=? " + champ_tri + " " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key0]});

	                req_resp = "select " + tabColAffich + " from " + table_abrv + " WHERE " + table_row[data_col_key0] + "=\"" + data[data_col_key0] + "\" " + champ_tri + " " + sens_tri + " " + filtre_limit;
	                break;
	            case "BySingleEntry":
	                cursor = db.rawQuery("select " + tabColAffich + " from " + table_abrv + " WHERE " + table_row[data_col_key4] + "=? " + champ_tri + " " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key4]});

	                req_resp = "select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key4]  +"=\""+data[data_col_key4]+"\" " + champ_tri + " " + sens_tri + " " + filtre_limit;
	                break;
	            // Always selects every column, whatever tabColAffich is, and wraps the value in %
	            // so it matches anywhere in the column, e.g. "ab" matches "cabd".
	            case "ByLabelLike":
	                cursor = db.rawQuery("select * from " + table_abrv + " WHERE " + table_row[data_col_key4] + " LIKE ? " + champ_tri + " " + sens_tri + " " + filtre_limit, new String[]{"%" + data[data_col_key4] + "%"});

	                req_resp = "select " + tabColAffich + " from " + table_abrv + " WHERE " + table_row[data_col_key4] + "LIKE '%" + data[data_col_key4] + "%' " + champ_tri + " " + sens_tri + " " + filtre_limit;
	                break;
	            case "ByDualEntry":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key4]  +"=? AND "+table_row[data_col_key5]+" =? " + champ_tri + " " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key4], data[data_col_key5]});

	                req_resp = "select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key4]  +"=\""+data[data_col_key4]+"\" AND "+table_row[data_col_key5]+" =\""+data[data_col_key5]+"\" " + champ_tri + " " + sens_tri + " " + filtre_limit;
	                break;
	            // This and the following multi-column cases leave champ_tri out of the SQL, so any
	            // ordering must come whole in sens_tri.
	            case "ByTrialEntry":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key2]  +"=? AND "+table_row[data_col_key3]+" =? AND "+table_row[data_col_key4]+" =? " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key2], data[data_col_key3], data[data_col_key4]});

	                req_resp = "select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key2]  +"=\""+data[data_col_key2]+"\" AND "+table_row[data_col_key3]+" =\""+data[data_col_key3]+"\" AND "+table_row[data_col_key4]+" =\""+data[data_col_key4]+"\" " + sens_tri + " " + filtre_limit;
	                break;
	            case "ByQuardEntry":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key2]  +"=? AND "+table_row[data_col_key3]+" =? AND "+table_row[data_col_key4]+" =? AND "+table_row[data_col_key5]+" =? " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key2], data[data_col_key3], data[data_col_key4], data[data_col_key5]});

	                req_resp = "select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key2]  +"=\""+data[data_col_key2]+"\" AND "+table_row[data_col_key3]+" =\""+data[data_col_key3]+"\" AND "+table_row[data_col_key4]+" =\""+data[data_col_key4]+"\" AND "+table_row[data_col_key5]+" =\""+data[data_col_key5]+"\" " + sens_tri + " " + filtre_limit;
	                break;
	            case "ByQuintEntry":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key]  +"=? AND "+table_row[data_col_key2]+" =? AND "+table_row[data_col_key3]+" =? AND "+table_row[data_col_key4]+" =? AND "+table_row[data_col_key5]+" =? " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key], data[data_col_key2], data[data_col_key3], data[data_col_key4], data[data_col_key5]});

	                req_resp = "select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key]  +"=\""+data[data_col_key]+"\" AND "+table_row[data_col_key2]+" =\""+data[data_col_key2]+"\" AND "+table_row[data_col_key3]+" =\""+data[data_col_key3]+"\" AND "+table_row[data_col_key4]+" =\""+data[data_col_key4]+"\" AND "+table_row[data_col_key5]+" =\""+data[data_col_key5]+"\" " + sens_tri + " " + filtre_limit;
	                break;
	            case "BySixEntry":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key0]  +"=? AND "+table_row[data_col_key]+" =? AND "+table_row[data_col_key2]+" =? AND "+table_row[data_col_key3]+" =? AND "+table_row[data_col_key4]+" =? AND "+table_row[data_col_key5]+" =? " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key0], data[data_col_key], data[data_col_key2], data[data_col_key3], data[data_col_key4], data[data_col_key5]});

	                req_resp = "select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key0]  +"=\""+data[data_col_key0]+"\" AND "+table_row[data_col_key]+" =\""+data[data_col_key]+"\" AND "+table_row[data_col_key2]+" =\""+data[data_col_key2]+"\" AND "+table_row[data_col_key3]+" =\""+data[data_col_key3]+"\" AND "+table_row[data_col_key4]+" =\""+data[data_col_key4]+"\" AND "+table_row[data_col_key5]+" =\""+data[data_col_key5]+"\" " + sens_tri + " " + filtre_limit;
	                break;
            	// Every element of data is bound as a candidate value, e.g. data {"a","b","c"}
            	// gives IN (?, ?, ?); req_resp is not rebuilt, so stringReq carries the text set
            	// before the switch.
            	case "ByArrayEntry":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key4]  +" IN (" + placeholders(data.length) + ") " + champ_tri + " " + sens_tri + " " + filtre_limit, data);

		            break;
	            case "ByNoarrayEntry":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key4]  +" NOT IN (" + placeholders(data.length) + ") " + champ_tri + " " + sens_tri + " " + filtre_limit, data);

		            break;
	            // The final placeholder receives the number data_col_key2 itself as text rather
	            // than an element of data, e.g. data_col_key2 5 binds "5" after all of data.
	            case "ByArrayEntryAndSingleEntry":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key4]  +" IN (" + placeholders(data.length) + ") AND "+ table_row[data_col_key3]  +" =? " + champ_tri + " " + sens_tri + " " + filtre_limit, withArgs(data, String.valueOf(data_col_key2)));

		            break;
	            // Runs the ByLocalId query, which also matches the report text set before the
	            // switch.
	            default:
	                // The ByLocalId query stays in use when the type matches no case.
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key0]  +"=? " + champ_tri + " " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key0]});
            }
    		
			// On an empty result the cursor is already after the last row, so neither branch below
			// reads anything and txt_index stays 0.
			cursor.moveToFirst();

			// Only the "*" form reads rows by table_row names; any explicit column list is taken
			// as a count query.
			if(tabColAffich.equals("*"))
			{

                while (!cursor.isAfterLast())
                {
					for (String aTable_row : table_row)
					{
						// Keys join column name and row number, e.g. two rows over {"id","name"}
						// give id_0, name_0, id_1, name_1.
						response.put(aTable_row + "_" + txt_index, cursor.getString(cursor.getColumnIndex(aTable_row)));
					}

	                cursor.moveToNext();
	                txt_index++;
	            }
			}
			else
			{
				// Reads only the first row's column aliased nbrData_count, so the column list must
				// contain such an alias, e.g. "count(*) AS nbrData_count". txt_index stays 0 here,
				// so nbrData is "0" and error_msg carries the no-result text even when a count was
				// read.
				if(!cursor.isAfterLast())
				{
					response.put("nbrData_count", cursor.getString(cursor.getColumnIndex("nbrData_count")));
				}
			}

			cursor.close();
			// Set after a successful run and reported only when no row was counted.
			erreur_ = "Pas de resultat trouvé";
    	}
		catch (Exception e)
		{
			// Both the status and the query text become the exception message; rows read before
			// the failure stay in the map.
			erreur_ = "" + e.getMessage();
			req_resp =  "" + e.getMessage();
		}
    	
    	// Any counted row makes the status "OK", even when the exception came after some rows had
    	// been read.
    	response.put("error_msg", "" + ((txt_index > 0) ? "OK" : erreur_));
    	response.put("nbrData", "" + txt_index);
        response.put("stringReq", "" + req_resp);

    	return response;
    }	

    /**
     * Same pattern scheme as getEntry with three more index arguments (data_col_key6 to
     * data_col_key8) for the seven-, eight- and nine-column matches; it has no array cases, so
     * those type names fall to the default.
     */
    public HashMap<String, String> getEntry_2(String type, String []table_row, String data[], String table_abrv, int data_col_key0, int data_col_key, int data_col_key2, int data_col_key3, int data_col_key4, int data_col_key5, int data_col_key6, int data_col_key7, int data_col_key8, String champ_tri, String sens_tri, String filtre_limit, String tabColAffich)
    {
    	int txt_index = 0;
        String req_resp = "";
        String erreur_;
        HashMap<String, String> response = new HashMap<>();

		filtre_limit = (filtre_limit.equals("") ? "LIMIT 0, 200" : filtre_limit);
		tabColAffich = (tabColAffich.equals("") ? "*" : tabColAffich);

    	db = dbHelper.getReadableDatabase();
    	Cursor cursor;
    	
    	try 
    	{
			// default query, kept when the type matches no case below
			req_resp = "select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key0]  +"=\""+data[data_col_key0]+"\" " + champ_tri + " " + sens_tri + " " + filtre_limit;

    		switch (type) 
    		{
    			case "all":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " " + champ_tri + " " + sens_tri + " " + filtre_limit, null);

	    			req_resp = "select " +tabColAffich+ " from " + table_abrv + " " + champ_tri + " " + sens_tri + " " + filtre_limit;

	    			break;
	            case "ByLabel":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key3]  +"=? AND "+table_row[data_col_key2]+" =? " + champ_tri + " " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key3], data[data_col_key2]});

	                req_resp = "select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key3]  +"=\""+data[data_col_key3]+"\" AND "+table_row[data_col_key2]+" =\""+data[data_col_key2]+"\" " + champ_tri + " " + sens_tri + " " + filtre_limit;
	                break;
	            case "ByParentId":
	                cursor = db.rawQuery("select " + tabColAffich + " from " + table_abrv + " WHERE " + table_row[data_col_key3] + "=? " + champ_tri + " " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key3]});

	                req_resp = "select " + tabColAffich + " from " + table_abrv + " WHERE " + table_row[data_col_key3] + "=\"" + data[data_col_key3] + "\" " + champ_tri + " " + sens_tri + " " + filtre_limit;
	                break;
	            case "ByOnLineId":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key]  +"=? " + champ_tri + " " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key]});

	                req_resp = "select " + tabColAffich + " from " + table_abrv + " WHERE " + table_row[data_col_key] + "=\"" + data[data_col_key] + "\" " + champ_tri + " " + sens_tri + " " + filtre_limit;
	                break;
	            case "ByLocalId":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key0]  +"=? " + champ_tri + " " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key0]});

	                req_resp = "select " + tabColAffich + " from " + table_abrv + " WHERE " + table_row[data_col_key0] + "=\"" + data[data_col_key0] + "\" " + champ_tri + " " + sens_tri + " " + filtre_limit;
	                break;
	            case "BySingleEntry":
	                cursor = db.rawQuery("select " + tabColAffich + " from " + table_abrv + " WHERE " + table_row[data_col_key4] + "=? " + champ_tri + " " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key4]});

	                req_resp = "select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key4]  +"=\""+data[data_col_key4]+"\" " + champ_tri + " " + sens_tri + " " + filtre_limit;
	                break;
	            case "ByLabelLike":
	                cursor = db.rawQuery("select * from " + table_abrv + " WHERE " + table_row[data_col_key4] + " LIKE ? " + champ_tri + " " + sens_tri + " " + filtre_limit, new String[]{"%" + data[data_col_key4] + "%"});

	                req_resp = "select " + tabColAffich + " from " + table_abrv + " WHERE " + table_row[data_col_key4] + "LIKE '%" + data[data_col_key4] + "%' " + champ_tri + " " + sens_tri + " " + filtre_limit;
	                break;
	            case "ByDualEntry":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key4]  +"=? AND "+table_row[data_col_key5]+" =? " + champ_tri + " " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key4], data[data_col_key5]});

	                req_resp = "select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key4]  +"=\""+data[data_col_key4]+"\" AND "+table_row[data_col_key5]+" =\""+data[data_col_key5]+"\" " + champ_tri + " " + sens_tri + " " + filtre_limit;
	                break;
	            case "ByTrialEntry":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key2]  +"=? AND "+table_row[data_col_key3]+" =? AND "+table_row[data_col_key4]+" =? " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key2], data[data_col_key3], data[data_col_key4]});

	                req_resp = "select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key2]  +"=\""+data[data_col_key2]+"\" AND "+table_row[data_col_key3]+" =\""+data[data_col_key3]+"\" AND "+table_row[data_col_key4]+" =\""+data[data_col_key4]+"\" " + sens_tri + " " + filtre_limit;
	                break;
	            case "ByQuardEntry":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key2]  +"=? AND "+table_row[data_col_key3]+" =? AND "+table_row[data_col_key4]+" =? AND "+table_row[data_col_key5]+" =? " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key2], data[data_col_key3], data[data_col_key4], data[data_col_key5]});

	                req_resp = "select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key2]  +"=\""+data[data_col_key2]+"\" AND "+table_row[data_col_key3]+" =\""+data[data_col_key3]+"\" AND "+table_row[data_col_key4]+" =\""+data[data_col_key4]+"\" AND "+table_row[data_col_key5]+" =\""+data[data_col_key5]+"\" " + sens_tri + " " + filtre_limit;
	                break;
	            case "ByQuintEntry":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key]  +"=? AND "+table_row[data_col_key2]+" =? AND "+table_row[data_col_key3]+" =? AND "+table_row[data_col_key4]+" =? AND "+table_row[data_col_key5]+" =? " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key], data[data_col_key2], data[data_col_key3], data[data_col_key4], data[data_col_key5]});

	                req_resp = "select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key]  +"=\""+data[data_col_key]+"\" AND "+table_row[data_col_key2]+" =\""+data[data_col_key2]+"\" AND "+table_row[data_col_key3]+" =\""+data[data_col_key3]+"\" AND "+table_row[data_col_key4]+" =\""+data[data_col_key4]+"\" AND "+table_row[data_col_key5]+" =\""+data[data_col_key5]+"\" " + sens_tri + " " + filtre_limit;
	                break;
	            // This case and the three after it do not rebuild req_resp, so stringReq keeps the
	            // ByLocalId text set before the switch.
	            case "BySixEntry":
	                cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key0]  +"=? AND "+table_row[data_col_key]+" =? AND "+table_row[data_col_key2]+" =? AND "+table_row[data_col_key3]+" =? AND "+table_row[data_col_key4]+" =? AND "+table_row[data_col_key5]+" =? " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key0], data[data_col_key], data[data_col_key2], data[data_col_key3], data[data_col_key4], data[data_col_key5]});
	                break;
				// Each wider case adds one more "column = ?" term joined by AND, binding values in
				// the same order as the index arguments, and like the other multi-column cases it
				// leaves champ_tri out.
				case "BySevenEntry":
					cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key0]  +"=? AND "+table_row[data_col_key]+" =? AND "+table_row[data_col_key2]+" =? AND "+table_row[data_col_key3]+" =? AND "+table_row[data_col_key4]+" =? AND "+table_row[data_col_key5]+" =? AND "+table_row[data_col_key6]+" =? " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key0], data[data_col_key], data[data_col_key2], data[data_col_key3], data[data_col_key4], data[data_col_key5], data[data_col_key6]});
					break;
				case "ByEightEntry":
					cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key0]  +"=? AND "+table_row[data_col_key]+" =? AND "+table_row[data_col_key2]+" =? AND "+table_row[data_col_key3]+" =? AND "+table_row[data_col_key4]+" =? AND "+table_row[data_col_key5]+" =? AND "+table_row[data_col_key6]+" =? AND "+table_row[data_col_key7]+" =? " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key0], data[data_col_key], data[data_col_key2], data[data_col_key3], data[data_col_key4], data[data_col_key5], data[data_col_key6], data[data_col_key7]});
					break;
				case "ByNineEntry":
					cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key0]  +"=? AND "+table_row[data_col_key]+" =? AND "+table_row[data_col_key2]+" =? AND "+table_row[data_col_key3]+" =? AND "+table_row[data_col_key4]+" =? AND "+table_row[data_col_key5]+" =? AND "+table_row[data_col_key6]+" =? AND "+table_row[data_col_key7]+" =? AND "+table_row[data_col_key8]+" =? " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key0], data[data_col_key], data[data_col_key2], data[data_col_key3], data[data_col_key4], data[data_col_key5], data[data_col_key6], data[data_col_key7], data[data_col_key8]});
					break;
				default:
					cursor = db.rawQuery("select " +tabColAffich+ " from " + table_abrv + " WHERE "+ table_row[data_col_key0]  +"=? " + champ_tri + " " + sens_tri + " " + filtre_limit, new String[]{data[data_col_key0]});
				}
  		
			cursor.moveToFirst();

			if(tabColAffich.equals("*"))
			{
				while (!cursor.isAfterLast())
				{
					for (String aTable_row : table_row)
					{
						response.put(aTable_row + "_" + txt_index, cursor.getString(cursor.getColumnIndex(aTable_row)));
					}

                    cursor.moveToNext();
                    txt_index++;
                }
            }
			else
			{
				if(!cursor.isAfterLast())
				{
					response.put("nbrData_count", cursor.getString(cursor.getColumnIndex("nbrData_count")));
				}
			}

    		cursor.close();

			erreur_ = "Pas de resultat trouvé";
    	}
    	catch (Exception e) 
    	{
    		erreur_ = "" + e.getMessage();
			req_resp =  "" + e.getMessage();
    	}
    	
    	// Unlike getEntry, the status is never replaced by "OK": a successful run reports the
    	// no-result text, so callers must judge success by nbrData.
    	response.put("error_msg", "" + erreur_);
    	response.put("nbrData", "" + txt_index);
        response.put("stringReq", "" + req_resp);
    	
    	return response;
    }	

    /**
     * Runs the given SQL with the given values bound to its ? in order. The caller owns the
     * returned cursor and must close it.
     */
    public Cursor getEntryByStringReq(String stringReq, String... args) 
    {
    	// Stores the readable handle in the shared db like the other query methods.
    	db = dbHelper.getReadableDatabase();
    	
    	return db.rawQuery(""+stringReq, args);
    }

    
    /**
     * Array-based selects that always return every column: data supplies the IN list for column
     * table_row[data_col_key3], and data_string and data_string2 supply extra single-value
     * matches. The result holds column_rowIndex keys and nbrData only, with no error_msg or
     * stringReq.
     */
    public HashMap<String, String> getEntry_array(String type, String []table_row, String data[], String table_abrv, String data_string, String data_string2, int data_col_key, int data_col_key2, int data_col_key3, int data_col_key4, String champ_tri, String sens_tri, String filtre_limit)
    {
    	int txt_index = 0;
    	HashMap<String, String> response = new HashMap<>();

            // Only the limit gets a default; the column list is fixed to *.
            filtre_limit = (filtre_limit.equals("")) ? "LIMIT 0, 200" : filtre_limit;

    	db = dbHelper.getReadableDatabase();
    	Cursor cursor;
    	
    	try 
    	{
    		switch (type) 
    		{
            	case "ByArrayEntry":
	                cursor = db.rawQuery("select * from " + table_abrv + " WHERE "+ table_row[data_col_key3]  +" IN (" + placeholders(data.length) + ") " + champ_tri + " " + sens_tri + " " + filtre_limit, data);

		            break;
	            case "ByNoarrayEntry":
	                cursor = db.rawQuery("select * from " + table_abrv + " WHERE "+ table_row[data_col_key3]  +" NOT IN (" + placeholders(data.length) + ") " + champ_tri + " " + sens_tri + " " + filtre_limit, data);

		            break;
	            case "ByArrayEntryAndSingleEntry":
	                // withArgs puts data_string after the IN values, matching placeholder order,
	                // e.g. data {"a","b"} and "x" bind {"a","b","x"} to IN (?, ?) AND col = ?.
	                cursor = db.rawQuery("select * from " + table_abrv + " WHERE "+ table_row[data_col_key3]  +" IN (" + placeholders(data.length) + ") AND "+ table_row[data_col_key2]  +" =? " + champ_tri + " " + sens_tri + " " + filtre_limit, withArgs(data, data_string));

		            break;
	            // Binds data_string to column table_row[data_col_key2] and data_string2 to
	            // table_row[data_col_key4], after all of data.
	            case "ByArrayEntryAndDualEntry":
	                cursor = db.rawQuery("select * from " + table_abrv + " WHERE "+ table_row[data_col_key3]  +" IN (" + placeholders(data.length) + ") AND "+ table_row[data_col_key2]  +" =? AND "+ table_row[data_col_key4]  +" =? " + champ_tri + " " + sens_tri + " " + filtre_limit, withArgs(data, data_string, data_string2));

		            break;
	            // The whole table within the limit, so an unknown type does not fail but returns
	            // every row.
	            default:
	                // the whole table, when the type matches no case
	                cursor = db.rawQuery("select * from " + table_abrv + " " + champ_tri + " " + sens_tri + " " + filtre_limit, null);
            }
    		cursor.moveToFirst();
    		
    		// Every name in table_row is read from each row, so each must exist as a column in the
    		// result.
    		while (!cursor.isAfterLast()) 
    		{
                	for (int i=0; i<table_row.length;i++)
                	{
                		response.put(table_row[i]+"_"+txt_index,cursor.getString(cursor.getColumnIndex(table_row[i])));
                    }
                	cursor.moveToNext();
                	txt_index++;
            }
    		cursor.close();
    	} 
    	catch (Exception e) 
    	{
    		// Errors are only shown as a toast through the stored context; the caller sees just
    		// the rows read so far in nbrData.
    		String erreur_msg = "" + e.getMessage();

            Toast.makeText(context, erreur_msg, Toast.LENGTH_LONG).show();
    	}
    	
    	response.put("nbrData", "" + txt_index);
    	
    	return response;
    }
    
    /**
     * Builds the placeholder list for an IN clause, e.g. 3 gives "?, ?, ?" and 0 gives an empty
     * string; a negative count throws NegativeArraySizeException.
     */
    private static String placeholders(int count)
    {
        String[] marks = new String[count];
        Arrays.fill(marks, "?");
        return TextUtils.join(", ", marks);
    }

    /**
     * Returns a new array of values followed by extra, e.g. {"a","b"} plus "x" gives
     * {"a","b","x"}; values come first because the IN placeholders precede the extra ones in every
     * query that uses this.
     */
    private static String[] withArgs(String[] values, String... extra)
    {
        String[] args = Arrays.copyOf(values, values.length + extra.length);
        System.arraycopy(extra, 0, args, values.length, extra.length);
        return args;
    }

    /**
     * Returns true when at least one row matches, and false on no match or on any exception.
     */
    public Boolean estAbonne(String abonDateFin){

        db = dbHelper.getReadableDatabase();
        Cursor curTemp ;
        Boolean rvAbon = false;

        try
        {
            // Binds the argument to column 3 of AppConfig.ABONNEMENT_TABLE_ROW and keeps rows
            // whose column 7 is not earlier than datetime(), which yields "YYYY-MM-DD HH:MM:SS"
            // text, so the comparison follows date order only when stored values share that form.
            String abonRequete = "select * from t_abonnement_mise_niveau where "+AppConfig.ABONNEMENT_TABLE_ROW[3]+"=?"
                    + " AND "+AppConfig.ABONNEMENT_TABLE_ROW[7]+" >= datetime('now', 'utc')";
            curTemp = db.rawQuery(abonRequete, new String[]{"" + abonDateFin});
            // Only the row count is needed, so the cursor is closed without reading any row.
            rvAbon = curTemp.getCount() >= 1;
            curTemp.close();
        }
        catch(Exception ex)
        {
            // The failure is only shown to the user; rvAbon keeps false.
            Toast.makeText(context, "Erreur de recupération en local ! Abonnement", Toast.LENGTH_LONG).show();
            String abonExEmessage = ""+ex.getMessage();
        }

        return rvAbon;
    }
    
}
