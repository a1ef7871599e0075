// Example: the caller's part of a scan. Opens the batch file given first, feeds it the image files given
// after it as a scanner would, with barcode reading and barcode separation on, and prints the documents.
import java.awt.Cursor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import quasara.scan.viewer.BatchViewer;
import quasara.scan.viewer.util.BatchPage;
import quasara.scan.viewer.util.BatchProcessor;
import quasara.scan.viewer.util.ScanSettings;

public class ScanExample {

	public static void main(String[] args) throws Exception {
		File batchFile = new File(args[0]).getAbsoluteFile();
		batchFile.getParentFile().mkdirs();
		ScanSettings settings = new ScanSettings();
		settings.setBarcodeSettingsActive(true);
		settings.setBarcodeSeparator(true);
		BatchViewer viewer = new BatchViewer(batchFile, settings, false);
		BatchProcessor processor = new BatchProcessor(viewer);
		processor.setSettings(settings);
		processor.read();
		for (int i = 1; i < args.length; i++) {
			// The scanner writes its file into the batch's folder; the batch moves and deletes it from there.
			File scan = new File(batchFile.getParentFile(), new File(args[i]).getName());
			Files.copy(new File(args[i]).toPath(), scan.toPath(), StandardCopyOption.REPLACE_EXISTING);
			processor.addNewPage(scan);
			// Wait until the page is in the batch or dropped, and the worker is done with it.
			while (scan.exists() && !inBatch(processor, scan) || viewer.getCursor().getType() != Cursor.DEFAULT_CURSOR) {
				Thread.sleep(20);
			}
		}
		for (int d = 0; d < processor.getCountDocs(); d++) {
			System.out.println("Dokument " + (d + 1) + ":");
			for (BatchPage page : processor.getDocument(d).getPages()) {
				System.out.println("  Seite " + page.getNumber() + ": " + page.getFile().getName() + ", Barcode: "
						+ page.getBarcode() + (page.isBack() ? ", Rückseite" : ""));
			}
		}
	}

	private static boolean inBatch(BatchProcessor processor, File scan) {
		for (int d = 0; d < processor.getCountDocs(); d++) {
			for (BatchPage page : processor.getDocument(d).getPages()) {
				if (page.getFile().equals(scan)) {
					return true;
				}
			}
		}
		return false;
	}
}
