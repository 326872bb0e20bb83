/*
 * Main client window, with the object tree on the left of a split pane and one object panel on the
 * right. It subscribes to the event bus and handles every event in handleEvent, which updates the
 * tree, the menu bar or the shown panel. showObject picks a panel class by the object's kind and
 * builds it from a cached copy or a fresh lookup. setPanel then swaps panels, putting a dirty
 * outgoing item into the session cache unless told to save. The constructor fills the tree last,
 * after the window is shown and the managers are started.
 */
package diplomat.client;

import diplomat.model.Certificate;
import diplomat.model.DatabaseException;
import diplomat.model.Job;
import diplomat.model.ManagedObject;
import diplomat.model.Partner;
import diplomat.model.Profile;
import diplomat.model.Session;
import diplomat.model.SshKey;
import diplomat.client.panel.CertificatePanel;
import diplomat.client.panel.EmptyPanel;
import diplomat.client.panel.FileSession;
import diplomat.client.panel.HomePanel;
import diplomat.client.panel.ObjectPanel;
import diplomat.client.panel.ProfilePanel;
import diplomat.client.panel.ServiceSession;
import diplomat.client.panel.SshKeyPanel;
import diplomat.client.ui.Visual;
import diplomat.client.manager.FeatureChecker;
import diplomat.client.manager.FormLookup;
import diplomat.client.manager.JobRegistry;
import diplomat.client.manager.LinkLookup;
import diplomat.client.manager.PartnerCache;
import diplomat.client.manager.PartnerStore;
import diplomat.client.manager.PrimaryLookup;
import diplomat.client.manager.Scheduler;
import diplomat.client.manager.SuspensionManager;
import diplomat.client.icon.IconProvider;
import diplomat.client.event.DiplomatEventListener;
import diplomat.client.event.Event;
import diplomat.client.event.EventBus;
import diplomat.client.event.EventType;
import diplomat.client.event.ItemCreatedEvent;
import diplomat.client.event.ItemSelectedEvent;
import diplomat.client.event.ItemUpdatedEvent;
import diplomat.client.event.ItemsChangedEvent;
import diplomat.client.event.ItemsRemovedEvent;
import diplomat.client.event.ObjectRequestEvent;
import diplomat.client.event.PartnerChangedEvent;
import diplomat.client.action.ExitHandler;
import diplomat.client.action.MenuBarBuilder;
import diplomat.client.action.PartnerActions;
import diplomat.client.action.TransactionActions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * The main Diplomat Client screen.
 */
@SuppressWarnings("serial")
public class DiplomatFrame extends JFrame implements Visual, DiplomatEventListener {
	/**
	 * Set by the constructor, so getInstance returns the most recently built frame; it is null
	 * until one exists.
	 */
	private static DiplomatFrame instance = null;
	private JSplitPane splitPane;
	private JScrollPane scrollPane;
	private MenuBarBuilder menuBar;
	private DiplomatTreeManager tree;
	private ObjectPanel currentPanel = null;
	private ManagedObject currentObject = null;
	private EmptyPanel emptyPanel = new EmptyPanel();

	/**
	 * currentPanel must hold the default panel before buildLayout puts it in the split pane.
	 * menuBar only exists once buildLayout has run, so refresh must come after it.
	 */
	public DiplomatFrame (ObjectPanel deflt) {
		super(featureChecker.getTitle());
		instance = this;
		currentPanel = deflt;
		currentObject = null;
		exitHandler = new ExitHandler(this);
		partnerActions = new PartnerActions(this);
		transactionActions = new TransactionActions(this);
		buildLayout();
		registerListeners();
		menuBar.refresh();
		// Closing does nothing by itself; WindowHandler passes the close request to exitHandler.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setSize(1010,700);
		SessionManager.attach(this);
		setVisible(true);
		SuspensionManager.getInstance().start();
		Scheduler.getInstance().start();
		loadAll();
	}

	public static DiplomatFrame getInstance () {
		return instance;
	}

