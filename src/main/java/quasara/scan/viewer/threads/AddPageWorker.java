package quasara.scan.viewer.threads;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import quasara.scan.viewer.util.BatchProcessor;

/** Hands scanned files to the batch one at a time, in the order they came. */
public class AddPageWorker extends Thread {

	private final BatchProcessor batchProcessor;
	private final LinkedBlockingQueue<File> files = new LinkedBlockingQueue<File>();
	private volatile boolean cancelled;

	public AddPageWorker(BatchProcessor batchProcessor) {
		this.batchProcessor = batchProcessor;
		setDaemon(true);
	}

	public void addFile(File file) {
		files.add(file);
	}

	/** Ends the worker; files still queued are dropped. */
	public void cancel() {
		cancelled = true;
		files.clear();
		interrupt();
	}

	@Override
	public void run() {
		while (!cancelled) {
			File file;
			try {
				file = files.take();
			} catch (InterruptedException e) {
				return;
			}
			try {
				batchProcessor.addPageFromQueue(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
