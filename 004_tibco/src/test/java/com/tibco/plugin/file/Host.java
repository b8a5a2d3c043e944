package com.tibco.plugin.file;

import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.xml.sax.InputSource;

import java.io.StringReader;

/**
 * Drives an activity the way the engine does: configuration, schemas, init, then eval.
 */
class Host {

    static XiNode xml(String text) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new StringReader(text)));
    }

    /** Runs the activity with the children of config and one input element; returns the output element. */
    static XiNode eval(Activity activity, String config, String input) throws Exception {
        activity.setConfigParms(XiChild.getFirstChild(xml("<config>" + config + "</config>")), null);
        activity.getInputClass();
        activity.getOutputClass();
        activity.init(new ActivityContext() {
            public boolean isTracing() {
                return false;
            }

            public void trace(String message) {
            }
        });
        return XiChild.getFirstChild(activity.eval(null, xml(input)));
    }

    static String fileInfo(XiNode output, String name) {
        return XiChild.getString(XiChild.getChild(output, ExpandedName.makeName("fileInfo")), ExpandedName.makeName(name));
    }

    /** The child of the fault's error document. */
    static String faultValue(ActivityException e, String name) {
        return XiChild.getString(XiChild.getFirstChild(e.getData()), ExpandedName.makeName(name));
    }
}
