package com.tibco.plugin.share;

import java.util.Vector;

/**
 * What a Wizard shows and asks: its title, its pages (Swing panels, shown in order), and whether a
 * page may be left or the wizard finished.
 */
public interface WizardInfo {

    /**
     * The title the wizard shows above its pages.
     */
    String getWizardTitle();

    /**
     * The pages, in order; built when the wizard opens.
     */
    Vector getPanels();

    /**
     * The page is about to be left; false keeps it shown.
     */
    boolean loosingFocus(int cardNumber);

    /**
     * Told when the page of this card number is shown. Unlike loosingFocus, it cannot refuse.
     */
    void gainedFocus(int cardNumber);

    /**
     * Finish was pressed on the page; false keeps the wizard open.
     */
    boolean handleFinish(int cardNumber);
}
