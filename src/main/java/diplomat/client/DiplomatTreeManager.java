package diplomat.client;

import diplomat.model.Feature;
import diplomat.model.Job;
import diplomat.model.ManagedObject;
import diplomat.model.DatabaseException;
import diplomat.model.ObjectType;
import diplomat.model.Partner;
import diplomat.model.ProfileType;
import diplomat.model.Snapshot;
import diplomat.model.activity.UserActivityException;
import diplomat.client.panel.FileSession;
import diplomat.client.panel.ObjectPanel;
import diplomat.client.panel.ServiceSession;
import diplomat.client.dialog.EditDialog;
import diplomat.client.info.AppInfo;
import diplomat.client.manager.FeatureChecker;
import diplomat.client.manager.ItemDialogs;
import diplomat.client.manager.JobRegistry;
import diplomat.client.manager.PartnerCache;
import diplomat.client.manager.PartnerStore;
import diplomat.client.manager.SuspensionManager;
import diplomat.client.event.DiplomatEventListener;
import diplomat.client.event.Event;
import diplomat.client.event.EventBus;
import diplomat.client.event.EventType;
import diplomat.client.event.ItemMovedEvent;
import diplomat.client.event.ItemSelectedEvent;
import diplomat.client.event.ItemsChangedEvent;
import diplomat.client.event.ItemsRemovedEvent;
import diplomat.client.event.PartnerChangedEvent;
import diplomat.client.event.RefreshEvent;
import diplomat.client.event.ReloadEvent;
import diplomat.client.event.SelectEvent;
import diplomat.client.event.StatusEvent;
import diplomat.client.event.StatusRefreshEvent;
import diplomat.client.log.Logger;
import diplomat.client.action.PartnerActions;
import diplomat.client.action.SecurityActions;
import diplomat.client.action.TransactionActions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Application navigation GUI.
 */
