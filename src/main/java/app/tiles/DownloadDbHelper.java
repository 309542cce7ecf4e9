/*
 * Opens a version-1 SQLite database whose single table records, for each path and thread id, a
 * download length.
 */
package app.tiles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {

	public DownloadDbHelper(Context context) {
		// onUpgrade runs only when this version exceeds the stored one.
		super(context, "jdwakengd.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created.
		db.execSQL("create table jdwakengd(_id integer primary key autoincrement,path text,threadid integer,downloadlength integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
