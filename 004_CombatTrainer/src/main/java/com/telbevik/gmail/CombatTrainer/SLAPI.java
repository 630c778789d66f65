/*
 * Stores one object per file with Java serialization; load hands it back as Object, for the caller
 * to cast.
 */
package com.telbevik.gmail.CombatTrainer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Saves an object to a file and loads it back with Java serialization.
 */
public class SLAPI {

	/**
	 * Replaces any existing file at path, and the stream is closed even when writing fails.
	 */
	public static void save(Object obj, String path) throws Exception {
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
		try {
			oos.writeObject(obj);
			oos.flush();
		} finally {
			oos.close();
		}
	}

	/**
	 * Throws if the file is missing or truncated, or holds a class not on the classpath.
	 */
	public static Object load(String path) throws Exception {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}
}
