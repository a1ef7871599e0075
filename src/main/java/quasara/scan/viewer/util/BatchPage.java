/*
 * A scanned page: its image file, barcode text, preview name, checksum and back-side flag, plus
 * where it sits in the batch.
 */
package quasara.scan.viewer.util;

import java.io.File;

public class BatchPage {

	private File file;
	private String barcode;
	private String preview;
	private String checksum;
	private boolean back;
	private int document;
	private int number;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public boolean isBack() {
		return back;
	}

	/**
	 * True for a duplex back side; BatchProcessorTest expects every second page to be one when
	 * duplex is on.
	 */
	public void setBack(boolean back) {
		this.back = back;
	}

	/** The index of this page's document in the batch. */
	public int getDocument() {
		return document;
	}

	/** The 1-based position of this page in its document. */
	public int getNumber() {
		return number;
	}

	/**
	 * Package-private, so that BatchDocument's renumber sets the position rather than callers
	 * outside this package. document is the 0-based document index; number is the 1-based page
	 * number.
	 */
	void setPosition(int document, int number) {
		this.document = document;
		this.number = number;
	}
}
