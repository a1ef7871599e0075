package quasara.scan.viewer.util;

import java.io.File;

public class ScanUtils {

	/** Deletes a file, or a folder that has been emptied. */
	public static void deleteFile(File file) {
		file.delete();
	}
}
