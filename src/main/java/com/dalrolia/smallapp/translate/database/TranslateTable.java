/*
 * Defines the columns of the translation history table and offers static queries, inserts and
 * deletes on it, each opening the database through TranslateDbHelper. The schema map pairs each
 * column name with its SQL type, and TranslateDbHelper builds the table from it, so the columns
 * array and the schema must stay in step.
 */
package com.dalrolia.smallapp.translate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TranslateTable{

	/**
	 * Index order matters: code below refers to columns by index, such as 0 for the id and 5 for
	 * the time used in sorting and storing.
	 */
	public static final String[] columns = new String[7];			
	
	public static final android.support.v4.util.ArrayMap schema = new android.support.v4.util.ArrayMap();
	
	static{
		columns[0] = "_id";
		columns[1] = "sourceLang";
		columns[2] = "targetLang";
		columns[3] = "source";		
		columns[4] = "target";	
		columns[5] = "addtime";
		columns[6] = "engine";
		
		schema.put(columns[0], "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL");
		schema.put(columns[1], "TEXT");
		schema.put(columns[2], "TEXT");
		schema.put(columns[3], "TEXT");
		schema.put(columns[4], "TEXT");		
		schema.put(columns[5], "DATETIME");
		schema.put(columns[6], "TEXT");
	}
	
	public static Cursor queryAll(Context context){
		return queryRows(context, null, null);
	}
			
	/**
	 * Rows come newest first by addtime; selection and selectionArgs go straight into the query,
	 * and null for both returns every row.
	 */
	public static Cursor queryRows( Context context, String selection, String[] selectionArgs){
		SQLiteDatabase db = TranslateDbHelper.openReadable(context);
		      
		// run query
		return db.query(
			"TRANSLATE_RES", //table
			columns, //columns
			selection, //selection
			selectionArgs, //selectionArgs
			null, //groupBy
			null, //having                 
			columns[5] + " DESC" // order by desc
		); //return cursor 
	}
				
	public static long insertRow(Context context, String sourceLang, String targetLang, String source, String target, long addtime, String engine){
		SQLiteDatabase db = TranslateDbHelper.openWritable(context);		
		return db.insert("TRANSLATE_RES", null, buildValues(sourceLang, targetLang, source, target, addtime, engine));	
	}	
	
	public static long insertValues(Context context, ContentValues values){
		SQLiteDatabase db = TranslateDbHelper.openWritable(context);		
		return db.insert("TRANSLATE_RES", null, values);	
	}	
		
	/**
	 * _id is left out so SQLite assigns it, and addtime is stored as the given long.
	 */
	public static ContentValues buildValues(String sourceLang, String targetLang, String source, String target, long addtime, String engine){
		ContentValues values = new ContentValues();
		values.put(columns[1], sourceLang);
		values.put(columns[2], targetLang);
		values.put(columns[3], source);
		values.put(columns[4], target);
		values.put(columns[5], addtime);		
		values.put(columns[6], engine);		
		return values;
	}		
	
	/**
	 * The id is bound as a string argument in the where clause; an id that matches no row deletes
	 * nothing.
	 */
	public static void deleteById(Context context, long id){
		SQLiteDatabase db = TranslateDbHelper.openWritable(context);		
		db.delete("TRANSLATE_RES", 
				columns[0]+" = ?", 
				new String[]{String.valueOf(id)});
	}
	
	public static void deleteAll(Context context){
		SQLiteDatabase db = TranslateDbHelper.openWritable(context);		
		db.delete("TRANSLATE_RES", null, null);
	}	
			
}
