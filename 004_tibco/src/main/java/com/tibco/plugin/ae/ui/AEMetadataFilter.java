/*
 * Accepts a tree node only when it is a scalar, class, sequence or union metadata type. Every
 * other node is rejected, including null, because instanceof is false for null.
 */
package com.tibco.plugin.ae.ui;

import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.tools.palettes.metadatapalette.ClassType;
import com.tibco.ae.tools.palettes.metadatapalette.ScalarType;
import com.tibco.ae.tools.palettes.metadatapalette.SequenceType;
import com.tibco.ae.tools.palettes.metadatapalette.UnionType;

/**
 * Tree filter implementation that only lets the user choose scalar, class,
 * sequence or union types.
 */
public class AEMetadataFilter implements TreeFilter {

    /**
     * The filter holds no state, so this one shared object serves every caller.
     */
    public static final AEMetadataFilter INSTANCE = new AEMetadataFilter();

    public boolean allowNode(Object candidateChild) {

        return (candidateChild instanceof ScalarType ||
                candidateChild instanceof ClassType ||
                candidateChild instanceof SequenceType ||
                candidateChild instanceof UnionType);
        }
}
