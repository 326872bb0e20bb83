package diplomat.client;

/**
 * Suspends the target of the popup holding the menu item: an item, or a group by its label.
 */
class SuspendAction extends ReleaseAction {
	SuspendAction (DiplomatTreeManager owner) {
		super(owner,true);
	}
}
