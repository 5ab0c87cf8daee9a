/*
 * Keeps user names and passwords in one SQLite table, USERINFO, in MyDBName.db at schema version
 * 1, keyed by user name. The constructor opens a writable database at once, which makes
 * SQLiteOpenHelper run onCreate to build the table on first use. onUpgrade drops the table with
 * every stored row and rebuilds it empty. The remaining methods insert, look up, update, delete,
 * list and count rows, each getting the database from the helper.
 */
package com.example.myremotekeypad.napcoss.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.myremotekeypad.napco.UserInformationDTO;

import java.util.HashMap;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper {


	/**
	 * These must match the column names written literally in onCreate's SQL, since
	 * getAllUserCredential looks columns up by them.
	 */
	public static final String CONTACTS_COLUMN_USERNAME = "USERNAME";
	public static final String CONTACTS_COLUMN_PASSWORD = "PASSWORD";

	public static final String CONTACTS_TABLE_NAME = "USERINFO";
	public static final String DATABASE_NAME = "MyDBName.db";
	private SQLiteDatabase db;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME , null, 1);
		// Opening here creates the file and runs onCreate on first launch, so the table exists
		// before any query; a database that cannot be opened makes the constructor throw.
		db = this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table USERINFO "
				+ "(USERNAME varchar primary key, PASSWORD varchar)");
		Log.i("DBHelper", "DATAbase has been created.......");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS USERINFO");
		onCreate(db);
	}


	public boolean insertUserCredential(String userName, String password) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("USERNAME", userName);
		contentValues.put("PASSWORD", password);
		
		// SQLiteDatabase.insert returns -1 on failure, so this returns false for a user name
		// already stored, since USERNAME is the primary key.
		return db.insert("USERINFO", null, contentValues) != -1;		
		
				
	}
	
	
	/**
	 * The cursor is returned open and positioned before the first row; the caller must close it.
	 */
	public Cursor getUserCredential(String userName){
		
		SQLiteDatabase db = this.getReadableDatabase();
		// A null name matches no row, as a bound null would not be accepted
		Cursor res = userName == null
				? db.rawQuery( "select * from USERINFO where USERNAME=null", null )
				: db.rawQuery( "select * from USERINFO where USERNAME=?", new String[] { userName } );
		return res;
	
	}
	
	/**
	 * Returns true whatever update reports, including when no row has that name; USERNAME is
	 * written with the same value it is matched on, so the key stays unchanged.
	 */
	public boolean updateUserCredential(String userName, String password){
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("USERNAME", userName);
		contentValues.put("PASSWORD", password);
		
		db.update("USERINFO", contentValues, "USERNAME = ? ", new String[] { userName } );
		
		return true;	
	}
	
	/**
	 * Returns the number of rows deleted, which is 0 or 1 because USERNAME is the primary key.
	 */
	public Integer deleteUserCredential(String userName){
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		return db.delete("USERINFO", "USERNAME = ? ", new String[] { userName });
	}
	
	
	/**
	 * Walks every row into a map keyed by user name. On an empty table, moveToFirst leaves the
	 * cursor after the last row, so the loop is skipped and an empty map is returned. Primary-key
	 * uniqueness means no entry overwrites another.
	 */
	public Map<String, UserInformationDTO> getAllUserCredential() {
		
	    HashMap<String, UserInformationDTO> array_map = new HashMap<String, UserInformationDTO>();
	  
	    SQLiteDatabase db = this.getReadableDatabase();
	    
	    Cursor res =  db.rawQuery( "select * from USERINFO", null );
	    res.moveToFirst();
	  
	    while(res.isAfterLast() == false){
	    	
	    	UserInformationDTO userInfo = new UserInformationDTO();
	    	
	    	userInfo.setUserName(res.getString(res.getColumnIndex(CONTACTS_COLUMN_USERNAME)));
	    	userInfo.setPassword(res.getString(res.getColumnIndex(CONTACTS_COLUMN_PASSWORD)));
	    	
	        array_map.put(res.getString(res.getColumnIndex(CONTACTS_COLUMN_USERNAME)),userInfo);
	        res.moveToNext();
	    }
	    res.close();
	    
	    return array_map;
	}


	/**
	 * queryNumEntries returns a long count, which is narrowed to int here.
	 */
	public int numberOfRows(){
		SQLiteDatabase db = this.getReadableDatabase();
		int numRows = (int) DatabaseUtils.queryNumEntries(db, CONTACTS_TABLE_NAME);
		return numRows;
	}

}
