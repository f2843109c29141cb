package com.meldaza;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The SDK's ad store: ads by show form and image url, with a count of image downloads. */
public class AdRepository extends SQLiteOpenHelper {
	static final String DB_NAME = "wi_ads.db";

	public AdRepository(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE ads (_id INTEGER PRIMARY KEY AUTOINCREMENT, show_form INTEGER,"
				+ " ad_id TEXT, image_url TEXT, count INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void deleteByShowForm(int showForm) {
		synchronized (AdRepository.class) {
			SQLiteDatabase db = getWritableDatabase();
			db.delete("ads", "show_form = ?", new String[] { String.valueOf(showForm) });
			db.close();
		}
	}

	public void updateCount(String url) {
		synchronized (AdRepository.class) {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL("UPDATE ads SET count = count + 1 WHERE image_url = ?", new Object[] { url });
			db.close();
		}
	}
}
