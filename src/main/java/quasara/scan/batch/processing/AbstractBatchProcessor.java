package quasara.scan.batch.processing;

import javax.swing.JProgressBar;

/** The progress bars of a StatusPanel, as batch jobs advance them. */
public abstract class AbstractBatchProcessor {

	public static void initTotalPages(int pages, StatusPanel panel) {
		init(panel.progressTotalPages, pages);
	}

	public static void initProgressDocuments(int documents, StatusPanel panel) {
		init(panel.progressDocuments, documents);
	}

	public static void initProgressPages(int pages, StatusPanel panel) {
		init(panel.progressPages, pages);
	}

	/** One page done: advances the bar of the current document and the bar of all pages. */
	public static void countProgressPages(StatusPanel panel) {
		count(panel.progressPages);
		count(panel.progressTotalPages);
	}

	public static void countProgressDocuments(StatusPanel panel) {
		count(panel.progressDocuments);
	}

	private static void init(JProgressBar bar, int maximum) {
		bar.setMaximum(maximum);
		bar.setValue(0);
	}

	private static void count(JProgressBar bar) {
		bar.setValue(bar.getValue() + 1);
	}
}