public class DiplomatTreeManager
    implements DiplomatEventListener
{
    // Constants

    public static final String KEYS_LABEL = new String("Keys");
    /**
     * Holder nodes hold these label strings; showPopup and performSearch identify a clicked holder
     * by equals against them.
     */
    public static final String OPENPGP_KEYS_LABEL = new String("OpenPGP Keys");
    public static final String PUBLIC_KEYS_LABEL = new String("Public Keys");
    public static final String KEY_PAIRS_LABEL = new String("Key Pairs");
    public static final String SSH_KEY_PAIRS_LABEL = new String("SSH Key Pairs");
    public static final String SSL_CERTIFICATES_LABEL = new String("SSL Certificates");
    public static final String PARTNERS_LABEL = new String("Partners");
    public static final String EXTERNAL_PROFILES_LABEL = new String(ProfileType.EXTERNAL.toString() + " Profiles");
    public static final String INTERNAL_PROFILES_LABEL = new String(ProfileType.INTERNAL.toString() + " Profiles");
    public static final String TRANSACTIONS_LABEL = new String("Transactions");
    public static final String INBOUND_LABEL = new String("Inbound");
    public static final String OUTBOUND_LABEL = new String("Outbound");

    // Data

    /**
     * Remember if selection event is handled
     * programmatically or comes from the
     * tree control.
     */
    private boolean updatingSelection = false;

    // Tree Controls

    private SecurityActions securityActions = null;
    private PartnerActions partnerActions = null;
    private TransactionActions transactionActions = null;
    DiplomatFrame frame;
    JTree tree;
    private DefaultTreeModel treeModel;
    private TreeSelectionModel selectionModel;

    // Tree Nodes

    private DefaultMutableTreeNode root;
    private DefaultMutableTreeNode keysNode;
    private DefaultMutableTreeNode openPgpNode;
    private DefaultMutableTreeNode publicKeysNode;
    private DefaultMutableTreeNode keyPairsNode;
    private DefaultMutableTreeNode sshKeyPairsNode;
    private DefaultMutableTreeNode sslCertificatesNode;
    private DefaultMutableTreeNode partnersNode;
    private DefaultMutableTreeNode externalProfilesNode;
    private DefaultMutableTreeNode internalProfilesNode;
    private DefaultMutableTreeNode transactionsNode;
    private DefaultMutableTreeNode inboundNode;
    private DefaultMutableTreeNode outboundNode;

    // Popup Menu

    private TreeContextMenu popupMenu;
    private JMenuItem exportPublicKeyItem;
    private JMenuItem exportKeyPairItem;
    private JMenuItem saveItem;
    private JMenuItem saveAsItem;
    private JMenuItem resetItem;
    private JMenuItem validateItem;
    private JMenuItem deleteItem;
    private JMenuItem releaseItem;
    private JMenuItem suspendItem;
    private JMenuItem releaseCriticalAuditItem;
    private JMenuItem releaseDbMergeItem;
    private JMenuItem searchItem;
    private JMenuItem runNowItem;

    // Singleton Access

    EventBus eventBus = EventBus.getInstance();
    private SuspensionManager suspensionManager = SuspensionManager.getInstance();
    private FeatureChecker featureChecker = FeatureChecker.getInstance();
    private PartnerStore partnerStore = PartnerStore.getInstance();
    private PartnerCache partnerCache = PartnerCache.getInstance();
    private ItemDialogs itemDialogs = ItemDialogs.getInstance();
    private JobRegistry jobRegistry = JobRegistry.getInstance();

    // Snapshots

    private List publicKeyItems;
    private List keyPairItems;
    private List sshKeyPairItems;
    private List sslCertificateItems;
    private List externalProfileItems;
    private List internalProfileItems;
    private List inboundItems;
    private List outboundItems;

    /**
     * Construct the tree.
     *
     * @param frame main frame.
     */
    public DiplomatTreeManager(DiplomatFrame frame)
    {
        // Attach frame
        this.frame = frame;

        // Create managers
        securityActions = new SecurityActions(frame);
        partnerActions = new PartnerActions(frame);
        transactionActions = new TransactionActions(frame);

        // Construct all components
        String title = AppInfo.getInstance().getProductName() + " (v" + "Trial 6.0" + ")";
        treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(title));
        root = (DefaultMutableTreeNode) treeModel.getRoot();
        partnersNode = new DefaultMutableTreeNode(PARTNERS_LABEL);
        externalProfilesNode = new DefaultMutableTreeNode(EXTERNAL_PROFILES_LABEL);
        partnersNode.add(externalProfilesNode);
        internalProfilesNode = new DefaultMutableTreeNode(INTERNAL_PROFILES_LABEL);
        partnersNode.add(internalProfilesNode);
        transactionsNode = new DefaultMutableTreeNode(TRANSACTIONS_LABEL);
        inboundNode = new DefaultMutableTreeNode(INBOUND_LABEL);
        transactionsNode.add(inboundNode);
        outboundNode = new DefaultMutableTreeNode(OUTBOUND_LABEL);
        transactionsNode.add(outboundNode);
        keysNode = new DefaultMutableTreeNode(KEYS_LABEL);
        openPgpNode = new DefaultMutableTreeNode(OPENPGP_KEYS_LABEL);
        keysNode.add(openPgpNode);
        publicKeysNode = new DefaultMutableTreeNode(PUBLIC_KEYS_LABEL);
        openPgpNode.add(publicKeysNode);
        keyPairsNode = new DefaultMutableTreeNode(KEY_PAIRS_LABEL);
        openPgpNode.add(keyPairsNode);
        // Feature-gated nodes are created whatever the feature says, so the setters, clearNodes
        // and captureExpansion can use them without null checks; only attaching them to the tree
        // depends on the feature.
        sshKeyPairsNode = new DefaultMutableTreeNode(SSH_KEY_PAIRS_LABEL);
        if (featureChecker.isEnabled(Feature.SSH_KEYS))
            keysNode.add(sshKeyPairsNode);
        sslCertificatesNode = new DefaultMutableTreeNode(SSL_CERTIFICATES_LABEL);
        if (featureChecker.isEnabled(Feature.SSL_CERTIFICATES))
            keysNode.add(sslCertificatesNode);
        // Root order sets display order: Keys, then Partners if enabled, then Transactions.
        root.add(keysNode);
        if (featureChecker.isEnabled(Feature.PARTNERS))
            root.add(partnersNode);
        root.add(transactionsNode);
        tree = new DiplomatTree(this, treeModel);
        tree.setShowsRootHandles(true);
        // JTree does not register itself with the tooltip manager, so cell renderer tooltips need
        // this call.
        ToolTipManager.sharedInstance().registerComponent(tree);
        // The renderer receives the holder nodes themselves so it can tell them apart.
        tree.setCellRenderer(new TreeCellRenderer(keysNode, openPgpNode, publicKeysNode, keyPairsNode,
            sshKeyPairsNode, sslCertificatesNode, partnersNode, externalProfilesNode, internalProfilesNode,
            transactionsNode, inboundNode, outboundNode));
        selectionModel = tree.getSelectionModel();
        // Single selection keeps getSelectionPath meaning the only selected node.
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Announces the tree built above to the JTree in one event.
        treeModel.nodeStructureChanged(root);
        tree.addTreeSelectionListener(new TreeSelectionHandler(this));
        tree.addMouseListener(new TreeMouseHandler(this));
        tree.addKeyListener(new TreeKeyHandler(this));

        // Create actions
        exportPublicKeyItem = new JMenuItem("Export Public Key...");
        exportKeyPairItem = new JMenuItem("Export Key Pair...");
        saveItem = new JMenuItem("Save...");
        saveAsItem = new JMenuItem("Save As...");
        resetItem = new JMenuItem("Reset");
        validateItem = new JMenuItem("Validate");
        deleteItem = new JMenuItem("Delete");
        // Release and suspend get their text in showPopup, which relabels them for each target.
        releaseItem = new JMenuItem();
        suspendItem = new JMenuItem();
        releaseCriticalAuditItem = new JMenuItem("Release Critical Audit Suspend");
        releaseDbMergeItem = new JMenuItem("Release DB Merge/Restore Suspend");
        searchItem = new JMenuItem("Search...");
        runNowItem = new JMenuItem("Run Now...");

        // Create popup menu
        popupMenu = new TreeContextMenu(this);
        exportPublicKeyItem.addActionListener(new ExportPublicKeyAction(this));
        exportKeyPairItem.addActionListener(new ExportKeyPairAction(this));
        saveItem.addActionListener(new SaveAction(this));
        saveAsItem.addActionListener(new SaveAsAction(this));
        resetItem.addActionListener(new ResetAction(this));
        validateItem.addActionListener(new ValidateAction(this));
        deleteItem.addActionListener(new DeleteAction(this));
        releaseItem.addActionListener(new ReleaseAction(this));
        suspendItem.addActionListener(new SuspendAction(this));
        releaseCriticalAuditItem.addActionListener(new ReleaseCriticalAuditAction(this));
        releaseDbMergeItem.addActionListener(new ReleaseDbRestoreAction(this));
        searchItem.addActionListener(new SearchAction(this));
        runNowItem.addActionListener(new RunNowAction(this));

        // Register events
        eventBus.subscribe(EventType.CLEAR_FLAGS, this);
        eventBus.subscribe(EventType.PARTNER_CHANGED, this);
        eventBus.subscribe(EventType.SELECT, this);
        eventBus.subscribe(EventType.RELOAD, this);
        eventBus.subscribe(EventType.STATUS, this);
        eventBus.subscribe(EventType.ITEM_MOVED, this);
    }

    /**
     * DiplomatEvent listener.
     */
    public void handleEvent(Event e)
    {
        // Throwables of any kind are caught and handed to the bus, so a failure in one case does
        // not propagate out of this listener.
        try {
            if (e.getType() == EventType.CLEAR_FLAGS) {
                resetNodeFlags(root);
            } else if (e.getType() == EventType.PARTNER_CHANGED) {
                PartnerChangedEvent event = (PartnerChangedEvent) e;
                DefaultMutableTreeNode node = findNode(event.getObject());
                if (node != null && node.getUserObject() instanceof ListItem) {
                    ListItem item = (ListItem) node.getUserObject();
                    item.setObject(event.getObject());
                    // A partner change always clears the flag, while a STATUS event below sets it
                    // from the event.
                    item.setSelected(false);
                    // nodeChanged redraws only this row; the tree structure is unchanged.
                    treeModel.nodeChanged(node);
                    tree.validate();
                }
            } else if (e.getType() == EventType.SELECT) {
                SelectEvent event = (SelectEvent) e;
                selectItem(event.getObject());
            } else if (e.getType() == EventType.RELOAD) {
                reloadTree();
            } else if (e.getType() == EventType.STATUS) {
                StatusEvent event = (StatusEvent) e;
                DefaultMutableTreeNode node = findNode(event.getObject());
                if (node != null && node.getUserObject() instanceof ListItem) {
                    ListItem item = (ListItem) node.getUserObject();
                    item.setObject(event.getObject());
                    item.setSelected(event.isSelected());
                    treeModel.nodeChanged(node);
                    tree.validate();
                }
            } else if (e.getType() == EventType.ITEM_MOVED) {
                ItemMovedEvent event = (ItemMovedEvent) e;
                // The popup target is whatever the event carries: a label String or a ListItem.
                showPopup(event.getTarget(), event.getX(), event.getY());
            }
        } catch (Throwable t) {
            eventBus.reportError("DiplomatTreeManager", e, t);
        }
    }

    /**
     * Add the <code>ManagedObject</code> to the appropriate section of the tree.
     *
     * @param item managed object
     * @param select select the item
     */
    void insertItem(ManagedObject item, boolean select)
    {
        // An object of none of these kinds is ignored without error.
        if (item.isProfile())
            insertProfileItem(item, select);
        else if (item.isTransaction())
            insertTransactionItem(item, select);
        else if (item.isPgpKey())
            insertKeyItem(item, select);
        else if (item.isSshKey())
            insertSshKeyItem(item, select);
        else if (item.isSslCertificate())
            insertSslCertificateItem(item, select);
    }

    /**
     * Clear all "holder" nodes in the tree.
     */
    void clearNodes()
    {
        externalProfilesNode.removeAllChildren();
        inboundNode.removeAllChildren();
        internalProfilesNode.removeAllChildren();
        outboundNode.removeAllChildren();
        publicKeysNode.removeAllChildren();
        keyPairsNode.removeAllChildren();
        sshKeyPairsNode.removeAllChildren();
        sslCertificatesNode.removeAllChildren();
        // One structure event after all holders are cleared, instead of one per holder.
        treeModel.nodeStructureChanged(root);
    }

    /**
     * Get the JTree instance.
     *
     * @return JTree
     */
    JTree getTree()
    {
        return tree;
    }

    /**
     * Determine if there is a flag among the various
     * tree nodes that isn't cleared.
     *
     * @return true if there is a flagged item
     */
    boolean hasFlaggedItem()
    {
        return hasFlaggedDescendant(root);
    }

    /**
     * Remove the <code>ManagedObject</code> from the appropriate
     * section of the tree.
     *
     * @param item managed object
     */
    void removeItem(ManagedObject item)
    {
        removeItemNode(item);
        // removeChildNode changes the nodes without firing a model event, so the full refresh is
        // what makes the tree redraw, while expansion and selection are kept.
        refreshTree();
    }

    /**
     * Set the list of external profiles for the tree.
     *
     * @param list Profile list.
     */
    void setExternalProfiles(List list)
    {
        setChildren(externalProfilesNode, list);
    }

    /**
     * Set the list of inbound transactions for the tree.
     *
     * @param list Job list.
     */
    void setInboundItems(List list)
    {
        setChildren(inboundNode, list);
    }

    /**
     * Set the list of internal profiles for the tree.
     *
     * @param list Profile list.
     */
    void setInternalProfiles(List list)
    {
        setChildren(internalProfilesNode, list);
    }

    /**
     * Set the list of outbound transactions for the tree.
     *
     * @param list Job list.
     */
    void setOutboundItems(List list)
    {
        setChildren(outboundNode, list);
    }

    /**
     * Set the list of public keys for the tree.
     *
     * @param list PGP list.
     */
    void setPublicKeys(List list)
    {
        setChildren(publicKeysNode, list);
    }

    /**
     * Set the list of pgp key pairs for the tree.
     *
     * @param list PGP list.
     */
    void setKeyPairs(List list)
    {
        setChildren(keyPairsNode, list);
    }

    /**
     * Set the list of ssh key pairs for the tree.
     *
     * @param list Ssh list.
     */
    void setSshKeyPairs(List list)
    {
        setChildren(sshKeyPairsNode, list);
    }

    /**
     * Set the list of X.509 certs for the tree.
     *
     * @param list SSL list.
     */
    void setSslCertificates(List list)
    {
        setChildren(sslCertificatesNode, list);
    }

    /**
     * Update the <code>ManagedObject</code> within the appropriate
     * section of the tree.
     *
     * @param item managed object
     */
    void updateItem(ManagedObject item)
    {
        // Only the ListItem's object and flag change; no model event is fired here.
        updateItemNode(item);
    }

    /**
     * Insert profile node.
     *
     * @param item profile
     * @param select select the item
     */
    private void insertProfileItem(ManagedObject item, boolean select)
    {
        insertNode(profileNodeFor(item), item, true, select);
    }

    /**
     * Get the profile node.
     *
     * @param item profile
     */
    private DefaultMutableTreeNode profileNodeFor(ManagedObject item)
    {
        return item.isExternal() ? externalProfilesNode : internalProfilesNode;
    }

    /**
     * Remove profile node.
     *
     * @param item profile
     */
    private void removeProfileItem(ManagedObject item)
    {
        removeChildNode(profileNodeFor(item), item);
    }

    /**
     * Update profile node.
     *
     * @param item profile
     */
    private void updateProfileItem(ManagedObject item)
    {
        updateNodeItem(profileNodeFor(item), item);
    }

    /**
     * Insert transaction node.
     *
     * @param item job
     * @param select select the item
     */
    private void insertTransactionItem(ManagedObject item, boolean select)
    {
        insertNode(transactionNodeFor(item), item, true, select);
    }

    /**
     * Get the transaction node.
     *
     * @param item job
     */
    private DefaultMutableTreeNode transactionNodeFor(ManagedObject item)
    {
        return item.isInbound() ? inboundNode : outboundNode;
    }

    /**
     * Remove transaction node.
     *
     * @param item job
     */
    private void removeTransactionItem(ManagedObject item)
    {
        removeChildNode(transactionNodeFor(item), item);
    }

    /**
     * Update transaction node.
     *
     * @param item job
     */
    private void updateTransactionItem(ManagedObject item)
    {
        updateNodeItem(transactionNodeFor(item), item);
    }

    /**
     * Insert key node.
     *
     * @param item PGP key
     * @param select select node
     */
    private void insertKeyItem(ManagedObject item, boolean select)
    {
        insertNode(keyNodeFor(item), item, true, select);
    }

    /**
     * Get the key node.
     *
     * @param item PGP key
     */
    private DefaultMutableTreeNode keyNodeFor(ManagedObject item)
    {
        return item.isKeyPair() ? keyPairsNode : publicKeysNode;
    }

    /**
     * Remove key node.
     *
     * @param item PGP key
     */
    private void removeKeyItem(ManagedObject item)
    {
        removeChildNode(keyNodeFor(item), item);
    }

    /**
     * Update key node.
     *
     * @param item PGP key
     */
    private void updateKeyItem(ManagedObject item)
    {
        updateNodeItem(keyNodeFor(item), item);
    }

    /**
     * Insert ssh key node.
     *
     * @param item SSH key
     * @param select select node
     */
    private void insertSshKeyItem(ManagedObject item, boolean select)
    {
        insertNode(sshKeyPairsNode, item, true, select);
    }

    /**
     * Remove ssh key node.
     *
     * @param item SSH key
     */
    private void removeSshKeyItem(ManagedObject item)
    {
        removeChildNode(sshKeyPairsNode, item);
    }

    /**
     * Update ssh key node.
     *
     * @param item SSH key
     */
    private void updateSshKeyItem(ManagedObject item)
    {
        updateNodeItem(sshKeyPairsNode, item);
    }

    /**
     * Insert SSL cert node.
     *
     * @param item SSL cert
     * @param select select node
     */
    private void insertSslCertificateItem(ManagedObject item, boolean select)
    {
        insertNode(sslCertificatesNode, item, true, select);
    }

    /**
     * Remove SSL cert node.
     *
     * @param item SSL cert
     */
    private void removeSslCertificateItem(ManagedObject item)
    {
        removeChildNode(sslCertificatesNode, item);
    }

    /**
     * Update SSL cert node.
     *
     * @param item SSL cert
     */
    private void updateSslCertificateItem(ManagedObject item)
    {
        updateNodeItem(sslCertificatesNode, item);
    }

    /**
     * Inserts a list item into the parent node of the tree.
     *
     * @param parent node to receive the item
     * @param item list item to insert
     * @param expand expand the parent after insert
     * @param select select item after insert
     */
    private void insertNode(DefaultMutableTreeNode parent, ManagedObject item, boolean expand, boolean select)
    {
        // i is declared outside the loop because its final value is the insertion index reported
        // to the model.
        int i = 0;
        boolean inserted = false;
        ListItem listItem = new ListItem(this, item);
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(listItem);

        for (; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode tn = (DefaultMutableTreeNode) parent.getChildAt(i);
            // Every child of a holder node is assumed to hold a ListItem; any other user object
            // throws ClassCastException here.
            ListItem li = (ListItem) tn.getUserObject();

            // The node goes before the first child that sorts after it, so a new item equal to
            // existing ones lands after them and the list stays ordered by compareWith.
            if (item.compareWith(li.getObject()) < 0) {
                parent.insert(node, i);
                inserted = true;
                break;
            }
        }

        if (!inserted)
            parent.add(node);

        // When no child compared greater, the loop leaves i equal to the old child count, which is
        // the index add() used. Example: children A, C, E and new item D gives i = 2 and
        // insert(node, 2); new item F gives i = 3 and add().
        treeModel.nodesWereInserted(parent, new int[] { i });

        // Expanding the parent reveals the new row; insertIfMissing passes false so a reload does
        // not open collapsed sections.
        if (expand)
            tree.expandPath(new TreePath(parent.getPath()));

        if (select)
            selectNode(node);
    }

    /**
     * Insert the item under the parent unless the captured list holds it.
     */
    private void insertIfMissing(List list, ManagedObject item, DefaultMutableTreeNode parent)
    {
        // Membership is by equals against the list captured before this reload, not the live
        // children, so objects inserted earlier in the same pass are not rechecked.
        if (!list.contains(item))
            insertNode(parent, item, false, false);
    }

    /**
     * Add the snapshot objects that are not yet in the tree.
     */
    private void syncWithSnapshot(Snapshot snapshot)
    {
        for (ManagedObject obj: (Set<ManagedObject>) snapshot.getObjects().keySet()) {
            ObjectType objType = obj.getObjectType();

            // Snapshot types with no holder here are skipped.
            if (objType == ObjectType.PUBLIC_KEY)
                insertIfMissing(publicKeyItems, obj, publicKeysNode);
            else if (objType == ObjectType.KEY_PAIR)
                insertIfMissing(keyPairItems, obj, keyPairsNode);
            else if (objType == ObjectType.SSH_KEY)
                insertIfMissing(sshKeyPairItems, obj, sshKeyPairsNode);
            else if (objType == ObjectType.SSL_CERTIFICATE)
                insertIfMissing(sslCertificateItems, obj, sslCertificatesNode);
            else if (objType == ObjectType.EXTERNAL_PARTNER)
                insertIfMissing(externalProfileItems, obj, externalProfilesNode);
            else if (objType == ObjectType.INTERNAL_PARTNER)
                insertIfMissing(internalProfileItems, obj, internalProfilesNode);
            else if (objType == ObjectType.INBOUND_TRANSACTION)
                insertIfMissing(inboundItems, obj, inboundNode);
            else if (objType == ObjectType.OUTBOUND_TRANSACTION)
                insertIfMissing(outboundItems, obj, outboundNode);
        }
    }

    /**
     * Post an event for the tree items that are no longer in the snapshot.
     */
    private void notifyRemovedItems(Snapshot snapshot)
    {
        List removedItems = new ArrayList();

        collectMissingItems(snapshot, publicKeyItems, removedItems);
        collectMissingItems(snapshot, keyPairItems, removedItems);
        collectMissingItems(snapshot, sshKeyPairItems, removedItems);
        collectMissingItems(snapshot, sslCertificateItems, removedItems);
        collectMissingItems(snapshot, externalProfileItems, removedItems);
        collectMissingItems(snapshot, internalProfileItems, removedItems);
        collectMissingItems(snapshot, inboundItems, removedItems);
        collectMissingItems(snapshot, outboundItems, removedItems);

        // No event is posted when nothing was removed; the same holds for changes below.
        if (removedItems.size() > 0) {
            eventBus.post(new ItemsRemovedEvent(removedItems));
        }
    }

    /**
     * Add the captured items that the snapshot lacks to the missing list.
     */
    private void collectMissingItems(Snapshot snapshot, List captured, List missing)
    {
        for (Iterator i = captured.iterator(); i.hasNext();) {
            ManagedObject obj = (ManagedObject) i.next();
            // A null lookup means the snapshot no longer holds the object.
            if (snapshot.lookup(obj) == null) {
                missing.add(obj);
            }
        }
    }

    /**
     * Post an event for the snapshot objects with a newer revision than the tree items.
     */
    private void notifyChangedItems(Snapshot snapshot)
    {
        List changed = new ArrayList();
        // Keyed by each object to itself so the snapshot's own instance can be fetched using an
        // equal tree object as the key; this relies on equals and hashCode agreeing across
        // instances.
        Map objMap = new Hashtable();

        for (ManagedObject obj: (Set<ManagedObject>) snapshot.getObjects().keySet())
            objMap.put(obj, obj);

        collectChangedItems(objMap, publicKeyItems, changed);
        collectChangedItems(objMap, keyPairItems, changed);
        collectChangedItems(objMap, sshKeyPairItems, changed);
        collectChangedItems(objMap, sslCertificateItems, changed);
        collectChangedItems(objMap, externalProfileItems, changed);
        collectChangedItems(objMap, internalProfileItems, changed);
        collectChangedItems(objMap, inboundItems, changed);
        collectChangedItems(objMap, outboundItems, changed);

        if (changed.size() > 0) {
            eventBus.post(new ItemsChangedEvent(changed));
        }
    }

    /**
     * Add the mapped objects with a newer revision than the captured ones to the changed list.
     */
    private void collectChangedItems(Map objMap, List captured, List changed)
    {
        for (Iterator i = captured.iterator(); i.hasNext();) {
            ManagedObject capturedObj = (ManagedObject) i.next();
            ManagedObject obj = (ManagedObject) objMap.get(capturedObj);
            // Only a strictly higher revision counts. Example: tree revision 3 and snapshot
            // revision 4 posts the snapshot's object; revision 4 against 4 posts nothing. Objects
            // absent from the snapshot are left to notifyRemovedItems.
            if (obj != null && (obj.getRevision() > capturedObj.getRevision()))
                changed.add(obj);
        }
    }

    /**
     * Clears the flagged status of each leaf node in the tree.
     *
     * @param node parent to examine
     */
    private void resetNodeFlags(DefaultMutableTreeNode node)
    {
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode tn = (DefaultMutableTreeNode) node.getChildAt(i);

            // Holder nodes with no children are leaves too; their labels are Strings, so the
            // instanceof check skips them.
            if (tn.isLeaf()) {
                Object uo = tn.getUserObject();
                if (uo instanceof ListItem) {
                    ListItem li = (ListItem) uo;
                    li.setSelected(false);
                }
            } else {
                resetNodeFlags(tn);
            }
        }
    }

    /**
     * The primary action.
     */
    final void performPrimaryAction()
    {
        Object o = popupMenu.getTarget();

        if (o != null && o instanceof ListItem) {
            ListItem li = (ListItem) o;
            ManagedObject item = li.getObject();

            // The primary action is delete for every item kind; the first matching kind decides.
            if (item.isTransaction())
                transactionActions.deleteTransaction(item);
            else if (item.isProfile())
                partnerActions.deletePartner(item);
            else if (item.isPgpKey())
                securityActions.deleteKey(item);
            else if (item.isSshKey())
                securityActions.deleteSshKey(item);
            else if (item.isSslCertificate())
                securityActions.deleteSslCertificate(item);
        }
    }

    /**
     * The secondary action.
     */
    final void performSecondaryAction()
    {
        Object o = popupMenu.getTarget();

        if (o != null && o instanceof ListItem) {
            ListItem li = (ListItem) o;
            ManagedObject item = li.getObject();

            // Only key pairs have a secondary action; other targets do nothing.
            if (item.isKeyPair())
                securityActions.exportKeyPair(item);
        }
    }

    /**
     * The tertiary action.
     */
    final void performTertiaryAction()
    {
        Object o = popupMenu.getTarget();

        if (o != null && o instanceof ListItem) {
            ListItem li = (ListItem) o;
            ManagedObject item = li.getObject();

            // Tertiary exports the public part of PGP and SSH keys; other targets do nothing.
            if (item.isPgpKey())
                securityActions.exportPublicKey(item);
            else if (item.isSshKey())
                securityActions.exportSshPublicKey(item);
        }
    }

    /**
     * Find the tree node for the <code>ManagedObject</code> provided.
     *
     * @param item the item to match to a tree node
     * @return the found node (null if item not found)
     */
    private DefaultMutableTreeNode findNode(ManagedObject item)
    {
        DefaultMutableTreeNode node = null;
        DefaultMutableTreeNode parent = getParentNode(item);

        // Null for objects of no known kind, or whose holder has no child with the same name.
        if (parent != null)
            node = findChildNode(parent, item);

        return node;
    }

    /**
     * Find the immediate child node of the parent node for the <code>ManagedObject</code>.
     *
     * @param parent parent node to search
     * @param item object to match to a tree node
     * @return the found node (null if item not found)
     */
    private DefaultMutableTreeNode findChildNode(DefaultMutableTreeNode parent, ManagedObject item)
    {
        return findChildByName(parent, item.getName());
    }

    /**
     * Find the immediate child node of the parent node for the <code>ManagedObject</code>.
     *
     * @param parent parent node to search
     * @param name the name of the item to match to a tree node
     * @return the found node (null if item not found)
     */
    private DefaultMutableTreeNode findChildByName(DefaultMutableTreeNode parent, String name)
    {
        DefaultMutableTreeNode node = null;

        // The first child with a matching name wins; non-ListItem children are skipped.
        for (int i = 0; i < parent.getChildCount() && node == null; i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) parent.getChildAt(i);
            Object uo = n.getUserObject();

            if (uo instanceof ListItem) {
                ListItem li = (ListItem) uo;

                // Matches by name, while removeChildNode and updateNodeItem match with equals; an
                // object renamed since insertion is not found by this method.
                if (li.getObject().getName().equals(name))
                    node = n;
            }
        }

        return node;
    }

    /**
     * Get the node the holds the type of object passed.
     *
     * @param item ManagedObject to find the parent node for
     * @return the parent node
     */
    private DefaultMutableTreeNode getParentNode(ManagedObject item)
    {
        DefaultMutableTreeNode node = null;

        // The checks run in a fixed order and the first true one decides, so an object reporting
        // more than one kind goes to the earliest matching holder. The same order is used by
        // insert, remove and update.
        if (item.isProfile())
            node = profileNodeFor(item);
        else if (item.isTransaction())
            node = transactionNodeFor(item);
        else if (item.isPgpKey())
            node = keyNodeFor(item);
        else if (item.isSshKey())
            node = sshKeyPairsNode;
        else if (item.isSslCertificate())
            node = sslCertificatesNode;

        return node;
    }

    /**
     * Get the selected leaf item of the tree.
     *
     * @return the selection (null if none)
     */
    private Object getSelectedItem()
    {
        Object o = null;
        TreePath selectionPath = tree.getSelectionPath();

        if (selectionPath != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                    selectionPath.getLastPathComponent();
            // An empty holder node is also a leaf, so this can return its label String; callers
            // filter for ListItem.
            if (node.isLeaf())
                o = node.getUserObject();
        }

        return o;
    }

    /**
     * Setup and display the popup menu.
     *
     * @param node the node to show the menu for
     * @param x mouse x position
     * @param y mouse y position
     */
    private void showPopup(Object node, int x, int y)
    {
        // The menu items are shared across calls, so the menu is emptied and rebuilt each time and
        // all enabled flags start false.
        popupMenu.removeAll();

        boolean showExportPublicKeyMenuItem = false;
        boolean showExportKeyPairMenuItem = false;
        boolean showSaveMenuItem = false;
        boolean showSaveAsMenuItem = false;
        boolean showResetMenuItem = false;
        boolean showValidateMenuItem = false;
        boolean showDeleteMenuItem = false;
        boolean showReleaseMenuItem = false;
        boolean showSuspendMenuItem = false;
        boolean showReleaseCriticalAuditMenuItem = false;
        boolean showReleaseDbMergeMenuItem = false;
        boolean showSearchMenuItem = false;
        boolean showRunNowItem = false;

        // Configure string menu popup
        if (node instanceof String) {
            // Labels are compared by equals against the holder node labels.
            if (node.equals(PARTNERS_LABEL)) {
                showSearchMenuItem = (partnerStore.getPartnerCount() > 0);
                popupMenu.add(searchItem);
            } else if (featureChecker.isEnabled(Feature.JOB_SUSPENSION)) {
                popupMenu.add(releaseItem);
                popupMenu.add(suspendItem);

                // Release is offered if anything is suspended, Suspend unless everything is; the
                // special releases are offered only while those suspensions are active.
                if (node.equals(TRANSACTIONS_LABEL)) {
                    showReleaseMenuItem = suspensionManager.isAnySuspended();
                    showSuspendMenuItem = !suspensionManager.isAllSuspended();
                    showSearchMenuItem = (jobRegistry.getJobs().size() > 0);
                    releaseItem.setText("Release all transactions");
                    suspendItem.setText("Suspend all transactions");
                    popupMenu.addSeparator();
                    popupMenu.add(releaseCriticalAuditItem);
                    popupMenu.add(releaseDbMergeItem);
                    popupMenu.addSeparator();
                    popupMenu.add(searchItem);
                    showReleaseCriticalAuditMenuItem = suspensionManager.isCriticalAuditSuspended();
                    showReleaseDbMergeMenuItem = suspensionManager.isDbRestoreSuspended();
                } else if (node.equals(INBOUND_LABEL)) {
                    showReleaseMenuItem = suspensionManager.isInboundSuspended();
                    showSuspendMenuItem = !suspensionManager.isInboundSuspended();
                    releaseItem.setText("Release inbound transactions");
                    suspendItem.setText("Suspend inbound transactions");
                } else if (node.equals(OUTBOUND_LABEL)) {
                    showReleaseMenuItem = suspensionManager.isOutboundSuspended();
                    showSuspendMenuItem = !suspensionManager.isOutboundSuspended();
                    releaseItem.setText("Release outbound transactions");
                    suspendItem.setText("Suspend outbound transactions");
                }
            } else if (node.equals(TRANSACTIONS_LABEL)) {
                showSearchMenuItem = jobRegistry.getJobs().size() > 0;
                popupMenu.add(searchItem);
            }
        } else if (node instanceof ListItem) {
            ListItem li = (ListItem) node;
            ManagedObject object = li.getObject();
            ObjectType objType = object.getObjectType();

            // Item menu configuration by object type
            if (objType.isPgpKey()) {
                popupMenu.add(exportPublicKeyItem);
                showExportPublicKeyMenuItem = true;
                if (objType == ObjectType.KEY_PAIR) {
                    popupMenu.add(exportKeyPairItem);
                    showExportKeyPairMenuItem = true;
                }
                popupMenu.addSeparator();
            } else if (objType.hasPublicKey()) {
                popupMenu.add(exportPublicKeyItem);
                popupMenu.addSeparator();
                showExportPublicKeyMenuItem = true;
            } else if (objType.isProfile() || objType.isTransaction()) {
                popupMenu.add(saveItem);
                // Save is enabled only when the open panel has unsaved changes and is the session
                // kind matching the item: FileSession for transactions, ServiceSession for
                // profiles.
                showSaveMenuItem = frame.getCurrentPanel().isDirty() &&
                    (
                        (objType.isTransaction() && frame.getCurrentPanel() instanceof FileSession)
                        ||
                        (objType.isProfile() && frame.getCurrentPanel() instanceof ServiceSession)
                    );
                popupMenu.add(saveAsItem);
                showSaveAsMenuItem = true;
                popupMenu.add(resetItem);
                // Reset and Validate follow Save, so they are enabled only when there are changes
                // to save.
                showResetMenuItem = showSaveMenuItem;
                if (objType.isTransaction()) {
                    popupMenu.add(validateItem);
                    showValidateMenuItem = showSaveMenuItem;
                }
                popupMenu.addSeparator();
                if (objType.isTransaction()) {
                    popupMenu.add(runNowItem);
                    popupMenu.addSeparator();
                    showRunNowItem = true;
                }
            }

            popupMenu.add(deleteItem);
            showDeleteMenuItem = true;

            // Item text names the object's type; the same two shared items are relabeled for each
            // call.
            if (featureChecker.isEnabled(Feature.JOB_SUSPENSION)) {
                popupMenu.addSeparator();
                popupMenu.add(releaseItem);
                popupMenu.add(suspendItem);
                showReleaseMenuItem = suspensionManager.isSuspended(object);
                showSuspendMenuItem = !suspensionManager.isSuspended(object);
                releaseItem.setText("Release " + objType.toString());
                suspendItem.setText("Suspend " + objType.toString());
            }
        }

        // Show only if some item is enabled
        if (showExportPublicKeyMenuItem || showExportKeyPairMenuItem
                || showSaveMenuItem || showSaveAsMenuItem
                || showDeleteMenuItem || showReleaseMenuItem
                || showSuspendMenuItem || showReleaseCriticalAuditMenuItem
                || showReleaseDbMergeMenuItem || showSearchMenuItem
                || showRunNowItem) {
            // Enabled state is set on every item, including ones not added this time, since the
            // items outlive a single popup.
            exportPublicKeyItem.setEnabled(showExportPublicKeyMenuItem);
            exportKeyPairItem.setEnabled(showExportKeyPairMenuItem);
            saveItem.setEnabled(showSaveMenuItem);
            saveAsItem.setEnabled(showSaveAsMenuItem);
            resetItem.setEnabled(showResetMenuItem);
            validateItem.setEnabled(showValidateMenuItem);
            deleteItem.setEnabled(showDeleteMenuItem);
            releaseItem.setEnabled(showReleaseMenuItem);
            suspendItem.setEnabled(showSuspendMenuItem);
            releaseCriticalAuditItem.setEnabled(showReleaseCriticalAuditMenuItem);
            releaseDbMergeItem.setEnabled(showReleaseDbMergeMenuItem);
            searchItem.setEnabled(showSearchMenuItem);
            runNowItem.setEnabled(showRunNowItem);
            // The menu actions read this target, so it must be set before the menu is shown.
            popupMenu.setTarget(node);
            popupMenu.show(tree, x, y);
        }
    }

    /**
     * Determine if there is a flag among the various
     * tree nodes that isn't cleared.
     *
     * @param parent node to examine
     * @return true if there is a flagged item
     */
    private boolean hasFlaggedDescendant(DefaultMutableTreeNode parent)
    {
        boolean flagged = false;
        // Stops at the first flagged leaf; empty holders and non-ListItem leaves count as
        // unflagged.
        for (int i = 0; i < parent.getChildCount() && !flagged; i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent.getChildAt(i);

            if (node.isLeaf()) {
                Object uo = node.getUserObject();
                if (uo instanceof ListItem) {
                    ListItem li = (ListItem) uo;
                    flagged = li.getSelected();
                }
            } else {
                flagged = hasFlaggedDescendant(node);
            }
        }
        return flagged;
    }

    /**
     * Show the details for the popup menu target.
     */
    final void showDetails()
    {
        Object o = popupMenu.getTarget();

        // Label targets are passed through as the label itself rather than a managed object.
        if (o != null) {
            if (o instanceof ListItem) {
                ListItem li = (ListItem) o;
                itemDialogs.showDetails(frame, li.getObject());
            } else {
                itemDialogs.showDetails(frame, o);
            }
        }
    }

    /**
     * Release the critical audit suspension.
     */
    final void releaseCriticalAudit()
    {
        try {
            suspensionManager.releaseCriticalAudit();
            JOptionPane.showMessageDialog(frame, "Critical audit suspension released",
                "Job Release Status", JOptionPane.INFORMATION_MESSAGE);
        } catch (UserActivityException e) {
            // This case reports the release as done and only the activity record as failed.
            JOptionPane.showMessageDialog(frame, "Critical audit suspension released successfully" +
                " but there was an error updating the User Activity DB. Please see the log for details.",
                "User Activity DB Error", JOptionPane.WARNING_MESSAGE);
        } catch (DatabaseException e) {
            JOptionPane.showMessageDialog(frame, "Error attempting to release audit suspension: " +
                e.getMessage(), "Job Release Status", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Release the DB restore suspension.
     */
    final void releaseDbRestore()
    {
        try {
            suspensionManager.releaseDbRestore();
            JOptionPane.showMessageDialog(frame, "DB Restore Suspension Released",
                    "Job Release Status", JOptionPane.INFORMATION_MESSAGE);
        } catch (DatabaseException e) {
            JOptionPane.showMessageDialog(frame, "Error attempting to release db restore suspension: " +
                e.getMessage(), "Job Release Status", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Search for a tree list item within a parent
     * and remove the matching node, if any.
     *
     * @param parent parent node to search
     * @param item item to match and remove
     */
    private void removeChildNode(DefaultMutableTreeNode parent, ManagedObject item)
    {
        DefaultMutableTreeNode target = null;

        for (int i = 0; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent.getChildAt(i);
            ListItem li = (ListItem) node.getUserObject();

            // Matches by equals; only the first equal child is removed.
            if (li.getObject().equals(item)) {
                target = node;
                break;
            }
        }

        // The removal fires no model event; removeItem follows it with a full refresh.
        if (target != null)
            parent.remove(target);
    }

    /**
     * Remove the item from the appropriate
     * section of the tree.
     *
     * @param item managed object
     */
    private void removeItemNode(ManagedObject item)
    {
        if (item.isProfile())
            removeProfileItem(item);
        else if (item.isTransaction())
            removeTransactionItem(item);
        else if (item.isPgpKey())
            removeKeyItem(item);
        else if (item.isSshKey())
            removeSshKeyItem(item);
        else if (item.isSslCertificate())
            removeSslCertificateItem(item);
    }

    /**
     * Post a reload event.
     */
    final void requestReload()
    {
        eventBus.post(new ReloadEvent());
    }

    /**
     * Restore the expansion state of the tree
     * from the values in the map passed.
     *
     * @param expandStateMap boolean expansion state
     */
    private void expandNodes(Map expandStateMap)
    {
        // Keys
        if (((Boolean) expandStateMap.get(keysNode)).booleanValue()) {
            // Children are expanded only when their parent was expanded. Every node must have an
            // entry in the map or unboxing throws NullPointerException; captureExpansion fills all
            // twelve.
            tree.expandPath(new TreePath(treeModel.getPathToRoot(keysNode)));
            if (((Boolean) expandStateMap.get(openPgpNode)).booleanValue()) {
                tree.expandPath(new TreePath(treeModel.getPathToRoot(openPgpNode)));
                if (((Boolean) expandStateMap.get(publicKeysNode)).booleanValue())
                    tree.expandPath(new TreePath(treeModel.getPathToRoot(publicKeysNode)));
                if (((Boolean) expandStateMap.get(keyPairsNode)).booleanValue())
                    tree.expandPath(new TreePath(treeModel.getPathToRoot(keyPairsNode)));
            }
            if (((Boolean) expandStateMap.get(sshKeyPairsNode)).booleanValue())
                tree.expandPath(new TreePath(treeModel.getPathToRoot(sshKeyPairsNode)));
            if (((Boolean) expandStateMap.get(sslCertificatesNode)).booleanValue())
                tree.expandPath(new TreePath(treeModel.getPathToRoot(sslCertificatesNode)));
        }

        // Partners
        if (((Boolean) expandStateMap.get(partnersNode)).booleanValue()) {
            tree.expandPath(new TreePath(treeModel.getPathToRoot(partnersNode)));
            if (((Boolean) expandStateMap.get(externalProfilesNode)).booleanValue())
                tree.expandPath(new TreePath(treeModel.getPathToRoot(externalProfilesNode)));
            if (((Boolean) expandStateMap.get(internalProfilesNode)).booleanValue())
                tree.expandPath(new TreePath(treeModel.getPathToRoot(internalProfilesNode)));
        }

        // Transactions
        if (((Boolean) expandStateMap.get(transactionsNode)).booleanValue()) {
            tree.expandPath(new TreePath(treeModel.getPathToRoot(transactionsNode)));
            if (((Boolean) expandStateMap.get(inboundNode)).booleanValue())
                tree.expandPath(new TreePath(treeModel.getPathToRoot(inboundNode)));
            if (((Boolean) expandStateMap.get(outboundNode)).booleanValue())
                tree.expandPath(new TreePath(treeModel.getPathToRoot(outboundNode)));
        }
    }

    /**
     * Open the job dialog for the target transaction.
     */
    final void editTransaction()
    {
        Object o = popupMenu.getTarget();

        if (o != null && o instanceof ListItem) {
            ListItem li = (ListItem) o;
            ManagedObject mo = li.getObject();

            if (mo.isTransaction()) {
                // Show license notice for a preview license
                String jobName = mo.getName();
                // A preview license shows a notice instead of opening the dialog.
                if (featureChecker.isPreviewLicense()) {
                    JOptionPane.showMessageDialog(frame, "Contact Example support at 555.010.0100 x2" +
                        " or support@vendor.example to\nrequest a free evaluation license " +
                        "to enable 'Run Now' and job scheduling features.","Preview License",
                        JOptionPane.INFORMATION_MESSAGE);
                } else {
                    ObjectPanel panel = frame.getCurrentPanel();
                    ManagedObject o2 = panel.getItem();

                    // When the open panel already shows this job, its Job instance is passed;
                    // otherwise the dialog is opened by name.
                    if (o2 != null && o2 instanceof Job && o2.getName().equals(jobName))
                        new EditDialog(frame, (Job) o2);
                    else
                        new EditDialog(frame, jobName);
                }
            }
        }
    }

    /**
     * Post a refresh event.
     */
    final void requestRefresh()
    {
        eventBus.post(new RefreshEvent());
    }

    /**
     * Save the target transaction or partner as a new item.
     */
    final void savePartnerAs()
    {
        Partner partner = null;
        Object o = popupMenu.getTarget();

        if (o != null && o instanceof ListItem) {
            ListItem li = (ListItem) o;
            ManagedObject mo = li.getObject();

            if (mo.isTransaction()) {
                transactionActions.saveTransactionAs(mo);
            } else if (mo.isProfile()) {
                ObjectPanel panel = frame.getCurrentPanel();
                if (panel != null) {
                    ManagedObject mo2 = panel.getItem();

                    // The open panel's object is tried first, then the cache, and only then the
                    // store.
                    if (mo2 != null && mo2.equals(mo))
                        partner = (Partner) mo2;
                }

                if (partner == null)
                    partner = (Partner) partnerCache.getCached(mo);

                // On a database error the partner stays null and the save is skipped after the
                // error is shown.
                if (partner == null) {
                    try {
                        partner = partnerStore.loadPartner(mo);
                    } catch (DatabaseException de) {
                        Logger.error("Error retrieving partner " + mo.getName(), de);
                        JOptionPane.showMessageDialog(frame, "Error retrieving partner: " +
                            de.getMessage(), "Save Partner As", JOptionPane.ERROR_MESSAGE);
                    }
                }

                // Null here means no source yielded a partner.
                if (partner != null)
                    partnerActions.savePartnerAs(partner);
            }
        }
    }

    /**
     * Build a map of node expansion states.
     */
    private Map captureExpansion()
    {
        // Covers every holder, including the ones whose feature is off and which are not in the
        // tree.
        Map expandStateMap = new Hashtable();

        expandStateMap.put(keysNode, Boolean.valueOf(tree.isExpanded(
            new TreePath(treeModel.getPathToRoot(keysNode)))));
        expandStateMap.put(openPgpNode, Boolean.valueOf(tree.isExpanded(
            new TreePath(treeModel.getPathToRoot(openPgpNode)))));
        expandStateMap.put(publicKeysNode, Boolean.valueOf(tree.isExpanded(
            new TreePath(treeModel.getPathToRoot(publicKeysNode)))));
        expandStateMap.put(keyPairsNode, Boolean.valueOf(tree.isExpanded(
            new TreePath(treeModel.getPathToRoot(keyPairsNode)))));
        expandStateMap.put(sshKeyPairsNode, Boolean.valueOf(tree.isExpanded(
            new TreePath(treeModel.getPathToRoot(sshKeyPairsNode)))));
        expandStateMap.put(sslCertificatesNode, Boolean.valueOf(tree.isExpanded(
            new TreePath(treeModel.getPathToRoot(sslCertificatesNode)))));
        expandStateMap.put(partnersNode, Boolean.valueOf(tree.isExpanded(
            new TreePath(treeModel.getPathToRoot(partnersNode)))));
        expandStateMap.put(externalProfilesNode, Boolean.valueOf(tree.isExpanded(
            new TreePath(treeModel.getPathToRoot(externalProfilesNode)))));
        expandStateMap.put(internalProfilesNode, Boolean.valueOf(tree.isExpanded(
            new TreePath(treeModel.getPathToRoot(internalProfilesNode)))));
        expandStateMap.put(transactionsNode, Boolean.valueOf(tree.isExpanded(
            new TreePath(treeModel.getPathToRoot(transactionsNode)))));
        expandStateMap.put(inboundNode, Boolean.valueOf(tree.isExpanded(
            new TreePath(treeModel.getPathToRoot(inboundNode)))));
        expandStateMap.put(outboundNode, Boolean.valueOf(tree.isExpanded(
            new TreePath(treeModel.getPathToRoot(outboundNode)))));

        return expandStateMap;
    }

    /**
     * Handle the search request for the Transactions or Partners node.
     */
    final void performSearch()
    {
        Object o = popupMenu.getTarget();

        // The target must be non-null; Search is only added for the Transactions and Partners
        // label targets.
        if (o.equals(TRANSACTIONS_LABEL))
            transactionActions.search();
        else if (o.equals(PARTNERS_LABEL))
            partnerActions.search();
    }

    /**
     * Select the item in the tree.
     *
     * @param item item to select
     */
    private void selectItem(ManagedObject item)
    {
        DefaultMutableTreeNode node = findNode(item);

        // Unlike selectNode this does not raise updatingSelection, so the selection listener posts
        // an ItemSelectedEvent for this selection.
        if (node != null)
            tree.setSelectionPath(new TreePath(node.getPath()));
    }

    /**
     * Set the children of a parent node.
     *
     * @param parent parent node to receive the children
     * @param children items to add, sorted in place
     */
    private void setChildren(DefaultMutableTreeNode parent, List children)
    {
        parent.removeAllChildren();

        // Sorts the caller's list in place, so the caller sees the new order; elements must be
        // mutually Comparable or this throws.
        Collections.sort(children);

        for (Iterator i = children.iterator(); i.hasNext();) {
            ManagedObject item = (ManagedObject) i.next();
            ListItem li = new ListItem(this, item);
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(li);
            parent.add(node);
        }

        // One structure event for the whole holder replaces per-child insert events; it also
        // collapses anything below this parent.
        treeModel.nodeStructureChanged(parent);
    }

    /**
     * Collect all of the ManagedObjects in the parent node.
     */
    private List collectItems(DefaultMutableTreeNode parent)
    {
        List list = new ArrayList();

        for (int i = 0; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent.getChildAt(i);
            // Assumes every child holds a ListItem, as insertNode and setChildren create them.
            ListItem li = (ListItem) node.getUserObject();

            list.add(li.getObject());
        }

        return list;
    }

    /**
     * Recollect all of the item lists for
     * the nodes in the tree.
     */
    private void rebuildSnapshotLists()
    {
        publicKeyItems = collectItems(publicKeysNode);
        keyPairItems = collectItems(keyPairsNode);
        sshKeyPairItems = collectItems(sshKeyPairsNode);
        sslCertificateItems = collectItems(sslCertificatesNode);
        externalProfileItems = collectItems(externalProfilesNode);
        internalProfileItems = collectItems(internalProfilesNode);
        inboundItems = collectItems(inboundNode);
        outboundItems = collectItems(outboundNode);
    }

    /**
     * Select the node.
     *
     * @param node tree node
     */
    private void selectNode(DefaultMutableTreeNode node)
    {
        // The flag is raised only for the duration of the call so the selection listener ignores
        // this change instead of posting an ItemSelectedEvent.
        updatingSelection = true;
        selectionModel.setSelectionPath(new TreePath(treeModel.getPathToRoot(node)));
        updatingSelection = false;
    }

    /**
     * Expand nodes and reselect any selected item.
     */
    private void refreshTree()
    {
        // Must be captured before nodeStructureChanged, which collapses everything below the root.
        Map expandState = captureExpansion();
        TreePath selection = tree.getSelectionPath();
        boolean focused = tree.hasFocus();
        // A structure change on the root makes JTree drop the expansion state of every descendant,
        // so the state is captured before and replayed after; selection and focus are kept the
        // same way.
        treeModel.nodeStructureChanged(root);
        expandNodes(expandState);
        if (focused)
            tree.requestFocus();
        // The guard stops onSelectionChanged from posting an ItemSelectedEvent for restoring a
        // selection the user already had.
        if (selection != null) {
            updatingSelection = true;
            tree.setSelectionPath(selection);
            updatingSelection = false;
        }
    }

    /**
     * Reload the items in the tree.
     */
    private void reloadTree()
    {
        try {
            Snapshot snapshot = suspensionManager.getSnapshot();
            // Must run before the notify and sync steps: the lists capture the tree as it was
            // before this reload, so removed, changed and missing items are all judged against the
            // old contents.
            rebuildSnapshotLists();
            // Only posts ItemsRemovedEvent; no node is removed from the tree here.
            notifyRemovedItems(snapshot);
            notifyChangedItems(snapshot);
            // Runs after the notify steps; it adds nodes for objects the pre-reload lists lack and
            // never removes any.
            syncWithSnapshot(snapshot);
            // Hidden while the model is rebuilt and expansion is replayed; the finally block makes
            // it visible again even if the snapshot fetch or the refresh throws.
            tree.setVisible(false);
            refreshTree();
        } finally {
            tree.setVisible(true);
        }
    }

    /**
     * Request the properties for the popup menu target.
     */
    final void showProperties()
    {
        Object o = popupMenu.getTarget();

        if (o != null) {
            if (o instanceof ListItem) {
                ListItem li = (ListItem) o;
                itemDialogs.showProperties(frame, li.getObject());
            } else {
                itemDialogs.showProperties(frame, o);
            }
        }
    }

    /**
     * Handle selection change in the tree.
     */
    final void onSelectionChanged()
    {
        // True only while selectNode or refreshTree set the selection themselves.
        if (!updatingSelection) {
            Object o = getSelectedItem();

            // Skips holder labels and the root, which are Strings rather than ListItems.
            if (o != null && o instanceof ListItem) {
                ListItem li = (ListItem) o;
                eventBus.post(new ItemSelectedEvent(li.getObject()));
            }
        }
    }

    /**
     * Replace the object of the matching list item in the parent
     * node with the item passed.
     *
     * @param parent parent node to search
     * @param item <code>ManagedObject</code> to match
     */
    private void updateNodeItem(DefaultMutableTreeNode parent, ManagedObject item)
    {
        for (int i = 0; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent.getChildAt(i);
            ListItem li = (ListItem) node.getUserObject();

            // Matches by equals, not by name; only the first match is updated.
            if (li.getObject().equals(item)) {
                li.setObject(item);
                // Storing a fresh object also clears its flag, as a PARTNER_CHANGED event does.
                li.setSelected(false);
                break;
            }
        }
    }

    /**
     * Update a node in the appropriate tree list.
     *
     * @param item the managed item to update
     */
    private void updateItemNode(ManagedObject item)
    {
        if (item.isProfile())
            updateProfileItem(item);
        else if (item.isTransaction())
            updateTransactionItem(item);
        else if (item.isPgpKey())
            updateKeyItem(item);
        else if (item.isSshKey())
            updateSshKeyItem(item);
        else if (item.isSslCertificate())
            updateSslCertificateItem(item);
    }

    /**
     * Post a status refresh event.
     */
    final void requestStatusRefresh()
    {
        eventBus.post(new StatusRefreshEvent());
    }
}
