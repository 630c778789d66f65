package com.telbevik.gmail.CombatTrainer;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the map's keys by their value, highest first; keys of equal value compare equal.
 */
public class ValueComparator implements Comparator<String> {

	private Map<String, Integer> base;

	public ValueComparator(Map<String, Integer> base) {
		this.base = base;
	}

	public int compare(String a, String b) {
		return base.get(b).compareTo(base.get(a));
	}
}
