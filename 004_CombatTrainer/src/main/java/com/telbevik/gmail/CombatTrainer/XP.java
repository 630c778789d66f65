package com.telbevik.gmail.CombatTrainer;

import net.objecthunter.exp4j.ExpressionBuilder;

/**
 * Converts between levels and XP with XP_Function, a formula of the level x giving the XP that
 * level starts at, e.g. 100*x^2. Levels count from 0.
 */
public class XP {

	public static int equivalentXp(String function, int level) {
		return (int) Math.round(new ExpressionBuilder(function).variable("x").build().setVariable("x", level).evaluate());
	}

	/**
	 * The highest level whose starting XP the given XP reaches; 0 below level 1.
	 */
	public static int equivalentLevel(String function, int xp) {
		int level = 0;
		while (equivalentXp(function, level + 1) <= xp) {
			level++;
		}
		return level;
	}
}