	@Override
	public void handleEvent (Event e) {
		// Any Throwable from a branch is handed to the event bus's error report instead of leaving
		// this method.
		try {
			if (e.getType() == EventType.MENU_REFRESH) {
				menuBar.refresh();
			} else if (e.getType() == EventType.PANEL_SAVE) {
				if (currentPanel.isDirty())
					currentPanel.refresh();
			} else if (e.getType() == EventType.DB_RESTORE) {
				try {
					showHome();
					loadAll();
				} catch (DatabaseException ex) {
					JOptionPane.showMessageDialog(this,ex.getMessage(),"Error Restoring DB",
							JOptionPane.ERROR_MESSAGE);
				}
			} else if (e.getType() == EventType.ITEM_CREATED) {
				ItemCreatedEvent ice = (ItemCreatedEvent) e;
				// The new item is opened when the event asks for it, or when no panel or only the
				// empty panel is showing.
				boolean open = ice.shouldOpen() || currentPanel == null || currentPanel == emptyPanel;
				// The item is removed before it is inserted, so an item already in the tree goes
				// back in with a fresh ManagedObject wrapper.
				tree.removeItem(ice.getItem());
				tree.insertItem(new ManagedObject(ice.getItem()),open);
				if (open) {
					try {
						// doSave true reaches only a job's FileSession. showObject always calls
						// setPanel with false, so a dirty previous panel's item is still cached.
						showObject(ice.getItem(),true);
					} catch (DatabaseException ex) {
						JOptionPane.showMessageDialog(this,ex.getMessage(),"Error Creating New Panel",
							JOptionPane.ERROR_MESSAGE);
					}
				}
			} else if (e.getType() == EventType.ITEM_UPDATED) {
				ManagedObject mo = ((ItemUpdatedEvent)e).getItem();
				if (mo != null) {
					tree.removeItem(mo);	// check selection
					// Passing doSave true means the dirty edits of the replaced panel are not put
					// in the session cache.
					if (mo.equals(currentObject))
						showEmptyPanel(true);
				}
			} else if (e.getType() == EventType.PARTNER_CHANGED) {
				ManagedObject mo = ((PartnerChangedEvent) e).getObject();
				// Only the panel that shows the same object is told of the change.
				if (mo.equals(currentObject))
					currentPanel.updateItem(mo);
			} else if (e.getType() == EventType.ITEMS_REMOVED) {
				ItemsRemovedEvent ire = (ItemsRemovedEvent) e;
				for (ManagedObject mo : ire.getItems()) {
					tree.removeItem(mo);	// check selection
					if (mo.equals(currentObject))
						showEmptyPanel(true);
				}
			} else if (e.getType() == EventType.ITEMS_CHANGED) {
				ItemsChangedEvent ice = (ItemsChangedEvent) e;
				boolean updated = false;
				// Every listed item's tree node is updated. updated turns true only when the shown
				// object was last changed by someone other than this session, by comparing
				// getUpdatedBy with the session's string form, or when there is no session.
				for (ManagedObject mo : ice.getItems()) {
					tree.updateItem(mo);
					if (mo.equals(currentObject)) {
						Session session = SessionManager.currentSession();
						if (session == null || !mo.getUpdatedBy().equals(session.toString()))
							updated = true;
					}
				}
				if (updated) {
					currentPanel.refresh();
					// Opened once this event is handled: the notice's own event loop runs later
					// updates, which must not reload the tree inside the reload that posted this.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run () {
							JOptionPane.showMessageDialog(DiplomatFrame.this,"The object currently displayed has been updated by another user.  Your screen reflects the current content\n" +
									"of the object.  Refer to the bottom of your screen for the Domain/User ID that performed the update.",
									"Active Panel Updated",JOptionPane.INFORMATION_MESSAGE);
						}
					});
				}
			} else if (e.getType() == EventType.PANEL_REFRESH) {
				if (currentPanel != null)
					currentPanel.refresh();
			} else if (e.getType() == EventType.SAVE_AS) {
				// The save must succeed before the item is reopened. Partners and jobs are
				// reopened through their actions; other kinds are saved but not reopened.
				if (currentPanel != null && currentPanel.saveIfValid(true)) {
					ManagedObject mo = currentPanel.getItem();
					if (mo instanceof Partner)
						partnerActions.openPartner((Partner) mo);
					else if (mo instanceof Job)
						transactionActions.openJob((Job) mo);
				}
			} else if (e.getType() == EventType.PANEL_RESET) {
				// Reset goes through saveIfValid with false, and its result is ignored.
				if (currentPanel != null)
					currentPanel.saveIfValid(false);
			} else if (e.getType() == EventType.STATE_CHANGED) {
				menuBar.refresh();
			} else if (e.getType() == EventType.TAB_REQUEST) {
				ObjectRequestEvent tre = (ObjectRequestEvent) e;
				int tab = tre.getTabIndex();
				// A positive index selects that tab. An index of 0 or less loads the request's
				// object into the panel instead, when one is given.
				if (tab > 0) {
					currentPanel.selectTab(tab);
				} else if (tre.getObject() != null) {
					currentPanel.updateItem(tre.getObject());
				}
			} else if (e.getType() == EventType.TREE_UPDATE) {
				menuBar.refresh();
			} else if (e.getType() == EventType.ITEM_SELECTED) {
				ManagedObject sel = ((ItemSelectedEvent) e).getItem();
				// A null selection is ignored, and openObject does nothing when the selection is
				// already shown.
				if (sel != null)
					openObject(sel);
			}
		} catch (Throwable th) {
			eventBus.reportError("DiplomatFrame",e,th);
		}
	}

	public ManagedObject getCurrentObject () {
		return currentObject;
	}

	public ObjectPanel getCurrentPanel () {
		return currentPanel;
	}

	public boolean hasSelection () {
		return tree.hasFlaggedItem();
	}

	public void showEmptyPanel (boolean doSave) {
		setPanel(emptyPanel,null,doSave);
	}

	/**
	 * Clears the tree and shows a new home panel. doSave false means a dirty current item is still
	 * cached.
	 */
	private void showHome () {
		tree.clearNodes();
		setPanel(new HomePanel(),null,false);
	}

	/**
	 * For partners and jobs, a copy in the session cache wins over a lookup, and the panel's
	 * boolean argument tells it which was used. Profiles, SSH keys and certificates are always
	 * looked up again. Any other kind gets the empty panel.
	 */
	private void showObject (ManagedObject obj, boolean doSave) {
		ObjectPanel panel = null;
		ManagedObject cached = sessionCache.getCached(obj);
		if (obj.isPartner()) {
			if (cached == null)
				panel = new ServiceSession((Partner) findObject(obj),false);
			else
				panel = new ServiceSession((Partner) cached,true);
		} else if (obj.isJob()) {
			if (cached == null)
				panel = new FileSession((Job) findObject(obj),false,doSave);
			else
				panel = new FileSession((Job) cached,true,false);
		}else if(obj.isProfile()) {
			panel = new ProfilePanel((Profile) findObject(obj));
		} else if (obj.isSshKey()) {
			panel = new SshKeyPanel((SshKey) findObject(obj));
		}else if(obj.isCertificate()){
			panel = new CertificatePanel((Certificate) findObject(obj));
		} else {
			panel = emptyPanel;
		}

		setPanel(panel,obj,false);
	}

	/**
	 * Sends the lookup to the store for the object's kind, testing profile first; any other kind
	 * returns null.
	 */
	private ManagedObject findObject (ManagedObject obj) {
		ManagedObject formObject = null;
		if(obj.isProfile()){
			formObject= primaryLookup.find(obj);
		}else if (obj.isPartner()) {
			formObject = partnerStore.find(obj);
		} else if (obj.isJob()) {
			formObject = jobRegistry.find(obj);
		} else if (obj.isSshKey()) {
			formObject = formLookup.find(obj);
		}else if (obj.isCertificate()){
			formObject=linkLookup.find(obj);
		}
		return formObject;
	}

	private void registerListeners () {
		eventBus.subscribe(EventType.MENU_REFRESH,this);
		eventBus.subscribe(EventType.PANEL_SAVE,this);
		eventBus.subscribe(EventType.DB_RESTORE,this);
		eventBus.subscribe(EventType.ITEM_CREATED,this);
		eventBus.subscribe(EventType.ITEM_UPDATED,this);
		eventBus.subscribe(EventType.PARTNER_CHANGED,this);
		eventBus.subscribe(EventType.ITEMS_REMOVED,this);
		eventBus.subscribe(EventType.ITEMS_CHANGED,this);
		eventBus.subscribe(EventType.PANEL_REFRESH,this);
		eventBus.subscribe(EventType.SAVE_AS,this);
		eventBus.subscribe(EventType.PANEL_RESET,this);
		eventBus.subscribe(EventType.STATE_CHANGED,this);
		eventBus.subscribe(EventType.TAB_REQUEST,this);
		eventBus.subscribe(EventType.TREE_UPDATE,this);
		eventBus.subscribe(EventType.ITEM_SELECTED,this);
		// Besides the bus subscriptions, the window listener sets the divider on open and routes
		// closing to exitHandler.
		addWindowListener(new WindowHandler(this));
	}

	private void buildLayout () {
		menuBar = new MenuBarBuilder(this);
		setJMenuBar(menuBar.build());
		tree = new DiplomatTreeManager(this);
		scrollPane = new JScrollPane(tree.getTree());
		splitPane = new JSplitPane();
		splitPane.setLeftComponent(scrollPane);
		splitPane.setRightComponent((Component)currentPanel);
		getContentPane().add(splitPane,BorderLayout.CENTER);
		setIconImage(IconProvider.getInstance().getAppIcon());
	}

	/**
	 * Fills the tree in three steps: profiles, keys and certificates, then partners and templates,
	 * then jobs split by direction.
	 */
	private void loadAll () {
		loadTopLevel();
		loadTemplates();
		loadQueued();
	}

	/**
	 * Each call fills one branch; an empty list leaves its branch untouched.
	 */
	private void loadTopLevel () {
		addToTree(primaryLookup.getInternalProfiles());
		addToTree(primaryLookup.getExternalProfiles());
		addToTree(formLookup.getSshKeys());
		addToTree(linkLookup.getCertificates());
	}

	private void loadTemplates() {
		addToTree(partnerStore.getPartners());
		addToTree(partnerStore.getTemplates());
	}

	/**
	 * Queued jobs are split by direction because addToTree picks the tree branch from the first
	 * element of each list.
	 */
	private void loadQueued () {
		List jobs = jobRegistry.getJobs();
		List inbound = new ArrayList();
		List outbound = new ArrayList();
		for (Object o : jobs) {
			ManagedObject mo = (ManagedObject) o;
			if (mo.isInbound()) {
				inbound.add(mo);
			} else {
				outbound.add(mo);
			}
		}
		addToTree(inbound);
		addToTree(outbound);
	}

	/**
	 * The outgoing panel is released first. If it is dirty and doSave is false, its item goes into
	 * the session cache, so reopening that partner or job builds its panel from the cached copy.
	 * obj is null for the empty and home panels, which leaves currentObject null.
	 */
	private void setPanel (ObjectPanel newPanel, ManagedObject obj, boolean doSave) {
		currentPanel.release();
		if (!doSave && currentPanel.isDirty()) {
			sessionCache.cache(currentPanel.getItem());
		}
		currentPanel = newPanel;
		currentObject = obj;
		setRightPanel(currentPanel);
	}

	private void addToTree (List items) {
		// Only the first element is tested, and the first matching kind test wins for the whole
		// list. A list whose first item matches none of them is not added.
		if (items.size() > 0) {
			ManagedObject mo = (ManagedObject) items.get(0);
			if(mo.isPublicKey()){
				tree.setPublicKeys(items);
			}
			else if(mo.isKeyPair()){
				tree.setKeyPairs(items);
			}
			else if (mo.isExternalProfile()) {
				tree.setExternalProfiles(items);
			} else if (mo.isInternalProfile()) {
				tree.setInternalProfiles(items);
			} else if (mo.isInbound()) {
				tree.setInboundItems(items);
			} else if (mo.isOutbound()) {
				tree.setOutboundItems(items);
			} else if (mo.isSshKey()) {
				tree.setSshKeyPairs(items);
			} else if (mo.isCertificate()) {
				tree.setSslCertificates(items);
			}
		}
	}

	private void setRightPanel (ObjectPanel panel) {
		// If a right component is already there, the divider keeps its current position. If there
		// is none, -1 marks the first layout and the divider goes to 15% of the pane.
		int dividerLoc = splitPane.getRightComponent() == null
			? -1 : splitPane.getDividerLocation();
		splitPane.setRightComponent((Component)panel);
		if (dividerLoc == -1) {
			splitPane.setDividerLocation(0.15);
		} else {
			splitPane.setDividerLocation(dividerLoc);
		}
		menuBar.refresh();
	}

	private void openObject (ManagedObject obj) {
		// Reselecting the object already shown does nothing, so its panel is not rebuilt.
		if (currentObject == null || !currentObject.equals(obj)) {
			try {
				showObject(obj,false);
			} catch (DatabaseException ex) {
				JOptionPane.showMessageDialog(this,ex.getMessage(),"Error Creating Panel",
					JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * These are fetched when the class loads, so featureChecker is ready before the constructor's
	 * super call reads the title.
	 */
	private static EventBus eventBus = EventBus.getInstance();
	private static PrimaryLookup primaryLookup = PrimaryLookup.getInstance();
	private static FeatureChecker featureChecker = FeatureChecker.getInstance();
	private static PartnerStore partnerStore = PartnerStore.getInstance();
	private static PartnerCache sessionCache = PartnerCache.getInstance();
	private static FormLookup formLookup = FormLookup.getInstance();
	private static LinkLookup linkLookup = LinkLookup.getInstance();
	private static JobRegistry jobRegistry = JobRegistry.getInstance();
	/**
	 * It is package-visible so WindowHandler can call exit. It and the two action helpers are
	 * static but are set again by each constructor.
	 */
	static ExitHandler exitHandler = null;
	private static PartnerActions partnerActions = null;
	private static TransactionActions transactionActions = null;
	/**
	 * Called by WindowHandler when the window opens; it puts the divider at 15% of the pane.
	 */
	final void initDivider () {
		splitPane.setDividerLocation(0.15);
	}
	
}
