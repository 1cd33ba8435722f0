package com.brineria.states.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brineria.states.obj.StateObj;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The 50 states, loaded from assets/states.txt (name|filename|capital|bird|flower|nickname) when
 * the database is first made. Every query returns the columns of COLUMNS, in that order.
 */
public class StatesDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "states.db";
	private static final int DATABASE_VERSION = 1;
	private static final String DATA_FILE = "states.txt";
	private static final String COLUMNS = "_id, name, filename, capital, bird, flower, nickname";

	private final Context context;
	private SQLiteDatabase mDb;

	public StatesDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE states (_id INTEGER PRIMARY KEY, name TEXT, filename TEXT, "
				+ "capital TEXT, bird TEXT, flower TEXT, nickname TEXT)");
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				db.execSQL("INSERT INTO states (name, filename, capital, bird, flower, nickname) VALUES (?, ?, ?, ?, ?, ?)",
						line.split("\\|"));
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("cannot read " + DATA_FILE, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS states");
		onCreate(db);
	}

	public StatesDatabase open() {
		mDb = getWritableDatabase();
		return this;
	}

	/**
	 * num different states in random order.
	 */
	public Cursor getAnswerSet(int num, char cat) {
		return mDb.rawQuery("SELECT " + COLUMNS + " FROM states ORDER BY RANDOM() LIMIT ?", new String[] { "" + num });
	}

	public Cursor getState(int id) {
		return mDb.rawQuery("SELECT " + COLUMNS + " FROM states WHERE _id = ?", new String[] { "" + id });
	}

	/**
	 * Three other states in random order, whose values in the category's column differ from
	 * state's and from each other's: one state, picked at random, for each of three other values.
	 */
	public Cursor getThreeWrongAnswers(StateObj state, char cat) {
		String column = "name";
		String value = state.getName();
		switch (cat) {
		case 'B':
			column = "bird";
			value = state.getBird();
			break;
		case 'C':
			column = "capital";
			value = state.getCapital();
			break;
		case 'F':
			column = "flower";
			value = state.getFlower();
			break;
		case 'N':
			column = "nickname";
			value = state.getNickname();
			break;
		}
		return mDb.rawQuery("SELECT " + COLUMNS + " FROM (SELECT " + COLUMNS + " FROM states WHERE " + column
				+ " <> ? ORDER BY RANDOM()) GROUP BY " + column + " ORDER BY RANDOM() LIMIT 3", new String[] { value });
	}
}
