/*
 * Describes the Retrieve activity's design-time signature: it declares both input and output and
 * takes all three types from RetrieveSchema.
 */
package com.tibco.bw.palette.linkedin.design.retrieve;

import com.tibco.bw.design.api.BWActivitySignature;
import com.tibco.bw.model.activityconfig.Configuration;

import java.util.List;

import org.eclipse.xsd.XSDElementDeclaration;

public class RetrieveSignature extends BWActivitySignature {

    @Override
    public boolean hasInput() {
        return true;
    }

    @Override
    public boolean hasOutput() {
        return true;
    }

    @Override
    public XSDElementDeclaration getInputType(Configuration config) {
        XSDElementDeclaration inputType = null;
        inputType = RetrieveSchema.getInputType();
        return inputType;
    }

    @Override
    public XSDElementDeclaration getOutputType(Configuration config) {
        XSDElementDeclaration outPutType = null;
        outPutType = RetrieveSchema.getOutputType();
        return outPutType;
    }

    @Override
    public List<XSDElementDeclaration> getFaultTypes(Configuration config) {
        List<XSDElementDeclaration> faultType = null;
        faultType = RetrieveSchema.getFaultElements();
        return faultType;
    }

}
