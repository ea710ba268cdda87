/*
 * Application-wide holder for two bitmaps and a rotation value; the full-screen activity reads
 * both bitmaps here and centers the second over the first.
 */
package com.mitaria.tattoo.tribal;

import android.app.Application;
import android.graphics.Bitmap;

public class Global extends Application {

	/**
	 * Both stay null until set, and a null bitmap makes the composite fail.
	 */
	private Bitmap bm1, bm2;
	private int rotaiton = 0;


	public int getRotaiton() {
		return rotaiton;
	}


	public void setRotaiton(int rotaiton) {
		this.rotaiton = rotaiton;
	}


	public Bitmap getBm2() {
		return bm2;
	}


	public void setBm2(Bitmap bm2) {
		this.bm2 = bm2;
	}


	public Bitmap getBm1() {
		return bm1;
	}


	public void setBm1(Bitmap bm1) {
		this.bm1 = bm1;
	}

}
