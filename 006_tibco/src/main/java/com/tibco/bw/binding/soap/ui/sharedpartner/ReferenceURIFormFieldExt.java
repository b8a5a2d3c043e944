package com.tibco.bw.binding.soap.ui.sharedpartner;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.AEResourceTypeDescriptor;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.RootFolder;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ContextFilter;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.designerapi.ui.AEResourceDnDController;
import com.tibco.ae.designerapi.ui.DialogUtils;
import com.tibco.ae.designerapi.ui.ResourceChooser;
import com.tibco.ae.designerapi.util.GlobalVariableUtilities;
import com.tibco.ae.tools.designer.WindowTracker;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;
import com.tibco.util.ResourceManager;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Form field for picking a resource reference. It has a browse
 * button, a goto button and a clear button.
 * @see TextFormField
 *
 */
public class ReferenceURIFormFieldExt extends TextFormField implements Runnable {

	private JButton browse;
	private JButton goTo;
	private JButton clear;

	private ArrayList filters;
	private boolean mustMatchAllFilters;
	private String browsePath;
	private boolean returnURIInsteadOfPath;
	private boolean pickOnly;
	private AEResource parentResource;

	/**
	 * Constructs a new <code>ReferenceURIFormFieldExt</code> object.
	 *
	 * @param name - The name of the property that this field will read & write
	 */
	public ReferenceURIFormFieldExt(String name)
	{
		this(name, AEResourceUtils.getDisplayNameForProperty(name));
	}

	/**
	 * Constructs a new <code>ReferenceURIFormFieldExt</code> object.
	 *
	 * @param name - The name of the property that this field will read & write
	 * @param descriptiveLabel - the label used to describe this field. (eg. "Name")
	 */
	public ReferenceURIFormFieldExt(String name,String descriptiveLabel)
	{
		super(name,descriptiveLabel);
		JPanel contentArea = getContentArea();
		Icon ico;

		final ResourceManager mgr = ResourceManager.manager;

		// Column widths pair with the xy calls below. The text field sits in column 1, which takes
		// all spare width through its weight, and the three 21-pixel buttons sit in columns 3, 5
		// and 7 with small gaps between them.
		DesignerGridLayout l = new DesignerGridLayout(new int[]{0, 5, 21, 4, 21, 4, 21}, new int[]{0});
		DesignerGridConstraints cc = new DesignerGridConstraints();
		l.setColumnWeight(1, 1);
		contentArea.setLayout(l);

		JTextField tField = getTextField();
		tField.setName("tf_"+name);
		contentArea.add(tField, cc.xy(1,1, "lr"));

		ico = mgr.getIcon("ae.resource.reference.form.field.browse.icon");
		browse = new JButton(ico);

		contentArea.add(browse, cc.xy(3,1));
		browse.addActionListener(this);
		browse.setActionCommand("browse");
		browse.setToolTipText(mgr.getString("ae.resource.reference.form.field.browse.tooltip"));
		browse.setName("b_"+name+"_browse");

		ico = mgr.getIcon("ae.resource.reference.form.field.goto.icon");
		goTo = new JButton(ico);
		contentArea.add(goTo, cc.xy(5,1));
		goTo.setPreferredSize(new Dimension(21, 21));
		goTo.setMinimumSize(new Dimension(21, 21));
		goTo.setActionCommand("goto");
		goTo.addActionListener(this);
		goTo.setToolTipText(mgr.getString("ae.resource.reference.form.field.goto.tooltip"));
		goTo.setName("b_"+name+"_goto");

		ico = mgr.getIcon("ae.resource.reference.form.field.clear.icon");
		clear = new JButton(ico);
		contentArea.add(clear,cc.xy(7,1));
		clear.setPreferredSize(new Dimension(21, 21));
		clear.setMinimumSize(new Dimension(21, 21));
		clear.setActionCommand("clear");
		clear.addActionListener(this);
		clear.setToolTipText(mgr.getString("ae.resource.reference.form.field.clear.tooltip"));
		clear.setName("b_"+name+"_clear");

		// New fields store URIs by default; call setReturnURIInsteadOfPath(false) to store
		// repository paths.
		setReturnURIInsteadOfPath(true);
	}

