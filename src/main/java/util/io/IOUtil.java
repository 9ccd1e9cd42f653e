/*
 * Two static helpers wrap file streams in buffered UTF-8 readers and writers. Both catch
 * IOException themselves, print its stack trace and close the stream if it was opened, so callers
 * such as Evaluator and JungGraphReader never receive an IOException.
 */
package util.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads and writes text files of one string a line, in UTF-8.
 */
public class IOUtil {
	
	/**
	 * A file that cannot be read gives the lines read so far, or an empty list.
	 */
	public static List<String> readFileToStringList(String file) {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			// readLine drops the line terminator, so each list entry is one line without its
			// newline.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return lines;
	}
	
	public static void writeStringCollectionToFile(Collection<String> lines, String file) {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF8"));
			for (String line : lines) {
				writer.write(line);
				// newLine writes the platform line separator, so the file's line endings depend on
				// the system that writes it.
				writer.newLine();
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
