/*
 * Opens the translation history database and creates its single table from the column schema in
 * TranslateTable. openReadable and openWritable build a new helper on each call. onCreate turns
 * each schema entry into a name and type pair, and upgrades and downgrades both rerun creation,
 * which only adds tables that are missing.
 */
package com.dalrolia.smallapp.translate.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;
import java.util.Map.Entry;

public class TranslateDbHelper extends SQLiteOpenHelper{
	
	protected TranslateDbHelper(Context context) {
		super(context, "translate_db", null, 1);
	}
	
	public static SQLiteDatabase openReadable(Context context){
		return new TranslateDbHelper(context).getReadableDatabase();
	}
	
	public static SQLiteDatabase openWritable(Context context){
		return new TranslateDbHelper(context).getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		android.support.v4.util.ArrayMap tables = new android.support.v4.util.ArrayMap();
		// remember here that it should match with all the schemas in used. 
		tables.put("TRANSLATE_RES", buildColumns(TranslateTable.schema, true));

		Iterator<Entry<String, String>> entryIterator = tables.entrySet().iterator();
		Entry<String, String> entry; 
		while(entryIterator.hasNext()){
			entry = entryIterator.next();
			db.execSQL("CREATE TABLE IF NOT EXISTS "+ entry.getKey() + "("+ entry.getValue() + ")");						
		}
	}

	
	/**
	 * Example: entries _id with INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL and sourceLang with
	 * TEXT give "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,sourceLang TEXT", or
	 * "_id,sourceLang" without types. An empty schema throws, because lastIndexOf returns -1.
	 */
	private String buildColumns(android.support.v4.util.ArrayMap schema, boolean withType){
		Iterator<Entry<String, String>> entryIterator = schema.entrySet().iterator();
		Entry<String, String> entry;
		StringBuilder sb = new StringBuilder();
		while (entryIterator.hasNext()) {		
			entry = entryIterator.next();
			sb.append(entry.getKey());
			if(withType){
				sb.append(" ").append(entry.getValue());		
			}
			sb.append(",");
		}
		sb.deleteCharAt(sb.lastIndexOf(","));		
		return sb.toString(); 		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// for now just create any missing tables
		onCreate(db);
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}
	
}
