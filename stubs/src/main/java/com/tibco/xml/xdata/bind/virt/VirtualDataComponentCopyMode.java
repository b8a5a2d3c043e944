// Stand-in for the host engine's API: how a virtual copy treats a missing input and output (required or optional on each side).
package com.tibco.xml.xdata.bind.virt;

public class VirtualDataComponentCopyMode {
    public static final VirtualDataComponentCopyMode REQUIRED_TO_REQUIRED = new VirtualDataComponentCopyMode(false, false);
    public static final VirtualDataComponentCopyMode OPTIONAL_TO_OPTIONAL = new VirtualDataComponentCopyMode(true, true);

    private final boolean inputOptional;
    private final boolean outputOptional;

    private VirtualDataComponentCopyMode(boolean inputOptional, boolean outputOptional) {
        this.inputOptional = inputOptional;
        this.outputOptional = outputOptional;
    }

    public boolean isInputAndOutputOptional() {
        return inputOptional && outputOptional;
    }
}
