/*
 * Tests batch handling end to end. Each test opens a BatchProcessor over batch.xml in a temporary
 * folder and feeds it generated PNG pages. It then checks the documents through layout and the
 * saved XML. The settings object is shared by every processor a test opens, so changing it
 * mid-test affects later scans and reads.
 */
package quasara.scan.viewer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import quasara.scan.viewer.BatchViewer;

class BatchProcessorTest {

	@TempDir
	File dir;
	ScanSettings settings = new ScanSettings();

	/**
	 * Each call builds a fresh viewer and processor over the same batch.xml, so calling it again
	 * reopens what the last save wrote. savedBatchReadsBackTheSame checks that read creates the
	 * file when it is missing.
	 */
	BatchProcessor open(boolean startedFromViewer) throws Exception {
		BatchProcessor processor = new BatchProcessor(new BatchViewer(new File(dir, "batch.xml"), settings, startedFromViewer));
		processor.setSettings(settings);
		processor.read();
		return processor;
	}

	/** Scans a page image per name; "a=X+Y" carries the barcodes X and Y, "/" starts a new document. */
	void scan(BatchProcessor processor, String... pages) throws Exception {
		// Pages go in through addPageFromQueue on the test thread, not through the worker, so each
		// page is placed before the next spec is handled.
		for (String spec : pages) {
			if (spec.equals("/")) {
				processor.startNewDocument();
			} else {
				processor.addPageFromQueue(image(spec));
			}
		}
	}

	File image(String spec) throws Exception {
		// Example: "c=X+Y" gives the codes [X, Y], while "b" gives none and a page with no QR
		// code.
		String[] codes = spec.contains("=") ? spec.split("=")[1].split("\\+") : new String[0];
		// The width is 20 pixels plus 220 per code: two codes give 460, with 200-pixel QR codes
		// drawn at x 10 and x 230.
		BufferedImage image = new BufferedImage(20 + 220 * codes.length, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		for (int i = 0; i < codes.length; i++) {
			graphics.drawImage(MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(codes[i], BarcodeFormat.QR_CODE, 200, 200)), 10 + 220 * i, 20, null);
		}
		// The name leaves out the codes, so image("a=B+A") overwrites the a.png of a page already
		// scanned.
		File file = new File(dir, spec.split("=")[0] + ".png");
		ImageIO.write(image, "png", file);
		return file;
	}

	BatchPage page(BatchProcessor processor, String name) {
		for (int d = 0; d < processor.getCountDocs(); d++) {
			for (BatchPage page : processor.getDocument(d).getPages()) {
				if (page.getFile().getName().equals(name + ".png")) {
					return page;
				}
			}
		}
		return null;
	}

	/** The batch as "[a b*] [c]" (* a back side), checking that every page knows its document and number. */
	String layout(BatchProcessor processor) {
		StringBuilder sb = new StringBuilder();
		for (int d = 0; d < processor.getCountDocs(); d++) {
			sb.append(d == 0 ? "[" : " [");
			int number = 1;
			for (BatchPage page : processor.getDocument(d).getPages()) {
				assertEquals(d, page.getDocument());
				assertEquals(number++, page.getNumber());
				// number has already been increased here, so a space goes before every page but
				// the first: a followed by back side b gives "a b*".
				sb.append(number > 2 ? " " : "").append(page.getFile().getName().replace(".png", "")).append(page.isBack() ? "*" : "");
			}
			sb.append("]");
		}
		return sb.toString();
	}

	String batchXml() throws Exception {
		return Files.readString(new File(dir, "batch.xml").toPath());
	}

	/**
	 * Duplex with both preview names marks b as a back side. Saving the reopened batch must write
	 * exactly the same XML, so read has to restore every field that was saved.
	 */
	@Test
	void savedBatchReadsBackTheSame() throws Exception {
		settings.setBarcodeSettingsActive(true);
		settings.setDuplex(true);
		settings.setPreviewFront("vorne");
		settings.setPreviewBack("hinten");
		BatchProcessor processor = open(false);
		assertTrue(new File(dir, "batch.xml").exists());
		scan(processor, "a=X", "b", "/", "c");
		Map<String, String> index = new HashMap<String, String>();
		index.put("kunde", "4711");
		processor.getDocument(0).setIndexValues(index);
		processor.getDocument(0).setBarcode("X");
		processor.getDocument(1).setFileType("TIFF");
		page(processor, "c").setChecksum("abc");
		processor.save();
		String saved = batchXml();

		BatchProcessor reopened = open(false);
		assertEquals("[a b*] [c]", layout(reopened));
		reopened.save();
		assertEquals(saved, batchXml());
		for (String value : new String[] { "<kunde>4711</kunde>", "FILETYPE=\"TIFF\"", "<barcode>X</barcode>", "hinten", "abc" }) {
			assertTrue(saved.contains(value), value);
		}
	}

