package com.G6;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

public class DB extends SQLiteOpenHelper {
	private static String DB_PATH = "/data/data/com.G6/databases/";	 
	private static String DB_NAME = "g6";
	private static final int DATABASE_VERSION = 130410;	
	private SQLiteDatabase mDatabase; 
	public static final String FIELD_id = "_id";
	public static final String FIELD_WORD = "Character";	
	public static final String FIELD_CODE = "Code";
	private final Context ctx;
	private int exactEnd = 0;
	private int rdbExactEnd = 0;
	private LinkedList<String> result = null;
	public DB(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.ctx = context;	 
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		try {
			createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}	 
		try {	 
			openDataBase();	 
		}catch(SQLException sqle){	 
			throw sqle;	 
		}	 
	}	 
	
	/** 
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */	 
	public void createDataBase() throws IOException{	 
		boolean dbExist = checkDataBase();	 
		if(dbExist){	 
	     //do nothing - database already exist	 
		}else{	 
		//By calling this method and empty database will be created into the default system path	 
		   //of your application so we are gonna be able to overwrite that database with our database.	 
			this.getReadableDatabase();	 
			try {	 
				copyDataBase();	
			} catch (IOException e) {	 
				throw new Error("Error copying database");	 
			}	 
		}
		// Closes the helper connection opened above; openDataBase in the constructor then opens
		// its own read-only handle.
		close();
	}
	
