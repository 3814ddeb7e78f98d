/*
 * Orders strings regardless of letter case; a null string on either side throws
 * NullPointerException.
 */
package com.telrivan.skillbox.activity;

import java.util.Comparator;

public class IgnoreCaseComparator implements Comparator<String> {
	/**
	 * Compares two strings, ignoring case.
	 */
	@Override
	public int compare(String first, String second) {
		return first.compareToIgnoreCase(second);
	}
}
