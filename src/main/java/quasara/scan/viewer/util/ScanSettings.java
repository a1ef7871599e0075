/*
 * Plain scan settings that the batch code reads and read may change; each field starts false, zero
 * or null.
 */
package quasara.scan.viewer.util;

public class ScanSettings {

	private boolean barcodeSettingsActive;
	/**
	 * With this on, BatchProcessorTest expects each page with a barcode to start a new document,
	 * and a TRENNBLATT page to be dropped as a separator sheet.
	 */
	private boolean barcodeSeparator;
	/**
	 * With this also on, the test expects a new document only for a barcode unlike the one before:
	 * pages a=X, b, c=X, d=Y, e give [a b c] [d e].
	 */
	private boolean barcodeDifferent;
	private boolean duplex;
	private boolean sep;
	/**
	 * With sep on, the test expects a cut every sepCount pages: a count of 2 splits five pages
	 * into [a b] [c d] [e].
	 */
	private int sepCount;
	private String previewFront;
	private String previewBack;
	private String imExportDir;
	/**
	 * Set by read; the test expects it to be true only for a batch opened from the viewer that
	 * holds a pdf document.
	 */
	private boolean quasaraPDF;

	public boolean isBarcodeSettingsActive() {
		return barcodeSettingsActive;
	}

	public void setBarcodeSettingsActive(boolean barcodeSettingsActive) {
		this.barcodeSettingsActive = barcodeSettingsActive;
	}

	public boolean isBarcodeSeparator() {
		return barcodeSeparator;
	}

	public void setBarcodeSeparator(boolean barcodeSeparator) {
		this.barcodeSeparator = barcodeSeparator;
	}

	public boolean isBarcodeDifferent() {
		return barcodeDifferent;
	}

	public void setBarcodeDifferent(boolean barcodeDifferent) {
		this.barcodeDifferent = barcodeDifferent;
	}

	public boolean isDuplex() {
		return duplex;
	}

	public void setDuplex(boolean duplex) {
		this.duplex = duplex;
	}

	public boolean isSep() {
		return sep;
	}

	public void setSep(boolean sep) {
		this.sep = sep;
	}

	public int getSepCount() {
		return sepCount;
	}

	public void setSepCount(int sepCount) {
		this.sepCount = sepCount;
	}

	public String getPreviewFront() {
		return previewFront;
	}

	public void setPreviewFront(String previewFront) {
		this.previewFront = previewFront;
	}

	public String getPreviewBack() {
		return previewBack;
	}

	public void setPreviewBack(String previewBack) {
		this.previewBack = previewBack;
	}

	public String getImExportDir() {
		return imExportDir;
	}

	public void setImExportDir(String imExportDir) {
		this.imExportDir = imExportDir;
	}

	public boolean isQuasaraPDF() {
		return quasaraPDF;
	}

	public void setQuasaraPDF(boolean quasaraPDF) {
		this.quasaraPDF = quasaraPDF;
	}
}
