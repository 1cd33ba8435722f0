/*
 * Holds one state's row. The constructor takes only the id, name and picture filename. Capital,
 * bird, flower and nickname stay null until their setters are called, which is how
 * ScreenSlidePageFragment fills them. getResourceId looks up the picture by name at run time.
 */
package com.brineria.states.obj;

import android.content.Context;

/**
 * One state and its facts; filename names its picture in res/drawable.
 */
public class StateObj {

	private int id;
	private String name;
	private String filename;
	private String capital;
	private String bird;
	private String flower;
	private String nickname;

	public StateObj(int id, String name, String filename) {
		this.id = id;
		this.name = name;
		this.filename = filename;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCapital() {
		return capital;
	}

	public void setCapital(String capital) {
		this.capital = capital;
	}

	public String getBird() {
		return bird;
	}

	public void setBird(String bird) {
		this.bird = bird;
	}

	public String getFlower() {
		return flower;
	}

	public void setFlower(String flower) {
		this.flower = flower;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * getIdentifier looks up the drawable by name in the app's package and returns 0 if none has
	 * that name.
	 */
	public int getResourceId(Context context) {
		return context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
	}
}