	/** 
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */	 
	private boolean checkDataBase(){
		
		SQLiteDatabase checkDB = null;	 
		boolean dbExists = true;	 
		String myPath = DB_PATH + DB_NAME;	 
	 		
		try{//cross check to see if it's the version
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);	 
			// A stored database whose user version differs from DATABASE_VERSION is deleted so
			// that the bundled copy replaces it; bump DATABASE_VERSION whenever the raw resource
			// changes.
			if(checkDB.getVersion() != DATABASE_VERSION){
				removeDB(checkDB);
				checkDB.close();
				dbExists = false;
			}else{
				checkDB.close();
			}
		}catch(SQLiteException e){	 
			dbExists = false;
			if(checkDB != null) checkDB.close();
		}	 
		return dbExists;
	}
	
	/** 
	 * Copies the database from the raw resource to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring byte stream.
	 * */	 
	private void copyDataBase() throws IOException{
		InputStream myInput = ctx.getResources().openRawResource(R.raw.g6);	 
		String outFileName = DB_PATH + DB_NAME;	 
		OutputStream myOutput = new FileOutputStream(outFileName);	 
		byte[] buffer = new byte[1024];	 
		int length;	 
		while ((length = myInput.read(buffer)) > 0){	 
			myOutput.write(buffer, 0, length);	 
		}
		myOutput.flush();	 
		myOutput.close();	 
		myInput.close();
	}	 
	
	/** 
	 * Open the database, so we can query it
	 * @throws SQLException
	 */	 
	public void openDataBase() throws SQLException{
		Log.d("Check"," openDataBase()");
		String myPath = DB_PATH + DB_NAME;	 
		mDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public synchronized void close() {
	    Log.d("Check"," close()");
	    if(mDatabase != null)
		    mDatabase.close();
	    super.close();
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	public void UpdateFrequency(String table, String word){
		if(mDatabase != null && mDatabase.isOpen()) mDatabase.close();
		mDatabase = this.getWritableDatabase(); //Open write
		// Frequency is capped at the largest signed 64-bit value, so repeated picks cannot
		// overflow. The table name is joined into the SQL, so it must come from the fixed set of
		// table names used here.
		mDatabase.execSQL("UPDATE "+table+" Set Frequency=(MIN(Frequency + 1, 9223372036854775807)) WHERE Character=?", new Object[] { word });
		if(table == "RSDB")
			mDatabase.execSQL("UPDATE G6F Set Frequency=(MIN(Frequency + 1, 9223372036854775807)) WHERE Character=?", new Object[] { word });
	}
	
	public void UpdateADBFrequency(String table, String code, String match){	
		if(match.length() == 1){
			if(mDatabase != null && mDatabase.isOpen()) mDatabase.close();
			mDatabase = this.getWritableDatabase(); //Open write
			// Shifts the three most recent matches: Word0 moves to Word1, Word1 to Word2, the old
			// Word2 is dropped. Only single-character matches are recorded.
			mDatabase.execSQL("UPDATE " + table + " SET Word2=Word1, Word1=Word0" + ", Word0=? WHERE Code=?", new Object[] { match, code });
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	    File dbFile = new File(DB_PATH + DB_NAME);
	    if(dbFile.exists()) dbFile.delete();
	}

	public void removeDB(SQLiteDatabase db){
	    File dbFile = new File(DB_PATH + DB_NAME);
	    if(dbFile.exists()) dbFile.delete();
	}

    public LinkedList<String> getList(String inputCode, String table, int start, int max){
		result = new LinkedList<String>();
		String code = "";
		if(start == 0){
			if(table == "RDB" || table == "RDBSC")
				rdbExactEnd = 0;
			else exactEnd = 0;
		}
		if(mDatabase != null && mDatabase.isOpen()) mDatabase.close();
		mDatabase = this.getReadableDatabase();
		Cursor cursor = null;
		
	    try{
	    	if(table == "ADB" || table == "ADBSC"){
		        String sql = "SELECT * FROM " + table + " WHERE Code =? ";
		        cursor = mDatabase.rawQuery(sql, new String[] { inputCode });
		        
		        if(cursor.moveToFirst()){
		            // Reads columns Word0 to Word62, skipping duplicates. An empty slot only ends
		            // the scan past Word2, because the first three recent-match slots may be empty
		            // while later columns still hold words.
		            for(int i = 0; i < 63; i++){ //Word0,Word1,Word2,...
		            	String w;
		                String word = "Word" + i;
		                w = cursor.getString(cursor.getColumnIndex(word));
		                if(w != null){
		                	if(!result.contains(w)){
		                		result.add(w);
		                	}
		                }else{
		                	if(i > 2) break;
		                }
		            }	            
		        }
		        cursor.close();
	    	}else{
	    		// Builds one equality per position on columns Code0, Code1 and so on. A '*'
	    		// matches any single value at position 0 and is left out everywhere else.
	    		if(inputCode.charAt(0) == '*'){
	    			code += "Code0 like '_'";
	    		}else code += "Code0=" + "'" + inputCode.charAt(0) + "'" ;
		 		        	
		        int i;
		        for(i=1; i<inputCode.length(); i++)
		        {
		            if(inputCode.charAt(i) != '*'){
		                code += " AND Code" + i + "='" + inputCode.charAt(i) + "'";
		            }
		        }		        
		        
		        boolean longCode = false;
            	// Long enough codes skip the two-phase search below and run one plain query on the
            	// full prefix.
            	if(table == "G6" && inputCode.length() >= 6 
            	|| table == "G6SC" && inputCode.length() >= 6 
            	|| table == "G6F" && inputCode.length() >= 30
            	|| table == "G6FSC" && inputCode.length() >= 30
            	|| (table == "RDB" || table == "RDBSC" || table=="RSDB"||  table=="RSDBSC") && inputCode.length() >= 20){
            		longCode = true;
            	}
                if(!longCode){
                	// Basic strokes are looked up in the full table
                	if((table == "RSDB" || table == "RSDBSC") && (inputCode.charAt(0) == '\u4e00'
                			|| inputCode.charAt(0) == '\u4e28' || inputCode.charAt(0) == '\u4e3f'
                			|| inputCode.charAt(0) == '\u4e36' || inputCode.charAt(0) == '\u30d5')){
                		if(table == "RSDB")
                			table = "G6F";
                		else table = "G6FSC";
                	}
    		        // i now equals the code length. The first query takes words whose code ends
    		        // exactly there; the second takes longer codes with the same prefix.
    		        String nullEntryNumber = "(Code" +i+ " IS NULL) AND ";
					String notNullEntryNumber = "Code" + i + " IS NOT NULL AND ";
    		        
    		        String selQuery1 = "SELECT DISTINCT "+FIELD_WORD+" FROM "+table+" "+ "WHERE " + nullEntryNumber + code + " ORDER BY "+"Frequency DESC, "+FIELD_id+" LIMIT " + start + ", " + max;
    		        cursor = mDatabase.rawQuery(selQuery1, null);
    		        
    		        if(cursor.moveToFirst()){
    		            do {
    		            		result.add(cursor.getString(cursor.getColumnIndex(FIELD_WORD)));
    		            } while (cursor.moveToNext());
    		        }
    		        cursor.close();	 
		        	// The second query only fills the rest of the page, up to max results in
		        	// total.
		        	int dMax = max - result.size();
		        	String selQuery2;
		        	if(table == "RDB" || table == "RDBSC"){
		        		// Where the exact-length words end (a page without any keeps the count of
		        		// the page before it, as pages overlap), so start - exactEnd offsets the
		        		// second query past prefix matches that were already shown. The two
		        		// counters keep RDB paging separate from the other tables and are reset
		        		// when start is 0.
		        		if(!result.isEmpty()) rdbExactEnd = start + result.size();
		        		selQuery2 = "SELECT DISTINCT "+FIELD_WORD+" FROM "+table+" "+ "WHERE " + notNullEntryNumber + code + " ORDER BY "+"Frequency DESC, "+FIELD_id+" LIMIT "+ (start-rdbExactEnd) + ", " + dMax;
		        	}
		        	else{
		        		if(!result.isEmpty()) exactEnd = start + result.size();
		        		selQuery2 = "SELECT DISTINCT "+FIELD_WORD+" FROM "+table+" "+ "WHERE " + notNullEntryNumber + code + " ORDER BY "+"Frequency DESC, "+FIELD_id+" LIMIT "+ (start-exactEnd) + ", " + dMax;
		        	}
		        	cursor = mDatabase.rawQuery(selQuery2, null);
    		        
    		        if(cursor.moveToFirst()){
    		            do {
    		            	result.add(cursor.getString(cursor.getColumnIndex(FIELD_WORD)));
    		            } while (cursor.moveToNext());
    		        }
    		        cursor.close();	 
                }else{
                	String sql = "SELECT DISTINCT "+FIELD_WORD+" FROM "+table+" WHERE "+code+" ORDER BY "+"Frequency DESC, "+FIELD_id+" LIMIT " + start + ", " + max;
			        cursor = mDatabase.rawQuery(sql, null );
		            
			        if(cursor.moveToFirst()){
			            do {
			            	result.add(cursor.getString(cursor.getColumnIndex(FIELD_WORD)));
			            }while (cursor.moveToNext());
			        }
			        cursor.close();	
                }	
	    	}
	    }catch(Exception e){
            // On any query error the partial result is still returned, after the stack trace is
            // printed.
            mDatabase.close();
            e.printStackTrace();
        }
	    
        mDatabase.close();
        return result;
	}
}
