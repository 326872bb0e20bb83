/*
 * Key and certificate actions built on the shared item actions. The three delete methods all use
 * the same delete path. The export methods build a text from the key's properties and write it to
 * a file the user picks.
 */
package diplomat.client.action;

import diplomat.client.DiplomatFrame;
import diplomat.model.ManagedObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Actions on keys and certificates.
 */
public class SecurityActions extends ItemActions {
	public SecurityActions (DiplomatFrame frame) {
		super(frame);
	}

	public void deleteKey (ManagedObject key) {
		delete(key);
	}

	public void deleteSshKey (ManagedObject key) {
		delete(key);
	}

	public void deleteSslCertificate (ManagedObject certificate) {
		delete(certificate);
	}

	public void exportPublicKey (ManagedObject key) {
		export(key,key.getProperty("Public Key"));
	}

	public void exportSshPublicKey (ManagedObject key) {
		export(key,key.getProperty("Public Key"));
	}

	public void exportKeyPair (ManagedObject key) {
		// The file holds the public key, a newline, then the private key.
		export(key,key.getProperty("Public Key") + "\n" + key.getProperty("Private Key"));
	}

	/**
	 * Writes the text to a file the user chooses; cancel writes nothing.
	 */
	private void export (ManagedObject key, String text) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Export " + key.getName());
		// Cancel, or any result other than approve, returns before anything is written.
		if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		try {
			// One trailing newline is added and the text is encoded as UTF-8. With no open
			// options, Files.write creates the file or truncates an existing one.
			Files.write(file.toPath(),(text + "\n").getBytes("UTF-8"));
		} catch (IOException ex) {
			// A write failure is shown to the user here and is not passed on.
			JOptionPane.showMessageDialog(frame,"Error writing " + file + ": " + ex.getMessage(),
				"Export",JOptionPane.ERROR_MESSAGE);
		}
	}
}