	/***
	 * Initialise text field and add drop listener
	 * @param tx
	 */
	void initTextField(JTextField tx)
	{
		tx.addActionListener(this);
		// Drops are taken as copies only; the listener below decides whether each drop is accepted
		// and what text it inserts.
		tx.setDropTarget(new DropTarget(tx,DnDConstants.ACTION_COPY,new ReferenceDropTargetListenerExt(this)));
	}

	/***
	 * Enable/disable go to button base on input i.e true or false
	 * @param enabled
	 */
	public void enableGoToButton(boolean enabled)
	{
		goTo.setEnabled(enabled);
	}

	/**
	 * @return whether this component stores a resource's URI rather than its path
	 */
	public boolean isReturnURIInsteadOfPath()
	{
		return returnURIInsteadOfPath;
	}

	/**
	 * Sets whether this component will store a resource's URI rather than its path
	 * @param pathInUri <I>true</I> to store the URI, <I>false</I> to store the path
	 */
	public void setReturnURIInsteadOfPath(boolean pathInUri)
	{
		this.returnURIInsteadOfPath = pathInUri;
	}

	/**
	 * Disposes of this form field.
	 */
	public void dispose()
	{
		super.dispose();
	}

	/**
	 * Specifies whether the filter policy should be AND or OR.   The default is false (OR)
	 * @param policy this value should be <I>true</I> if the filters should
	 * be joined with an AND, otherwise <I>false</I>.
	 */
	public void setFilterPolicy(boolean policy){
		this.mustMatchAllFilters = policy;
	}

	/**
	 * Associates an array of filters with this form field for use with
	 * a <code>ResourceChooser</code> when this button is clicked
	 *
	 * @param filters - an array of filters or null.
	 *
	 * @see ResourceChooser
	 */
	public void setFilters(TreeFilter[] filters){
		// The existing list is emptied in place, so a null array leaves an empty list rather than
		// null. An empty list stops filter() from asking a ContextFilter resource for its filters.
		if(this.filters != null)
			this.filters.clear();
		if(filters != null){
			for(TreeFilter f : filters )
				addFilter(f);
		}
	}

	/**
	 * Adds a filter to the existing filters
	 * @param filter - a filter (or null)
	 */
	public void addFilter(TreeFilter filter){
		if(filters == null){
			filters = new ArrayList();
		}
		if(filter != null)
			filters.add(filter);
	}

	/**
	 * Removes a filter
	 * @param filter
	 */
	public void removeFilter(TreeFilter filter){
		if(filters != null && filter != null)
			filters.remove(filter);
	}

	/***
	 * Set target for browse
	 * @param target
	 */
	public void setBrowseTarget(String target){
		this.browsePath = target;
	}

	protected boolean updateFormFieldUI(){
		boolean enable = super.updateFormFieldUI();
		browse.setEnabled(enable);
		clear.setEnabled(enable);
		// Goto stays enabled even when editing is disabled, because it only navigates and never
		// changes the value.
		goTo.setEnabled(true);

		JTextField txf = getTextField();
		txf.setEnabled(enable);
		// A pick-only field stays enabled but read-only, so its value changes only through browse,
		// clear or a drop.
		if(enable && isPickOnly())
			txf.setEditable(false);
		return enable;
	}

	public boolean isPickOnly() {
		return pickOnly;
	}

	public void setPickOnly(boolean pickOnly) {
		this.pickOnly = pickOnly;
		updateFormFieldUI();
	}

	/**
	 * Returns false when there is no resource, no document, or a null or blank value, so an empty
	 * field never shows the broken icon.
	 */
	private boolean isReferenceBroken()
	{
		boolean broken = false;
		String path = (String) getValue();

		final AEResource res = getResource();
		if (res == null)
			return false;

		final DesignerDocument e = (DesignerDocument) res.getDesignerDocument();
		if (res != null && e != null && path != null)
		{
			try {
				// If expansion fails, the raw text is checked as typed.
				path = GlobalVariableUtilities.expand(e, path);
			} catch (Exception ex) { /* keep the unexpanded value */ }

			path = path.trim();
			if (!"".equals(path))
			{
				AEResource tgt = null;

				if (returnURIInsteadOfPath)
				{
					// In URI mode, a value starting with '#' is resolved against the owning
					// resource's folder; any other value is resolved against the whole document.
					if (path.charAt(0) == '#')
						tgt = AEResourceOperations.resolveResourceReferenceFor(res.getVFileParent(), path, false);
					else
						tgt = AEResourceOperations.resolveResourceReferenceFor(path, res.getDesignerDocument(), false);
				}
				else
				{
					tgt = res.getRoot().findResource(path);
				}
				broken = tgt == null;
			}
		}
		return broken;
	}

