/*
 * Extends ListData with one extra string, letter, read and written through a getter and a setter.
 */
package com.talratix.entity;

public class Branch extends ListData {

	
	 String letter;

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	
}
