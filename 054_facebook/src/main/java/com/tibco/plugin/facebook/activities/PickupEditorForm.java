package com.tibco.plugin.facebook.activities;

import com.tibco.plugin.facebook.FBDataConstant;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The picker form of PickupEditiorDialog: one tab of check boxes per column list (a null list
 * gets no tab); OK hands the checked names, comma separated, to the callback and closes the
 * dialog.
 */
public class PickupEditorForm extends JPanel implements FBDataConstant {

	private static final long serialVersionUID = 1L;

	/**
	 * All boxes of every tab go in one list, so getSelectedValue yields tab order, then row order.
	 */
	private final List<JCheckBox> boxes = new ArrayList<JCheckBox>();

	public PickupEditorForm(final PickupEditorCallback activity, final JDialog dialog, Object[] columnsData) {
		super(new BorderLayout());
		// tab titles: FQL's one list, the listener's user/page lists or its permission lists
		String[] titles = columnsData.length == LISTENER_TABNAME_USER_PAGE.length ? LISTENER_TABNAME_USER_PAGE
				: columnsData.length == LISTENER_TAB_PERMISSIONS.length ? LISTENER_TAB_PERMISSIONS : FQL_TAB_NAMES;
		JTabbedPane tabs = new JTabbedPane();
		for (int i = 0; i < columnsData.length; i++) {
			// A null list gets no tab, but i still advances, so later tabs keep the title at their
			// own index.
			if (columnsData[i] == null) {
				continue;
			}
			JPanel list = new JPanel(new GridLayout(0, 1));
			// Every element must be an FQLMetaData; anything else throws ClassCastException.
			for (Object o : (List<?>) columnsData[i]) {
				FQLMetaData m = (FQLMetaData) o;
				JCheckBox box = new JCheckBox(m.getFieldName(), m.isSelected());
				boxes.add(box);
				list.add(box);
			}
			// Past the known titles, a tab is named by its 1-based position, e.g. "4".
			tabs.addTab(i < titles.length ? titles[i] : String.valueOf(i + 1), new JScrollPane(list));
		}
		add(tabs, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		// OK calls back even when nothing is checked, passing "". Cancel closes without calling
		// back.
		ok.addActionListener(e -> {
			activity.doCallback(getSelectedValue());
			dialog.dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dialog.dispose());
		buttons.add(ok);
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * The checked names in list order, e.g. "uid,name".
	 */
	public String getSelectedValue() {
		StringBuilder sb = new StringBuilder();
		for (JCheckBox box : boxes) {
			if (box.isSelected()) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(box.getText());
			}
		}
		return sb.toString();
	}
}
