/*
 * Keeps an in-memory list of scanned documents and their pages in step with an XML batch file, and
 * reports each change to registered listeners as a named property event. Scanned files reach
 * addPageFromQueue through a background worker, and the scan settings and the barcode reader
 * decide whether each page opens a new document. The editing methods move, split, merge or delete
 * pages and documents, and most of them then rewrite the whole XML through save. setSettings must
 * run before pages are queued, because addPageFromQueue reads the settings without a null check.
 * Most methods treat a page's document number as its index in the list.
 */
package quasara.scan.viewer.util;

import ges.common.xml.DocNode;
import ges.common.xml.XmlDoc;
import ges.common.xml.XmlDocException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import quasara.scan.batch.processing.AbstractBatchProcessor;
import quasara.scan.batch.processing.StatusPanel;
import quasara.scan.viewer.BarcodeProcessor;
import quasara.scan.viewer.BatchViewer;
import quasara.scan.viewer.threads.AddPageWorker;

public class BatchProcessor {

	/**
	 * Name of the subfolder beside the batch file that deleteAll and moveAll empty and then
	 * delete.
	 */
	private final static String BUFFER = "buffer";
	private final File batch;
	private XmlDoc doc;
	private List<BatchDocument> scanBatch;
	private List<PropertyChangeListener> listeners;
	private BarcodeProcessor bp;
	/**
	 * True when the next page from the queue must open a new document. Separator pages, page-count
	 * and barcode splits and startNewDocument set it, and creating a document clears it.
	 */
	private boolean nextIsNewDoc;
	private AddPageWorker queue;
	private final BatchViewer batchViewer;
	private ScanSettings settings;
	/**
	 * Pages added since the last count split, compared with the separator count when fixed-size
	 * documents are configured.
	 */
	private int pageCount;
	/**
	 * Last non-empty barcode seen, so that a barcode can split only when it differs from the
	 * previous one.
	 */
	private Object oldBarcode;
	/**
	 * Set when a separator page was dropped in duplex mode, so that the following page, its back
	 * side, is dropped too.
	 */
	private boolean delDuplexPageAfterBarcode;
	/**
	 * Becomes true once read meets a document whose FILETYPE is PDF, ignoring case, and nothing
	 * here resets it.
	 */
	private boolean hasPDFDocumentFromViewer = false;

	/**
	 * Loads the existing batch XML, or writes an empty one, so later loads and saves find a file.
	 * The document list stays empty until read is called.
	 */
	public BatchProcessor(BatchViewer batchViewer) throws XmlDocException, IOException {
		this.batch = batchViewer.getBatchFile();
		this.batchViewer = batchViewer;
		doc = new XmlDoc();
		if (batch.exists()) {
			doc.loadFromFile(batch.getAbsolutePath());
		} else {
			doc.saveToFile(batch.getAbsolutePath());
		}
		this.scanBatch = new ArrayList<BatchDocument>();
		this.listeners = new ArrayList<PropertyChangeListener>();
		this.nextIsNewDoc = true; 
		// The worker is created here but not started; addNewPage starts it on the first file.
		queue = new AddPageWorker(this);
	}

	/**
	 * Each doc node is numbered by its index among all root children, so its number matches its
	 * list index only if every root child is a doc node.
	 */
	public void read() throws XmlDocException {	
		scanBatch = new ArrayList<BatchDocument>();
		for (int j = 0; j < doc.Root.getChildNodeCount(); j++) {
			DocNode child = doc.Root.getChildNode(j);
			if ("doc".equals(child.getNodeName())) {
				scanBatch.add(readDoc(child, j));
			}
		}
		// When started from the viewer with a PDF document present, marks the settings as PDF,
		// taking them from the viewer if none were set.
		if (batchViewer.isStartedFromViewer() && this.hasPDFDocumentFromViewer) {
			if (this.settings == null) {
				this.settings = batchViewer.getSettings();
			}
			if (this.settings != null) {
				this.settings.setQuasaraPDF(true);
			}
		}

		firePropertyChanged("batch", scanBatch);
	}


	private void firePropertyChanged(String propertyName, Object newValue) {
		firePropertyChanged(propertyName, null, newValue);
	}

	/**
	 * Listeners are called synchronously on the calling thread in registration order, each with
	 * its own event object.
	 */
	private void firePropertyChanged(String propertyName, Object oldValue,
			Object newValue) {
		for (PropertyChangeListener listener : listeners) {
			PropertyChangeEvent evt = new PropertyChangeEvent(this,
					propertyName, oldValue, newValue);
			listener.propertyChange(evt);
		}
	}

