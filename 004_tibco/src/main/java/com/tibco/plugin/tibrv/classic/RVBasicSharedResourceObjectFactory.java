/*
 * Builds BWSharedResource objects of the RV transport resource type from BWSharedResource XML.
 * Both newInstance and readFromStream read the description child of the configuration and copy it
 * to the resource when it is present. readFromStream also creates the resource through
 * AEResourceUtils and attaches the config element to it as its configuration.
 */
package com.tibco.plugin.tibrv.classic;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.processapi.BWSharedResource;
import com.tibco.ae.processapi.BasicSharedResourceObjectFactory;
import com.tibco.objectrepo.object.ObjectReadException;
import com.tibco.objectrepo.object.SubstitutionVariableAccessor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public class RVBasicSharedResourceObjectFactory extends
        BasicSharedResourceObjectFactory {
    private static final ExpandedName resourceElementName = ExpandedName
            .makeName("BWSharedResource");

    public RVBasicSharedResourceObjectFactory() {
        super(resourceElementName);
    }

    public String getResourceType() {
        return "ae.shared.RVTransportResource";
    }

    /**
     * Lets the base factory parse the stream, then copies the description out of the
     * configuration; when there is no description, the resource's own description is left as it
     * was.
     */
    public Object newInstance(String idField, InputStream is, Iterator parsers,
            Class clazz, SubstitutionVariableAccessor sVA)
            throws ObjectReadException {
        BWSharedResource bwsr = (BWSharedResource) super.newInstance(idField,
                is, parsers, clazz, sVA);
        String description = XiChild.getString(bwsr.getConfiguration(),
                ExpandedName.makeName("description"));
        if (description != null)
            bwsr.setDescription(description);
        return bwsr;
    }

    /**
     * Reads the raw XML node and takes its config child. It then creates an empty resource of this
     * factory's type and fills in the description and the configuration from that child.
     */
    public Object readFromStream(InputStream stream) throws IOException {
        XiNode xinode = (XiNode) super.readFromStream(stream);
        XiNode config = XiChild.getChild(xinode,
                ExpandedName.makeName("config"));
        BWSharedResource bwsr = (BWSharedResource) AEResourceUtils
                .createResourceOfType(getResourceType());
        String description = XiChild.getString(config,
                ExpandedName.makeName("description"));
        if (description != null)
            bwsr.setDescription(description);
        bwsr.setConfiguration(config);
        return bwsr;
    }
}
