/*
 * Modal dialog offering to run one transaction at once. It can be built from a job or from a job
 * name, which is looked up in the registry. A successful run shows the server's Last Run time and
 * closes the dialog.
 */
package diplomat.client.dialog;

import diplomat.client.SessionManager;
import diplomat.client.manager.JobRegistry;
import diplomat.model.DatabaseException;
import diplomat.model.Job;
import diplomat.model.ManagedObject;
import diplomat.model.RunRequest;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * A modal dialog that runs a transaction now.
 */
@SuppressWarnings("serial")
public class EditDialog extends JDialog implements ActionListener {
	private final Job job;
	private final JButton runButton = new JButton("Run Now");

	public EditDialog (JFrame frame, String jobName) {
		// If no job has this name, find throws DatabaseException and no dialog is created.
		this(frame,find(jobName));
	}

	public EditDialog (JFrame frame, Job job) {
		// The dialog is modal, so setVisible(true) at the end blocks this constructor until the
		// dialog is disposed; that call must stay last, after the components are added.
		super(frame,"Run " + job.getName(),true);
		this.job = job;
		JButton cancelButton = new JButton("Cancel");
		runButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().setLayout(new FlowLayout());
		getContentPane().add(new JLabel("Transaction: " + job.getName()));
		getContentPane().add(runButton);
		getContentPane().add(cancelButton);
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		if (e.getSource() == runButton) {
			try {
				// The request reports its own errors, so on failure the catch only returns,
				// leaving the dialog open to retry or cancel.
				Job ran = (Job) SessionManager.request(new RunRequest(job),true);
				JOptionPane.showMessageDialog(this,job.getName() + " ran at " + ran.getProperty("Last Run"),
					"Run Now",JOptionPane.INFORMATION_MESSAGE);
			} catch (DatabaseException ex) {
				// SessionManager has shown the error.
				return;
			}
		}
		// Reached after a successful run or a Cancel click.
		dispose();
	}

	private static Job find (String jobName) {
		for (Object o : JobRegistry.getInstance().getJobs()) {
			// Names must match exactly, including case; the first matching job in registry order
			// wins.
			if (((ManagedObject) o).getName().equals(jobName))
				return (Job) o;
		}
		throw new DatabaseException("No transaction named " + jobName);
	}
}