	private BatchDocument readDoc(DocNode child, int document)
			throws XmlDocException {
		BatchDocument bdoc= new BatchDocument(batchViewer);
		bdoc.setNumber(document);
		bdoc.setBarcode(child.getValueDefault("barcode",null));
		DocNode index = child.findNode("index");
		String fileType = null;
		// Any exception while reading the attribute is swallowed, so the document is still built
		// without a file type.
		try {
			fileType = child.getAttribute("FILETYPE", null);
			bdoc.setFileType(fileType);
			hasPDFDocumentFromViewer |= "PDF".equalsIgnoreCase(fileType);
		} catch (Exception e) {
		}
		
		if (index != null) {
			Map<String, String> indexValues = new HashMap<String, String>();
			// Index entries with the same node name overwrite earlier ones in the map.
			for (int i = 0; i < index.getChildNodeCount(); i++) {
				DocNode childNode = index.getChildNode(i);
				indexValues.put(childNode.getNodeName(), childNode
						.getNodeValue());
			}
			bdoc.setIndexValues(indexValues);

		}

		// Pages whose file no longer exists on disk are skipped, so the document can hold fewer
		// pages than the XML lists.
		for (int j = 0; j < child.getChildNodeCount(); j++) {
			DocNode ndPage = child.getChildNode(j);
			File file = new File(ndPage.getValue("file"));
			if (file.exists()) {
				BatchPage bpage = new BatchPage();
				bpage.setFile(file);
				bpage.setBarcode(ndPage.getValueDefault("barcode", null));
				bpage.setPreview(ndPage.getValue("preview"));
				bpage.setBack(ndPage.getBooleanDefault("back", false));
				bpage.setChecksum(ndPage.getValueDefault("CHECKSUM", null));
				bdoc.addPage(bpage);
			}
		}
		return bdoc;
	}

	/**
	 * Builds a fresh XML from the in-memory list and overwrites the batch file, replacing whatever
	 * the constructor loaded.
	 */
	public void save() throws IOException, XmlDocException {
		doc = new XmlDoc();
		for (BatchDocument bDoc : scanBatch) {
			bDoc.appendToXml(doc.Root);
		}
		doc.saveToFilePretty(batch.getAbsolutePath());
	}

	public int getCountDocs() {
		return scanBatch.size();
	}
	