	/**
	 * Only the last open(true), made after document 1 got the file type pdf, may turn quasaraPDF
	 * on; a TIFF-only batch or open(false) leaves it off.
	 */
	@Test
	void readMarksPdfBatchOnlyWhenStartedFromViewer() throws Exception {
		BatchProcessor processor = open(true);
		scan(processor, "a", "/", "b");
		processor.getDocument(0).setFileType("TIFF");
		processor.save();
		open(true);
		assertFalse(settings.isQuasaraPDF());
		processor.getDocument(1).setFileType("pdf");
		processor.save();
		open(false);
		assertFalse(settings.isQuasaraPDF());
		open(true);
		assertTrue(settings.isQuasaraPDF());
	}

	/**
	 * addNewPage queues the files for the worker thread, so the test waits until batch.xml names
	 * each file.
	 */
	@Test
	void scannedFilesGoThroughTheWorkerInOrder() throws Exception {
		BatchProcessor processor = open(false);
		processor.addNewPage(image("a"));
		processor.addNewPage(image("b"));
		waitForSaved("b");
		assertEquals("[a b]", layout(processor));
		processor.addNewPage(image("c"));
		waitForSaved("c");
		assertEquals("[a b c]", layout(processor));
	}

	/**
	 * Polls at most 200 times at 20 ms, about four seconds, and returns without failing on
	 * timeout, which leaves the layout assertion to fail.
	 */
	void waitForSaved(String name) throws Exception {
		for (int i = 0; i < 200 && !batchXml().contains(name + ".png"); i++) {
			Thread.sleep(20);
		}
	}

	@Test
	void startNewDocumentOpensTheNextDocument() throws Exception {
		BatchProcessor processor = open(false);
		scan(processor, "a", "b", "/", "c");
		assertEquals("[a b] [c]", layout(processor));
	}

	/**
	 * The page image is rewritten after the page was added, so readBarcode must read the file
	 * again; the result is joined in sorted order and saved at once.
	 */
	@Test
	void readBarcodeJoinsSeveralBarcodes() throws Exception {
		settings.setBarcodeSettingsActive(true);
		BatchProcessor processor = open(false);
		scan(processor, "a");
		BatchPage page = page(processor, "a");
		image("a=B+A");
		processor.readBarcode(page);
		assertEquals("A, B", page.getBarcode());
		assertTrue(batchXml().contains("<barcode>A, B</barcode>"));
	}

	/**
	 * Expected moves: up on the first document's only page changes nothing. Down on a document's
	 * last page moves it to the front of the next document, or of a new one at the end. Up on a
	 * first page moves it to the end of the previous document and leaves an empty document, which
	 * survives save and reopen.
	 */
	@Test
	void movePageUpAndDown() throws Exception {
		BatchProcessor processor = open(false);
		scan(processor, "a");
		processor.movePage(page(processor, "a"), true);
		assertEquals("[a]", layout(processor));
		scan(processor, "b", "/", "c");
		processor.movePage(page(processor, "b"), true);
		assertEquals("[b a] [c]", layout(processor));
		processor.movePage(page(processor, "a"), false);
		assertEquals("[b] [a c]", layout(processor));
		processor.movePage(page(processor, "c"), false);
		assertEquals("[b] [a] [c]", layout(processor));
		processor.movePage(page(processor, "a"), true);
		assertEquals("[b a] [] [c]", layout(processor));
		processor.movePage(page(processor, "b"), true);
		assertEquals("[b] [a] [] [c]", layout(processor));
		assertEquals("[b] [a] [] [c]", layout(open(false)));
	}

	/**
	 * Splitting at c cuts before it, but splitting at a, a first page, cuts after it: [a b]
	 * becomes [a] [b].
	 */
	@Test
	void splitDocumentAtAPage() throws Exception {
		BatchProcessor processor = open(false);
		scan(processor, "a", "b", "c", "d");
		processor.splitDocument(page(processor, "c"));
		assertEquals("[a b] [c d]", layout(processor));
		processor.splitDocument(page(processor, "a"));
		assertEquals("[a] [b] [c d]", layout(open(false)));
	}

	/**
	 * After removeDocument(0) the indices shift, so {0, 2} names b and d. Removing c leaves an
	 * empty document until removeEmptyDocuments drops it. Each removed page's file is gone
	 * afterwards.
	 */
	@Test
	void removeDocumentsAndPagesDeletesTheirFiles() throws Exception {
		BatchProcessor processor = open(false);
		scan(processor, "a", "/", "b", "/", "c", "/", "d", "/", "e", "f");
		processor.removeDocument(0);
		processor.removeDocuments(new int[] { 0, 2 });
		assertEquals("[c] [e f]", layout(processor));
		processor.removePage(page(processor, "c"));
		processor.removeEmptyDocuments();
		assertEquals("[e f]", layout(open(false)));
		for (String name : new String[] { "a", "b", "c", "d" }) {
			assertFalse(new File(dir, name + ".png").exists(), name);
		}
	}

