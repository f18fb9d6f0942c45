package com.cyreto.libs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a database that ships in the assets. The first open copies assets/name to path + name;
 * later opens use that copy, so changes made to it are kept. The version is taken for callers
 * that pass it; the shipped file is opened as it is.
 */
public class DBAdapter {

	Context ctx;
	String name;
	String path;
	SQLiteDatabase db;

	public DBAdapter(Context ctx, String name, int version, String path) {
		this.ctx = ctx;
		this.name = name;
		this.path = path;
	}

	public boolean isOpened() {
		return db != null && db.isOpen();
	}

	public void open() {
		File file = new File(path + name);
		if (!file.exists()) {
			copyFromAssets(file);
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	private void copyFromAssets(File file) {
		file.getParentFile().mkdirs();
		try {
			InputStream in = ctx.getAssets().open(name);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			file.delete();
			throw new RuntimeException("Cannot copy the database " + name, e);
		}
	}

	public void close() {
		db.close();
	}

	public Cursor selectAll(String table) {
		return db.query(table, null, null, null, null, null, null);
	}

	public Cursor selectAllWhere(String table, String column, String value) {
		return db.query(table, null, column + " = ?", new String[] { value },
				null, null, null);
	}

	public int updateValuesInTable(String table, ContentValues values,
			String column, String[] args) {
		return db.update(table, values, column + " = ?", args);
	}
}