	public BatchDocument getDocument(int index) {
		return scanBatch.get(index);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Synchronized so two concurrent callers cannot both see the worker as not alive and both
	 * start it.
	 */
	public synchronized void addNewPage(File outFile) {
		queue.addFile(outFile);
		if (!queue.isAlive()) {
			queue.start();
		}
	}

	public void setBarcode(String barcode, BatchPage bPage) throws IOException, XmlDocException {
		bPage.setBarcode(barcode);
		save();
	}

	/**
	 * Does nothing while setSettings has created no barcode processor. Several barcodes are joined
	 * in set iteration order, so {"A","B"} can give "A, B"; they are shown in a dialog and stored
	 * joined.
	 */
	public void readBarcode(BatchPage bPage) throws IOException, XmlDocException {
		if (bp != null) {
			Set<String> barcodeSet = bp.getBarcode(bPage.getFile());
			if (!barcodeSet.isEmpty()) {
				if (barcodeSet.size() == 1) {
					setBarcode(barcodeSet.iterator().next(), bPage);
				} else if (barcodeSet.size() > 1) {

					StringBuilder sb = new StringBuilder();
					for (String barcodeText : barcodeSet) {
						if (sb.length() != 0)
							sb.append(", ");
						sb.append(barcodeText);
					}
					batchViewer.showBarcodeDialoge(sb.toString());
					setBarcode(sb.toString(), bPage);
				}
			}
		}
	}

	/**
	 * Page numbers are one-based, so page is the zero-based index. A first page moved up is
	 * appended to the previous document, and a last page moved down goes to the front of the next
	 * or of a new last document. In both cases the target takes the page's barcode.
	 */
	public void movePage(BatchPage pageToMove, boolean bUp) throws IOException, XmlDocException {
		int document = pageToMove.getDocument();
		int page = pageToMove.getNumber() - 1;
		BatchDocument currentDoc = scanBatch.get(document);
		if (bUp) {
			// The first page of the first document is handled by splitting it. currentDoc then
			// refers to the new document holding the remaining pages. A single-page first
			// document is not split and stays as it is.
			if (page == 0) {
				if (document == 0) {
					if (currentDoc.getPages().size() > 1) {
						splitDocument(pageToMove);
						document++;
						currentDoc = scanBatch.get(document);
					}
				} else {
					currentDoc.removePage(pageToMove);
					BatchDocument targetDoc = scanBatch.get(document - 1);
					targetDoc.setBarcode(pageToMove.getBarcode());
					targetDoc.setNumber(document-1);
					targetDoc.addPage(pageToMove);
					firePropertyChanged("pageMovedUp", targetDoc);
				}
			} else {
				currentDoc.swapPages(page, page - 1);
			}
			// The current document is removed only when it became empty and is the last in the
			// list.
			if (currentDoc.isEmpty() && scanBatch.size() == document + 1) {
				removeDocument(document);
			}
		} else {

			if (page == currentDoc.getPages().size() - 1) {
				currentDoc.removePage(pageToMove);
				boolean docAdded = false;
				BatchDocument targetDoc;
				if (document == scanBatch.size() - 1) {
					targetDoc = new BatchDocument(batchViewer);
					targetDoc.setNumber(scanBatch.size());
					docAdded = true;
				} else {
					targetDoc = scanBatch.get(document + 1);
				}
				targetDoc.setBarcode(pageToMove.getBarcode());
				targetDoc.addPage(pageToMove, 0);
				if (docAdded) {
					scanBatch.add(targetDoc);
					firePropertyChanged("docAdded", targetDoc);
				} else {
					firePropertyChanged("pageMovedDown", targetDoc);
				}
				// Only an emptied first document is removed here; an emptied document elsewhere
				// stays in the list.
				if (currentDoc.isEmpty() && currentDoc.getNumber() == 0) {
					removeDocument(0);
				}
			} else {
				currentDoc.swapPages(page, page + 1);
			}
		}

		// The final events follow the save. In the cross-document cases the target document got
		// its event earlier, before the save.
		save();
		
		if (bUp) {
			firePropertyChanged("pageMovedUp", currentDoc);
		} else {
			firePropertyChanged("pageMovedDown", currentDoc);
		}
	}

	/**
	 * Moves the pages from the given page onward into a new document inserted right after, with
	 * the same file type. Splitting at the first page splits after it instead: a 3-page document
	 * keeps page 1 and pages 2-3 move. A one-page document is left unchanged.
	 */
	public void splitDocument(BatchPage batchPage) throws IOException, XmlDocException {
		int document = batchPage.getDocument();
		int page = batchPage.getNumber() - 1;
		
		BatchDocument bdoc1 = scanBatch.get(document);
		if (page == 0) {
			if (bdoc1.getPages().size() == 1) {
				return;
			} else {
				page = 1;
			}
		}
		// subList is a view, so clearing it after the copy removes those pages from the original
		// document.
		List<BatchPage> pages = bdoc1.getPages().subList(page, bdoc1.getPages().size());
		BatchDocument bdoc2 = new BatchDocument(batchViewer);
		bdoc2.setFileType(bdoc1.getFileType());
		bdoc2.setNumber(bdoc1.getNumber() + 1);
		for (BatchPage bpage : pages) {
			bdoc2.addPage(bpage);
		}
		pages.clear();
		scanBatch.add(document + 1, bdoc2);
		// The insert shifted every later document by one, so all of them are renumbered.
		for (int i = document + 1; i < scanBatch.size(); i++) {
			scanBatch.get(i).setNumber(i);
		}
		save();
		firePropertyChanged("docSplit", bdoc1, bdoc2);
	}

	/**
	 * Out-of-range rows are ignored. Later documents are renumbered and tile painting is cancelled
	 * before the removed document's page files are deleted.
	 */
	public void removeDocument(int row) throws IOException, XmlDocException {
		if (row < 0 || row > scanBatch.size() - 1)
			return;
		BatchDocument bdoc = scanBatch.remove(row);
		for (int i = row; i < scanBatch.size(); i++) {
			scanBatch.get(i).setNumber(i);
		}
		TilePainter.getInstance().cancelTiles();
		

		for (BatchPage page : bdoc.getPages()) {
			ScanUtils.deleteFile(page.getFile());
		}

		save();
		firePropertyChanged("docRemoved", bdoc);
	}
	
	/**
	 * The document stays in the list even if this leaves it empty.
	 */
	public void removePage(BatchPage batchPage) throws IOException, XmlDocException {
		int document = batchPage.getDocument();
		BatchDocument bdoc1 = scanBatch.get(document);
		bdoc1.removePage(batchPage);
		TilePainter.getInstance().cancelTiles();
		ScanUtils.deleteFile(batchPage.getFile());
		save();
		firePropertyChanged("pageRemoved", bdoc1);
	}


	public void deleteAll() throws IOException, XmlDocException {
		queue.cancel();
		// A new worker replaces the cancelled one, so addNewPage can start it when the next file
		// arrives.
		queue = new AddPageWorker(this);

		File buffer = new File(batch.getParent(), BUFFER);
		if (buffer.exists()) {
			for (File file : buffer.listFiles()) {
				ScanUtils.deleteFile(file);
			}
			ScanUtils.deleteFile(buffer);
		}

		for (BatchDocument docTemp : scanBatch) {
			for (BatchPage page : docTemp.getPages()) {
				ScanUtils.deleteFile(page.getFile());
			}
		}

		// Every plain file in the batch folder is deleted, including the batch XML itself, which
		// save then recreates.
		File scanned = new File(batch.getParent());
		if (scanned.exists()) {
			for (File file : scanned.listFiles()) {
				if(!file.isDirectory()) {
					ScanUtils.deleteFile(file);					
				}
			}
		}

		
		scanBatch = new ArrayList<BatchDocument>();
		
		save();
		firePropertyChanged("batch", scanBatch);
	}

	/**
	 * Runs once per scanned file in this order: separator check, dropping a duplex back side,
	 * split rules, choosing the document, page flags, events and save.
	 */
	public void addPageFromQueue(File scanFile) throws IOException, XmlDocException {
		batchViewer.cursorBusy();
		try {
			String barcode = null;

			if (settings.isBarcodeSettingsActive() || settings.isBarcodeSeparator()) {

				Set<String> barcodeSet = bp.getBarcode(scanFile);
				for (String barcodeText : barcodeSet) {
					// a separator page is dropped and starts a new document
					if (barcodeText != null
							&& barcodeText.equals(BarcodeProcessor.getSeparatorPage())) {
						ScanUtils.deleteFile(scanFile);
						if (settings.isDuplex()) {
							delDuplexPageAfterBarcode = true;
						}
						nextIsNewDoc = true;
						return;
					}
				}
				

				// With only the separator option on, barcodes detect separators but are not stored
				// on pages.
				if (!settings.isBarcodeSettingsActive()) {
					barcodeSet = null;
				}

				// Several barcodes become one text joined with ", " and are shown to the user.
				if (barcodeSet != null && barcodeSet.size() > 1) {
					StringBuilder sb = new StringBuilder();
					for (String barcodeItem : barcodeSet) {
						if (sb.length() != 0)
							sb.append(", ");
						sb.append(barcodeItem);
					}

					barcode = sb.toString();
					batchViewer.showBarcodeDialoge(sb.toString());
				} else {
					if (barcodeSet != null && !barcodeSet.isEmpty()) {
						barcode = barcodeSet.iterator().next();
					}
				}

			}

			// Drops the page after a duplex separator, being its back side. In any other case the
			// flag is cleared, so it affects at most one page.
			if (delDuplexPageAfterBarcode && settings.isDuplex() && nextIsNewDoc) {
					ScanUtils.deleteFile(scanFile);
					delDuplexPageAfterBarcode = false;
					return;

			} else if (delDuplexPageAfterBarcode) {
					delDuplexPageAfterBarcode = false;
			}


					
			// With a separator count of 3, pageCount reaches 3 after three pages, so the fourth
			// page resets it and opens a new document.
			if (settings.isSep()) {
				if (pageCount > settings.getSepCount() - 1) {
					pageCount = 0;
					nextIsNewDoc = true;
				}
			} else if (settings.isBarcodeSettingsActive()
					&& settings.isBarcodeSeparator()) {
				// Barcode splits apply only once a document exists. With the differ option a new
				// non-empty barcode must change from the last one; otherwise any non-empty barcode
				// splits.
				if (!scanBatch.isEmpty()) {
					if (settings.isBarcodeDifferent()) {
						if (barcode != null && !barcode.equals(oldBarcode)) {
							if (!barcode.isEmpty()) {
								nextIsNewDoc = true;
							}
						}
					} else {
						if (barcode != null && !barcode.isEmpty()) {
							nextIsNewDoc = true;
						}
					}
				}
				if (barcode != null && !barcode.isEmpty()) {
					oldBarcode = barcode;
				}
			}

			BatchDocument docTemp = null;
			boolean docAdded = false;
			// An empty list always gets a new document, whatever the flag says.
			if (nextIsNewDoc || scanBatch.isEmpty()) {
				docTemp = new BatchDocument(batchViewer);
				docTemp.setNumber(scanBatch.size());
				scanBatch.add(docTemp);
				docAdded = true;
				nextIsNewDoc = false;
			} else {
				docTemp = scanBatch.get(scanBatch.size()-1);
			}

			BatchPage bpage = new BatchPage();
			bpage.setFile(scanFile);
			if (settings.isBarcodeSettingsActive()) {
					bpage.setBarcode(barcode);
			}

			int pageNr = docTemp.addPage(bpage);
			
			if (settings.isDuplex()) {
				if ((pageNr % 2) == 0) {
					bpage.setBack(true);
				}
			}

			// A page built above carries a preview only if BatchPage supplies one. Otherwise it
			// takes the back preview for duplex back sides and the front preview in every other
			// case.
			if (bpage.getPreview() == null || bpage.getPreview().isEmpty()) {

				if (settings.isDuplex()) {
					if (bpage.isBack()) {
						bpage.setPreview(settings.getPreviewBack());
					} else {
						bpage.setPreview(settings.getPreviewFront());
					}
				} else {
					bpage.setPreview(settings.getPreviewFront());
				}
			}

			if (docAdded) {
				firePropertyChanged("docAdded", docTemp);
			} else {
				firePropertyChanged("pageAdded", docTemp);
			}
			save();
			// Counts only pages actually added, since dropped pages returned earlier.
			pageCount++;
		} finally {
			// Runs on the early returns for dropped pages too, so the busy cursor is always
			// restored.
			batchViewer.cursorReady();
		}
	}

	/**
	 * Also resets the page counter, so the next document receives the full fixed page count.
	 */
	public void startNewDocument() {
		nextIsNewDoc = true;
		pageCount = 0;
	}

	/**
	 * A barcode processor is built only when either barcode option is on. A construction failure
	 * is swallowed and leaves bp as it was, possibly null.
	 */
	public void setSettings(ScanSettings settings) {
		this.settings = settings;

		if (settings.isBarcodeSeparator() || settings.isBarcodeSettingsActive()) {
			try {
				bp = new BarcodeProcessor(settings);
			} catch (Exception e) {
				
			}
		}

	}

	/**
	 * Each removal shifts later positions down, so counter is subtracted. For {1,3}, document 1
	 * goes first and original document 3 is then removed at position 2.
	 */
	public void removeDocuments(int[] indices)  throws IOException, XmlDocException {
		int counter = 0;
		List<BatchDocument> docs = new ArrayList<BatchDocument>();
		for (int idx : indices) { // indices are expected in ascending order
			BatchDocument bdoc = scanBatch.remove(idx-counter);			
			docs.add(bdoc);
			for (int i = idx-counter; i < scanBatch.size(); i++) {
				scanBatch.get(i).setNumber(i);
			}
			TilePainter.getInstance().cancelTiles();

			for (BatchPage page : bdoc.getPages()) {
				ScanUtils.deleteFile(page.getFile());
			}
			counter++;
		}
		save();
		firePropertyChanged("docsRemoved", docs);
	}

	
	/**
	 * Merges the given documents into the first one. Fewer than two indices do nothing. For
	 * {0,2,3} both removals hit position 2: 2-1+1 and 3-2+1. The event list holds the target
	 * first.
	 */
	public void concatDocuments(int[] indices)  throws IOException, XmlDocException {
		if (indices.length <= 1) {
			return;
		}
		List<BatchDocument> docs = new ArrayList<BatchDocument>();
		BatchDocument bdoc = scanBatch.get(indices[0]);	
		docs.add(bdoc);
		
		for (int counter = 1; counter < indices.length; counter++) {
			int idx = indices[counter];
			bdoc = scanBatch.remove(idx-counter+1);			
			for (BatchPage page : bdoc.getPages()) {
				bdoc.removePage(page);
				docs.get(0).addPage(page);
			}
			docs.add(bdoc);
			
			for (int i = idx-counter; i < scanBatch.size(); i++) {
				scanBatch.get(i).setNumber(i);
			}
		}
		
		save();
		firePropertyChanged("docsConcat", docs);
	}

	public BatchViewer getBatchViewer() {
		return batchViewer;
	}

	/**
	 * The panel is created on the calling thread and attached to the viewer on the Swing event
	 * thread.
	 */
	private StatusPanel initProgress() {
		final StatusPanel progress = new StatusPanel();

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				batchViewer.setStatusPanel(progress);
			}
		});

		return progress;
	}

	/**
	 * Page files are renamed into the settings' import/export folder, while the XML goes to the
	 * imExportDir argument. Returns false if any rename failed; the batch is cleared either way.
	 */
	public boolean moveAll(String imExportDir) throws XmlDocException, IOException {
		
		StatusPanel progress = initProgress();
		progress.disableCancelButton();
		progress.lblBatchProcessSetText("Exportieren der Dokumente:");
		boolean success = true;
		
		int pageCountTemp = 0;
		for (BatchDocument docTemp : scanBatch) {
			pageCountTemp += docTemp.getPages().size();
		}
		AbstractBatchProcessor.initTotalPages(pageCountTemp, progress);
		AbstractBatchProcessor.initProgressDocuments(scanBatch.size(), progress);

		queue.cancel();
		queue = new AddPageWorker(this);

		File buffer = new File(batch.getParent(), BUFFER);
		if (buffer.exists()) {
			for (File file : buffer.listFiles()) {
				ScanUtils.deleteFile(file);
			}
			ScanUtils.deleteFile(buffer);
		}

		for (BatchDocument docTemp : scanBatch) {
			AbstractBatchProcessor.initProgressPages(docTemp.getPages().size(), progress);
			for (BatchPage page : docTemp.getPages()) {
				boolean moved = page.getFile().renameTo(new File(settings.getImExportDir(), page.getFile().getName()));
				if (!moved) {
					success = false;
				}
				AbstractBatchProcessor.countProgressPages(progress);
			}
			AbstractBatchProcessor.countProgressDocuments(progress);
		}

		File scanned = new File(batch.getParent());
		if (scanned.exists()) {
			for (File file : scanned.listFiles()) {
				if (!file.isDirectory()) {
					ScanUtils.deleteFile(file);
				}
			}
		}
		
			// The pattern orders year, day, month, then time of day.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyddMMHHmmss");
			String imExportFileName = sdf.format(new Date());

			File file = new File(imExportDir, imExportFileName+".work");
			// Writes the XML last built by save or loaded at construction, under a .work name
			// first. The .xml name appears only after the write has finished.
			doc.saveToFilePretty(file.getAbsolutePath());

			file.renameTo(new File(imExportDir, imExportFileName+".xml"));

		scanBatch = new ArrayList<BatchDocument>();
		
		save();
		firePropertyChanged("batch", scanBatch);
		return success;
	}

	/**
	 * Empty documents are collected first, so removeDocument never changes the list being
	 * iterated. Each number is read at removal time, after earlier removals have renumbered it.
	 */
	public void removeEmptyDocuments() throws IOException , XmlDocException {
		List<BatchDocument> emptyDocuments = new ArrayList<BatchDocument>();
		for(BatchDocument bDoc : scanBatch) {
			if (bDoc.getPages().isEmpty()) {
				emptyDocuments.add(bDoc);
			}
		}
		for(BatchDocument batchDocument : emptyDocuments) {
			removeDocument(batchDocument.getNumber());
		}
	}

	/**
	 * Moves batchPage after afterPage, possibly into another document. Nothing is saved, both
	 * documents get pageMovedUp events, and afterPage is returned.
	 */
	public BatchPage insertPageAfterPage(BatchPage batchPage,
			BatchPage afterPage) {
		int document = batchPage.getDocument();
		BatchDocument currentDoc = scanBatch.get(document);
		currentDoc.removePage(batchPage);
		
		BatchDocument targetDoc = scanBatch.get(afterPage.getDocument());

		targetDoc.addPageAfter(batchPage, afterPage);

		firePropertyChanged("pageMovedUp", targetDoc);
		firePropertyChanged("pageMovedUp", currentDoc);
		return afterPage;
	}
}
