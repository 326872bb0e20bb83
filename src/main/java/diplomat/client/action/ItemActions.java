package diplomat.client.action;

import diplomat.client.DiplomatFrame;
import diplomat.client.SessionManager;
import diplomat.client.event.EventBus;
import diplomat.client.event.ItemCreatedEvent;
import diplomat.client.event.ItemsRemovedEvent;
import diplomat.client.event.SelectEvent;
import diplomat.model.DatabaseException;
import diplomat.model.DeleteRequest;
import diplomat.model.ManagedObject;
import diplomat.model.SaveRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * What the item actions share: open, delete, save under a new name and search.
 */
abstract class ItemActions {
	final DiplomatFrame frame;

	ItemActions (DiplomatFrame frame) {
		this.frame = frame;
	}

	/**
	 * Puts the item in the tree afresh and opens it.
	 */
	void open (ManagedObject item) {
		EventBus.getInstance().post(new ItemCreatedEvent(item,true));
	}

	void delete (ManagedObject item) {
		try {
			SessionManager.request(new DeleteRequest(item),true);
			EventBus.getInstance().post(new ItemsRemovedEvent(Collections.singletonList(item)));
		} catch (DatabaseException ex) {
			// SessionManager has shown the error.
		}
	}

	/**
	 * Asks for a name and creates a copy of the item under it. Cancel or an empty name does
	 * nothing.
	 */
	void saveAs (ManagedObject item) {
		String name = JOptionPane.showInputDialog(frame,"New name:","Save " + item.getObjectType() + " As",
			JOptionPane.QUESTION_MESSAGE);
		if (name == null || name.trim().length() == 0)
			return;
		ManagedObject copy = item.copy();
		copy.setName(name.trim());
		try {
			open((ManagedObject) SessionManager.request(new SaveRequest(copy,true),true));
		} catch (DatabaseException ex) {
			// SessionManager has shown the error.
		}
	}

	/**
	 * Asks for a text and selects the candidate whose name or a property holds it, ignoring case.
	 * When several match, the user picks one.
	 */
	void search (List candidates, String title) {
		String text = JOptionPane.showInputDialog(frame,"Find:",title,JOptionPane.QUESTION_MESSAGE);
		if (text == null || text.trim().length() == 0)
			return;
		String wanted = text.trim().toLowerCase();
		List<ManagedObject> matches = new ArrayList<ManagedObject>();
		for (Object o : candidates) {
			ManagedObject mo = (ManagedObject) o;
			if ((mo.getName() + "\n" + mo.getProperties().values()).toLowerCase().contains(wanted))
				matches.add(mo);
		}
		Object match = matches.size() == 1 ? matches.get(0) : null;
		if (matches.isEmpty()) {
			JOptionPane.showMessageDialog(frame,"Nothing matches \"" + text + "\".",title,
				JOptionPane.INFORMATION_MESSAGE);
		} else if (match == null) {
			Collections.sort(matches);
			match = JOptionPane.showInputDialog(frame,"Several match; choose one:",title,
				JOptionPane.QUESTION_MESSAGE,null,matches.toArray(),matches.get(0));
		}
		if (match != null)
			EventBus.getInstance().post(new SelectEvent((ManagedObject) match));
	}
}