	/**
	 * Documents 2 and 3 are appended to document 0 in index order; document 1 stays and becomes
	 * second.
	 */
	@Test
	void concatDocumentsJoinsAllTheirPages() throws Exception {
		BatchProcessor processor = open(false);
		scan(processor, "a", "b", "/", "c", "d", "e", "/", "f", "g", "h", "/", "i");
		processor.concatDocuments(new int[] { 0, 2, 3 });
		assertEquals("[a b f g h i] [c d e]", layout(open(false)));
	}

	/**
	 * c moves behind a, and its old document stays, now empty.
	 */
	@Test
	void insertPageAfterPageMovesItBehindThatPage() throws Exception {
		BatchProcessor processor = open(false);
		scan(processor, "a", "b", "/", "c");
		processor.insertPageAfterPage(page(processor, "c"), page(processor, "a"));
		assertEquals("[a c b] []", layout(processor));
	}

	/**
	 * The extra buffer folder must go too, leaving only batch.xml.
	 */
	@Test
	void deleteAllEmptiesTheBatchAndItsFolder() throws Exception {
		BatchProcessor processor = open(false);
		scan(processor, "a", "/", "b");
		new File(dir, "buffer").mkdir();
		processor.deleteAll();
		assertEquals("", layout(open(false)));
		assertEquals("[batch.xml]", Arrays.toString(dir.list()));
	}

	/**
	 * The export folder must end up with both page files and one XML file that names them, and the
	 * batch must be empty.
	 */
	@Test
	void moveAllExportsPagesAndEmptiesTheBatch() throws Exception {
		File export = new File(dir, "export");
		export.mkdir();
		settings.setImExportDir(export.getPath());
		BatchProcessor processor = open(false);
		scan(processor, "a", "/", "b");
		assertTrue(processor.moveAll(export.getPath()));
		String[] exported = export.list();
		Arrays.sort(exported);
		assertEquals(3, exported.length);
		assertEquals("a.png b.png", exported[1] + " " + exported[2]);
		assertTrue(exported[0].endsWith(".xml"));
		assertTrue(Files.readString(new File(export, exported[0]).toPath()).contains("b.png"));
		assertEquals("", layout(open(false)));
	}

	@Test
	void pageCountCutsDocuments() throws Exception {
		settings.setSep(true);
		settings.setSepCount(2);
		BatchProcessor processor = open(false);
		scan(processor, "a", "b", "c", "d", "e");
		assertEquals("[a b] [c d] [e]", layout(processor));
	}

	/**
	 * First, every barcode page opens a document, even a repeated X. After deleteAll, the same
	 * processor sees barcodeDifferent through the shared settings, so c stays with a.
	 */
	@Test
	void barcodesSeparateDocuments() throws Exception {
		settings.setBarcodeSettingsActive(true);
		settings.setBarcodeSeparator(true);
		BatchProcessor processor = open(false);
		scan(processor, "a=X", "b", "c=X", "d=Y", "e");
		assertEquals("[a b] [c] [d e]", layout(processor));
		assertEquals("X", page(processor, "c").getBarcode());

		processor.deleteAll();
		settings.setBarcodeDifferent(true);
		scan(processor, "a=X", "b", "c=X", "d=Y", "e");
		assertEquals("[a b c] [d e]", layout(processor));
	}

	/**
	 * The TRENNBLATT page is deleted and only opens the next document, even with
	 * barcodeSettingsActive off. In duplex its back side t is deleted as well, and front and back
	 * start again at c.
	 */
	@Test
	void separatorSheetIsDroppedWithItsDuplexBackSide() throws Exception {
		settings.setBarcodeSeparator(true);
		BatchProcessor processor = open(false);
		scan(processor, "a", "s=TRENNBLATT", "b");
		assertEquals("[a] [b]", layout(processor));
		assertFalse(new File(dir, "s.png").exists());
		assertEquals(null, page(processor, "b").getBarcode());

		processor.deleteAll();
		settings.setDuplex(true);
		settings.setPreviewFront("vorne");
		settings.setPreviewBack("hinten");
		scan(processor, "a", "b", "s=TRENNBLATT", "t", "c", "d");
		assertEquals("[a b*] [c d*]", layout(processor));
		assertFalse(new File(dir, "t.png").exists());
		assertEquals("vorne hinten", page(processor, "c").getPreview() + " " + page(processor, "d").getPreview());
	}

	/**
	 * An index out of range, joining a single document and splitting at a document's only page
	 * must each leave the batch as it was.
	 */
	@Test
	void harmlessMistakesChangeNothing() throws Exception {
		BatchProcessor processor = open(false);
		scan(processor, "a", "/", "b", "c");
		processor.removeDocument(2);
		processor.concatDocuments(new int[] { 1 });
		processor.splitDocument(page(processor, "a"));
		assertEquals("[a] [b c]", layout(processor));
	}
}