	/**
	 * Schedules the status icon to be refreshed on the event dispatch thread.
	 */
	protected void updateStatusIcon(){
		// The check is posted to the event dispatch thread so it runs after the current event
		// finishes; run() does the work.
		EventQueue.invokeLater(this);
	}

	/**
	 * Checks to make sure that the resource being referenced in the field actually exists
	 */
	public void run()
	{
		// No check is made while inUpdate is set.
		if (!inUpdate)
		{
			if (isReferenceBroken())
				statusLabel.setIcon(ConfigFormField.BROKEN_ICON);
			else
				super.updateStatusIcon();
		}
	}

	/***
	 * This class is used for performing drop operation
	 */
	class ReferenceDropTargetListenerExt implements DropTargetListener {

		/***
		 * Reference URi form field
		 */
		private ReferenceURIFormFieldExt owner;

		/***
		 * It initializes owner
		 * @param owner
		 */
		public ReferenceDropTargetListenerExt(ReferenceURIFormFieldExt owner) {
			super();
			this.owner = owner;
		}

		/***
		 * This is the drop event
		 */
		public void drop(DropTargetDropEvent dtde) {
			Transferable transfer  = dtde.getTransferable();
			String str = null;

			try {
				str = (String)transfer.getTransferData(DataFlavor.stringFlavor);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}

			// Pick-only fields accept drops even when they are not editable.
			if ((owner.isEnabled() || owner.isPickOnly()) && str != null)
			{
				// The dragged item is resolved against the root folder of the front document
				// window, not this field's document.
				final AEResourceTypeDescriptor ret = AEResourceDnDController.createDescriptor(dtde,WindowTracker.getFrontDocWindow().getDesignerDocument().getRootFolder());

				if (ret != null)
				{
					if (ret.isReference())
					{
						AEResource ar = ret.getRealResource();
						if (ar != null && owner.filter(ar))
						{
							// A dropped resource is stored as its full URI, unlike browse, which
							// may store a reference relative to the parent resource.
							str = ar.getURI();
							owner.getTextField().setText(str);
							dtde.acceptDrop(DnDConstants.ACTION_COPY);
						}
						else
						{
							dtde.rejectDrop();
							Toolkit.getDefaultToolkit().beep();
						}
					}
				}
				else
				{
					// Plain text that is not a designer resource is inserted at the caret and
					// replaces any selected text.
					owner.getTextField().replaceSelection(str);
					dtde.acceptDrop(DnDConstants.ACTION_COPY);
				}
			}
			else
			{
				dtde.rejectDrop();
				Toolkit.getDefaultToolkit().beep();
			}
		}

		/***
		 * This is drag action change event
		 */
		public void dropActionChanged(DropTargetDragEvent dtde) {}

		/***
		 * This is drag enter event
		 */
		public void dragEnter(DropTargetDragEvent dtde) {}

		/***
		 * This is drag exit event
		 */
		public void dragExit(DropTargetEvent dte) {}

		/***
		 * This is drag over event
		 */
		public void dragOver(DropTargetDragEvent dtde) {}
	}


	/**
	 * This returns a path to store in the form field.  By default,
	 * this method returns the path unmodified, but sub-classes may
	 * intervene here.
	 * @param path the path relative to the root directory of the repository.
	 * @return the path information to store
	 */
	public String updateBrowsePath(String path){
		return path;
	}

	public void setParentAEResource(AEResource parentResource) {
		this.parentResource = parentResource;
	}

