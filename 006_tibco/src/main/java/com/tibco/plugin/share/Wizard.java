/*
 * Navigation and Finish both run through the WizardInfo callbacks. Each page must agree, through
 * loosingFocus, before the wizard leaves it. The page shown next is told through gainedFocus. The
 * cancelled flag starts true, and only a Finish accepted by both loosingFocus and handleFinish
 * clears it.
 */
package com.tibco.plugin.share;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Dialog that steps through the pages of a WizardInfo with Back, Next, Finish and Cancel. Unless
 * modeless, show() returns once the wizard is finished or cancelled.
 */
public class Wizard extends JDialog {

    private final WizardInfo info;
    private final Vector panels;
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);
    private final JButton back = new JButton("< Back");
    private final JButton next = new JButton("Next >");
    private final JButton finish;
    /**
     * Index of the shown page; only go changes it.
     */
    private int current = 0;
    /**
     * Starts true, so Cancel, closing the window or a refused Finish all report cancelled.
     */
    private boolean cancelled = true;

    public Wizard(Frame owner, WizardInfo info, boolean modeless, String finishLabel) {
        super(owner, info.getWizardTitle(), !modeless);
        this.info = info;
        this.panels = info.getPanels();
        for (int i = 0; i < panels.size(); i++) {
            // Each page is named by its index as a string, the same name go passes to
            // CardLayout.show; a page that is not a Component fails this cast.
            cardPanel.add((java.awt.Component) panels.get(i), Integer.toString(i));
        }
        finish = new JButton(finishLabel);
        JButton cancel = new JButton("Cancel");
        back.addActionListener(e -> go(current - 1));
        next.addActionListener(e -> go(current + 1));
        finish.addActionListener(e -> {
            // The && means handleFinish is not called when the page refuses to be left.
            if (info.loosingFocus(current) && info.handleFinish(current)) {
                cancelled = false;
                dispose();
            }
        });
        cancel.addActionListener(e -> dispose());
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(back);
        buttons.add(next);
        buttons.add(finish);
        buttons.add(cancel);
        getContentPane().add(cardPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        updateButtons();
        // CardLayout shows the first card added, so page 0 gets gainedFocus to match current = 0;
        // with no pages nothing is told.
        if (!panels.isEmpty()) {
            info.gainedFocus(0);
        }
        pack();
        setLocationRelativeTo(owner);
    }

    private void go(int page) {
        // Back on page 0 asks for page -1 and is ignored, and so is Next on the last page; a page
        // whose loosingFocus returns false also stays shown.
        if (page < 0 || page >= panels.size() || !info.loosingFocus(current)) {
            return;
        }
        current = page;
        cards.show(cardPanel, Integer.toString(page));
        info.gainedFocus(page);
        updateButtons();
    }

    private void updateButtons() {
        back.setEnabled(current > 0);
        // With 3 pages, Next is enabled on pages 0 and 1 only; with none, size - 1 is -1, so both
        // buttons are off.
        next.setEnabled(current < panels.size() - 1);
    }

    /**
     * True unless the wizard was finished.
     */
    public boolean wasCancelled() {
        return cancelled;
    }
}
