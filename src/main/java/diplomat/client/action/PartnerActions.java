/*
 * Partner actions built on the shared item actions in ItemActions. Search looks through both
 * partners and templates.
 */
package diplomat.client.action;

import diplomat.client.DiplomatFrame;
import diplomat.client.manager.PartnerStore;
import diplomat.model.ManagedObject;
import diplomat.model.Partner;

import java.util.List;

/**
 * Actions on partners and internal profiles.
 */
public class PartnerActions extends ItemActions {
	public PartnerActions (DiplomatFrame frame) {
		super(frame);
	}

	public void openPartner (Partner partner) {
		open(partner);
	}

	public void deletePartner (ManagedObject partner) {
		delete(partner);
	}

	public void savePartnerAs (Partner partner) {
		saveAs(partner);
	}

	public void search () {
		PartnerStore store = PartnerStore.getInstance();
		List candidates = store.getPartners();
		// Templates are appended after the partners, so a search covers both and lists partner
		// matches first before sorting.
		candidates.addAll(store.getTemplates());
		search(candidates,"Search Partners");
	}
}
