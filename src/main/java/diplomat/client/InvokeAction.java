package diplomat.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that invokes its event source when the source
 * is Invocable.
 */
@SuppressWarnings("serial")
class InvokeAction extends AbstractAction {
	@Override
	public void actionPerformed (ActionEvent event) {
		Object source = event.getSource();
		// Sources that are not Invocable are ignored, so one action can be shared safely.
		if (source instanceof Invocable) {
			((Invocable) source).invoke();
		}
	}
}
