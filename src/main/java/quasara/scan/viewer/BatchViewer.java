/*
 * The panel the batch code reports to. It holds the batch file, the settings and a flag for being
 * opened from the viewer, and switches the cursor between wait and default. It keeps a single
 * StatusPanel at its south edge. ScanExample takes the default cursor as the sign that the worker
 * is done with a page.
 */
package quasara.scan.viewer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import quasara.scan.batch.processing.StatusPanel;
import quasara.scan.viewer.util.ScanSettings;

/** The viewer's panel, with the members the batch calls; the viewer's other screens are not part of this library. */
public class BatchViewer extends JPanel {

	private final File batchFile;
	private final ScanSettings settings;
	private final boolean startedFromViewer;
	private StatusPanel statusPanel;

	public BatchViewer(File batchFile, ScanSettings settings, boolean startedFromViewer) {
		super(new BorderLayout());
		this.batchFile = batchFile;
		this.settings = settings;
		this.startedFromViewer = startedFromViewer;
	}

	public File getBatchFile() {
		return batchFile;
	}

	public ScanSettings getSettings() {
		return settings;
	}

	public boolean isStartedFromViewer() {
		return startedFromViewer;
	}

	public void cursorBusy() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void cursorReady() {
		setCursor(Cursor.getDefaultCursor());
	}

	/** Shows the barcodes found on the event thread; the caller goes on without waiting. */
	public void showBarcodeDialoge(final String barcodes) {
		// JOptionPane cannot show a dialog without a display, so in a headless run the barcodes
		// are not shown at all.
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(BatchViewer.this, "Gefundene Barcodes: " + barcodes, "Barcodes",
						JOptionPane.INFORMATION_MESSAGE);
			}
		});
	}

	public void setStatusPanel(StatusPanel statusPanel) {
		// Removing the old panel first keeps only one status panel in the south slot.
		if (this.statusPanel != null) {
			remove(this.statusPanel);
		}
		this.statusPanel = statusPanel;
		add(statusPanel, BorderLayout.SOUTH);
		// The component tree changed, so layout and painting are redone for the new panel to
		// appear.
		revalidate();
		repaint();
	}
}
