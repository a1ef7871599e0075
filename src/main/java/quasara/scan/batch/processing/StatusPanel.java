/*
 * A one-column grid holding a status label, three titled progress bars and a cancel button. The
 * bars are package-private so that AbstractBatchProcessor can set their maximum and value.
 */
package quasara.scan.batch.processing;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/** Shows the progress of a batch job. */
public class StatusPanel extends JPanel {

	private final JLabel lblBatchProcess = new JLabel();
	private final JButton btnCancel = new JButton("Abbrechen");
	final JProgressBar progressTotalPages = addBar("Alle Seiten");
	final JProgressBar progressDocuments = addBar("Dokumente");
	final JProgressBar progressPages = addBar("Seiten des Dokuments");

	public StatusPanel() {
		super(new GridLayout(0, 1));
		// Field initializers run right after super(...), so the three bars are already added by
		// now; index 0 puts the label above them, and the button goes last.
		add(lblBatchProcess, 0);
		add(btnCancel);
	}

	private JProgressBar addBar(String title) {
		JProgressBar bar = new JProgressBar();
		bar.setStringPainted(true);
		bar.setBorder(BorderFactory.createTitledBorder(title));
		add(bar);
		return bar;
	}

	public void lblBatchProcessSetText(String text) {
		lblBatchProcess.setText(text);
	}

	public void disableCancelButton() {
		btnCancel.setEnabled(false);
	}
}
