package com.tibco.bw.palette.pdf.runtime.util;

/**
 * Holds a checkbox child's schema name and its 1-based position among its parent's children.
 */
public class PDRadioCollectionChoiceKidReference {

    private String choiceKidName;
    private int choiceKidCounter;

    public String getChoiceKidName() {
        return choiceKidName;
    }

    public void setChoiceKidName(String choiceKidName) {
        this.choiceKidName = choiceKidName;
    }

    public int getChoiceKidCounter() {
        return choiceKidCounter;
    }

    public void setChoiceKidCounter(int choiceKidCounter) {
        this.choiceKidCounter = choiceKidCounter;
    }

}