	/**
	 * This is method is called when the user hits the browse button and
	 * displays a dialog prompting the user to select a resource.
	 * In a sub-class, the method can be overloaded to
	 * intervene before the browser is shown.
	 */
	public void browse(DesignerDocument rf,ArrayList filters,boolean matchAll){
		JTextField tf = getTextField();
		String path = null;
		ResourceChooser rc=new ResourceChooser(rf,false);
		rc.setFilters(
				filters == null ? new TreeFilter[]{} :
					(TreeFilter[])filters.toArray(new TreeFilter[filters.size()]),
					matchAll);
		path = tf.getText();
		// A browse target, when set, replaces the current text as the chooser's starting
		// selection.
		if(browsePath != null){
			path = browsePath;
		}
		rc.setSelectedResourcePath(path);
		rc.setVisible(true);
		String selectedPath = null;
		if (returnURIInsteadOfPath){
			selectedPath = rc.getSelectedResourceURI();
			if(getResource()!=null){
				// This needs setParentAEResource to have been called whenever getResource()
				// returns a resource.
				selectedPath=AEResourceOperations.getRelativeReference(selectedPath, parentResource.getVFileParent());
			}
		}
		else selectedPath = rc.getSelectedResourcePath();
		// The text is only rewritten when the choice differs from the current text, so picking the
		// same item raises no change.
		if (selectedPath != null && !selectedPath.equals(tf.getText()))
			tf.setText(updateBrowsePath(selectedPath));
		rc.dispose();
	}

	protected boolean filter(AEResource ar)
	{
		boolean ret = false;
		List filters = this.filters;
		// When no filters have been set, they come from the resource if it is a ContextFilter.
		// With no filters at all, every resource is rejected.
		if(filters == null){
		final AEResource res = getResource();
		if (res instanceof ContextFilter)
			filters = Arrays.asList(((ContextFilter) res).updateFilters(this, getPropertyName()));
		}
		int ix;
		int sz;

		if (filters != null)
		{
			if (mustMatchAllFilters)
			{
				// AND policy: an empty filter list accepts every resource.
				ret = true;
				sz = filters.size();
				for (ix = 0; ix < sz; ix++)
				{
					TreeFilter tf = (TreeFilter) filters.get(ix);
					if (!tf.allowNode(ar))
						return false;
				}
			}
			else
			{
				// OR policy: the first allowing filter decides, and an empty list accepts nothing.
				sz = filters.size();
				for (ix = 0; ix < sz; ix++)
				{
					TreeFilter tf = (TreeFilter) filters.get(ix);
					if (tf.allowNode(ar))
						return true;
				}
			}
		}
		return ret;
	}

	/**
	 * This handles the action events that occur on the browse, clear and goto
	 * buttons.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		Object src = ae.getSource();
		JTextField tf = getTextField();
		String path;
		final AEResource res = getResource();
		DesignerDocument e = null;
		if (res != null)
			e = res.getDesignerDocument();

		// With no resource, or a resource outside any document, the front document window's
		// document is used.
		if (e == null)
			e = (DesignerDocument) WindowTracker.getFrontDocWindow().getDesignerDocument();


		// Enter in the text field reaches this method because initTextField registers this field
		// as its listener.
		if (src == tf)
			super.actionPerformed(ae);
		else if("browse".equals(ae.getActionCommand())){
			final AEResource res1 = getResource();
			if (res1 instanceof ContextFilter)
			{
				TreeFilter[] x = ((ContextFilter) res1).updateFilters(this, getPropertyName());
				// Filters from the resource replace the field's filters only when they are
				// non-empty; otherwise the earlier filters stay.
				if (x != null && x.length > 0)
					setFilters(x);
			}


			browse(e, this.filters, mustMatchAllFilters);
		}
		else if(ae.getActionCommand().equals("goto")){
			path = tf.getText();

			RootFolder rr = e.getRootFolder();
			AEResource m = null;
			try
			{
				// In URI mode, goto resolves relative to the parent resource; in path mode it
				// looks the path up from the root folder.
				if (returnURIInsteadOfPath)
					m = AEResourceOperations.resolveResourceReferenceFor(parentResource, path, true);
				else
					m = rr.findResource(path);
			}
			catch (Exception ex)
			{
				// A resolution failure is treated as not found, which leads to the error dialog.
				ex.printStackTrace();
			}
			if (m != null)
			{
				DesignerDocument d = m.getDesignerDocument();
				if (d == e)
					e.selectResource(m);
				else if (d != null)
				{
					// A resource in another document has its window brought to the front before it
					// is selected.
					d.getFrame().toFront();
					d.selectResource(m);
				}
			}
			else DialogUtils.showErrorDialog(this,"uriformfield.invalidurl.title","uriformfield.invalidurl.msg");
		}
		else if("clear".equals(ae.getActionCommand())){
			tf.setText(null);
		}
	}

	/**
	 * Handles a change of the field value and refreshes the status icon.
	 */
	protected void fieldHasChanged(){
		super.fieldHasChanged();
		// Each change re-checks whether the reference still resolves.
		updateStatusIcon();
	}

}
