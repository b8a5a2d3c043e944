/*
 * Helpers shared by the activity migrators. getGVValue resolves %% global variable references
 * against the project repository. addDefine and addArgunments parse an XML table string from the
 * old configuration into Hadoop model entries and append them to a list the caller owns. In the
 * migrators, a value is resolved with getGVValue before it is handed to either parser.
 */
package com.tibco.bw.tools.migrator.v6.palette.hadoop;

import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopFactory;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyValueProperty;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.parse.DefaultXiParser;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.InputSource;

public class Utils
{

    /**
     * Resolves global variable references in the given value.
     * Returns null for a null or empty value.
     */
    public static String getGVValue(IMigrationContext context, String value)
    {

        // An empty string also yields null, not an empty string.
        if (value == null || value.length() == 0)
            return null;
        // Values without "%%" come back unchanged, and the repository lookup is skipped.
        if (value.indexOf("%%") < 0) //$NON-NLS-1$
            return value;

        XiFactory xiFactory = XiFactoryFactory.newInstance();
        // The resolver works on XML nodes, so the value is wrapped as the text of a "value" child
        // in a temporary element and read back from that same child after resolution.
        XiNode outputNode = xiFactory
                .createElement(ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/hdp", //$NON-NLS-1$
                        "GVTest")); //$NON-NLS-1$

        outputNode.appendElement(ExpandedName.makeName("value"), value);
        // Variables are looked up through the repository agent's object provider for the current
        // project.
        ObjectProvider objectProvider = context.getRepoAgent().getObjectProvider();
        outputNode = GlobalVariablesUtils.resolveGlobalVariables(outputNode, objectProvider,
                objectProvider.getProjectId(context.getRepoAgent().getVFileFactory()));
        return XiChild.getString(outputNode, ExpandedName.makeName("value"));

    }

    public static void addDefine(List<KeyValueProperty> defines, String defineValue)
            throws Exception
    {
        if (defineValue == null || defineValue.length() == 0)
            return;

        StringReader stringReader = new StringReader(defineValue);
        try
        {
            // The root element of the parsed string holds the table, and each "row" child becomes
            // one entry. For example, <t><row><name>k</name><value>v</value></row></t> adds one
            // property with key k and value v. A parse with no root adds nothing.
            XiNode defineNode = new DefaultXiParser().parse(new InputSource(stringReader))
                    .getFirstChild();

            if (defineNode != null)
            {

                Iterator<XiNode> iter = XiChild.getIterator(defineNode,
                        ExpandedName.makeName("row")); //$NON-NLS-1$

                while (iter.hasNext())
                {
                    XiNode rowNode = iter.next();
                    KeyValueProperty property = HadoopFactory.eINSTANCE.createKeyValueProperty();
                    property.setKey(XiChild.getString(rowNode, ExpandedName.makeName("name"))); //$NON-NLS-1$
                    property.setValue(XiChild.getString(rowNode, ExpandedName.makeName("value"))); //$NON-NLS-1$
                    // Entries are appended in document order, after any already in the list.
                    defines.add(property);
                }
            }
        }
        catch (Exception e)
        {
            // Parse errors reach the caller unchanged; the migrators wrap them and stop migrating
            // that activity.
            throw e;
        }
    }

    /**
     * Uses the same table format as addDefine, but only each row's name is kept; any value child
     * is ignored.
     */
    public static void addArgunments(List<KeyProperty> properties, String argumentValue)
            throws Exception
    {
        if (argumentValue == null || argumentValue.length() == 0)
            return;

        StringReader stringReader = new StringReader(argumentValue);
        try
        {
            XiNode defineNode = new DefaultXiParser().parse(new InputSource(stringReader))
                    .getFirstChild();

            if (defineNode != null)
            {

                Iterator<XiNode> iter = XiChild.getIterator(defineNode,
                        ExpandedName.makeName("row")); //$NON-NLS-1$

                while (iter.hasNext())
                {
                    XiNode rowNode = iter.next();
                    KeyProperty property = HadoopFactory.eINSTANCE.createKeyProperty();
                    property.setKey(XiChild.getString(rowNode, ExpandedName.makeName("name"))); //$NON-NLS-1$
                    properties.add(property);
                }
            }
        }
        catch (Exception e)
        {
            throw e;
        }
    }

}
