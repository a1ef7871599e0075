/*
 * One document of a batch: an ordered list of pages, plus a document barcode, a file type and
 * index values. Each change made through this class ends in renumber, which writes this document's
 * number and each page's 1-based position into the pages; setNumber does the same. appendToXml
 * writes the document and its pages as one doc element.
 */
package quasara.scan.viewer.util;

import ges.common.xml.DocNode;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import quasara.scan.viewer.BatchViewer;

public class BatchDocument {

	// Callers clear a subList of it and remove pages while they iterate it.
	private final List<BatchPage> pages = new CopyOnWriteArrayList<BatchPage>();
	/**
	 * The document's 0-based index in the batch, copied into each page as its document;
	 * BatchProcessorTest checks that it matches the page's position in getDocument.
	 */
	private int number;
	private String barcode;
	private String fileType;
	private Map<String, String> indexValues;

	public BatchDocument(BatchViewer batchViewer) {
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
		renumber();
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setIndexValues(Map<String, String> indexValues) {
		this.indexValues = indexValues;
	}

	public List<BatchPage> getPages() {
		return pages;
	}

	public boolean isEmpty() {
		return pages.isEmpty();
	}

	/** Appends the page and returns its 1-based number. */
	public int addPage(BatchPage page) {
		pages.add(page);
		renumber();
		return page.getNumber();
	}

	public void addPage(BatchPage page, int index) {
		pages.add(index, page);
		renumber();
	}

	public void addPageAfter(BatchPage page, BatchPage afterPage) {
		// When afterPage is not in this document, indexOf gives -1 and the page is put first.
		pages.add(pages.indexOf(afterPage) + 1, page);
		renumber();
	}

	public void removePage(BatchPage page) {
		pages.remove(page);
		renumber();
	}

	public void swapPages(int i, int j) {
		Collections.swap(pages, i, j);
		renumber();
	}

	private void renumber() {
		for (int i = 0; i < pages.size(); i++) {
			// Example: pages a, b and c in document 1 get positions (1, 1), (1, 2) and (1, 3).
			pages.get(i).setPosition(number, i + 1);
		}
	}

	/** Writes this document as one doc element, in the form BatchProcessor.readDoc reads. */
	public void appendToXml(DocNode root) {
		DocNode node = root.addNode("doc");
		if (fileType != null) {
			node.setAttribute("FILETYPE", fileType);
		}
		addValue(node, "barcode", barcode);
		if (indexValues != null) {
			DocNode index = node.addNode("index");
			for (Map.Entry<String, String> entry : indexValues.entrySet()) {
				addValue(index, entry.getKey(), entry.getValue());
			}
		}
		for (BatchPage page : pages) {
			DocNode ndPage = node.addNode("page");
			addValue(ndPage, "file", page.getFile().getAbsolutePath());
			addValue(ndPage, "barcode", page.getBarcode());
			addValue(ndPage, "preview", page.getPreview());
			addValue(ndPage, "back", Boolean.toString(page.isBack()));
			addValue(ndPage, "CHECKSUM", page.getChecksum());
		}
	}

	/**
	 * Null values write no element, so a document without a file type, a barcode or index values
	 * writes only its pages. back is written for every page, as "true" or "false".
	 */
	private static void addValue(DocNode node, String name, String value) {
		if (value != null) {
			node.addNode(name).setNodeValue(value);
		}
	}
}
