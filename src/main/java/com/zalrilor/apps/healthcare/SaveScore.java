/*
 * Stores a list of VisitBean records in the app-private file tran.ser using Java serialization,
 * and reads it back. saveTranData writes the whole list. getTranData returns that list, or null if
 * the file is missing or cannot be read, so callers must check for null.
 */
package com.zalrilor.apps.healthcare;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.List;

public class SaveScore implements Serializable {

	private static final long serialVersionUID = 1L;
	Context context;

	public SaveScore(Context context) {
		this.context = context;
	}

	public void saveTranData(List<VisitBean> records) {

		// Opening the file with MODE_PRIVATE replaces its earlier contents, so each save
		// overwrites the whole stored list.
		try {
			// use buffering
			OutputStream file = context.openFileOutput("tran.ser", Context.MODE_PRIVATE);
			OutputStream buffer = new BufferedOutputStream(file);
			ObjectOutput output = new ObjectOutputStream(buffer);
			try {

				output.writeObject(records);
			} finally {
				output.close();
			}
		} catch (IOException ex) {
			Log.e("Cannot perform output.", ex.toString());
		}
	}

	@SuppressWarnings("unchecked")
	public List<VisitBean> getTranData() {

		List<VisitBean> records = null;
		try {
			// use buffering
			InputStream file = context.openFileInput("tran.ser");
			InputStream buffer = new BufferedInputStream(file);
			try {
				ObjectInput input = new ObjectInputStream(buffer);
				// deserialize the List
				records = (List<VisitBean>) input.readObject();

			} finally {
				buffer.close();
			}
		} catch (Exception ex) {
			// Any failure, such as a missing file or a class mismatch, is only logged and leaves
			// records null.
			Log.e("Cannot perform output.", ex.toString());
		}
		return records;
	}

}
