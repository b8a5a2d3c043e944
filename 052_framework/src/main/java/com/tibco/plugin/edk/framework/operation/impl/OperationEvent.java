/*
 * Carries what an operation tells its listeners: the operation itself, the OperationContext it ran
 * with, and whether the event comes before or after its work. All three are set at construction
 * and cannot change.
 */
package com.tibco.plugin.edk.framework.operation.impl;

import com.tibco.plugin.edk.framework.OperationContext;
import com.tibco.plugin.edk.framework.operation.IOperation;

/**
 * What an operation tells its listeners: which operation, in which context, before or after its
 * work.
 */
public class OperationEvent {
    /**
     * Operation.execute sends BEFORE_EXECUTE just before doExecute and AFTER_EXECUTE only once
     * doExecute returns normally.
     */
    public static final int BEFORE_EXECUTE = 0;
    public static final int AFTER_EXECUTE = 1;

    private final IOperation source;
    private final OperationContext context;
    private final int type;

    public OperationEvent(IOperation source, OperationContext context, int type) {
        this.source = source;
        this.context = context;
        this.type = type;
    }

    public IOperation getSource() {
        return source;
    }

    public OperationContext getContext() {
        return context;
    }

    public int getType() {
        return type;
    }
}
