// Stand-in for the host engine's API: a label drawn on a process diagram.
package com.tibco.pe.model;

public class LabelDefinition {
    private final String[] values;

    /** Name, description, x, y, width, height, font colour, font name, then four display settings (the last the background colour). */
    public LabelDefinition(String name, String description, int x, int y, int width, int height, String fontColor,
            String fontName, String a, String b, String c, String background) {
        values = new String[] {name, description, "" + x, "" + y, "" + width, "" + height, fontColor, fontName, a, b,
            c, background};
    }

    /** The label's values in the constructor's order. */
    public String[] getValues() {
        return values.clone();
    }
}
