/*
 * Reads and writes whole text files in the app's private storage through Context.openFileInput and
 * openFileOutput, and holds a static logging flag.
 */
package match.eng.rom.mobi.vserv.org.ormma.controller;

import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The ad layer's logging switch and its files in the app's internal storage.
 */
public class Defines {

	public static boolean ENABLE_lOGGING = false;

	/**
	 * The file's contents, or "" when it is absent or unreadable.
	 */
	public static String readFileFromInternalStorage(Context context, String fileName) {
		FileInputStream in = null;
		try {
			in = context.openFileInput(fileName);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			// Bytes are decoded with the platform default charset, the same one getBytes uses in
			// writeFileToInternalStorage, so text written there reads back unchanged.
			return new String(bytes.toByteArray());
		} catch (IOException e) {
			// A missing file throws FileNotFoundException, an IOException, so it also yields "".
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void writeFileToInternalStorage(Context context, String fileName, String contents) {
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any existing contents, so a shorter write leaves no old tail.
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(contents.getBytes());
		} catch (IOException e) {
			// Failures are only printed; the caller gets no signal that nothing was written.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
