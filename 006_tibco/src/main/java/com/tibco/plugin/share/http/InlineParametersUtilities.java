package com.tibco.plugin.share.http;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.UtilitySchema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

/** Isolation of "Inline Parameters" functionality.
 *
 */
public class InlineParametersUtilities implements InlineParametersConstants {
    /** populates the schema with a definition of the "InlineParameters" xml structure
     *
     * @param s the schema to add the element types to
     */
    public static void createInlineParametersSchema(MutableSchema s) {
        // All three child elements are required strings in the generated type.
        MutableType paramsType = MutableSupport.createType(s, PARAM_CUSTOM_TYPE);
        MutableSupport.addRequiredLocalElement(paramsType, PARAM_ATTRIBUTE, XSDL.STRING);
        MutableSupport.addRequiredLocalElement(paramsType, PARAM_ATTRIBUTE_TYPE, XSDL.STRING);
        MutableSupport.addRequiredLocalElement(paramsType, PARAM_REQUIRED, XSDL.STRING);
    }

    /** gets the message body as parameter name-value pairs
     *  all parameter values are kept as strings.
     *
     *  @param paramsList data format of this string is something like: param1=value1&param1=value2&param2=value3
     *
     *  @return objects of type String[]. See description of paramsList param to explain data format.
     *  @exception URIException failure to parse paramsList
     */
    public static Map parseParametersString(String paramsList, String charEncoding) throws URIException {
        Map paramsMap = new HashMap();
        // Consecutive ampersands yield no empty token, so "a=1&&b=2" parses like "a=1&b=2".
        StringTokenizer tokenizer = new StringTokenizer(paramsList, "&");

        while (tokenizer.hasMoreTokens()) {
            String pair = tokenizer.nextToken();
            // Only the first equals sign splits the pair, so "k=a=b" gives key "k" and value
            // "a=b".
            int equalSignIndex = pair.indexOf("=");
            // A pair without an equals sign, or with an empty key such as "=v", rejects the whole
            // body.
            if (equalSignIndex > 0) {
                String key = pair.substring(0, equalSignIndex);
                // Plus signs become spaces before percent-decoding, so an encoded "%2B" still
                // decodes to a literal plus.
                String value = pair.substring(equalSignIndex + 1).replace('+',' ');

                key = URIUtil.decode (key, charEncoding);
                value = URIUtil.decode (value, charEncoding);

                String[] values = (String[]) paramsMap.get(key);
                String[] revisedValues = null;
                if (values == null) {
                    revisedValues = new String[1];
                    revisedValues[0] = value;
                } else {
                    // Repeated keys keep every value in arrival order; "a=1&a=2" gives a the
                    // values 1 and 2.
                    List paramValues = new LinkedList(Arrays.asList(values));
                    paramValues.add(value);
                    revisedValues = (String[])paramValues.toArray(new String[paramValues.size()]);
                }
                paramsMap.put(key, revisedValues);
            } else {
                // Any bad pair aborts parsing; no partial map is returned.
                throw new IllegalArgumentException("The incomming message body cannot be parsed in the parameters list: " + paramsList);
            }
        }
        return paramsMap;
    }

    /** Create the body parameters string from the given parameter names and their values in the map.
     *
     *  The returned parameters string is of the form "param1=value1&param2=value2
     *
     * @param parameterValues The names of the parameters to write.
     * @param filteredParameters map of parameter name to its String[] values.
     *
     * @return StringBuffer
     *
     */
    public static StringBuffer createBodyFromParameters(Object[] parameterValues, Map filteredParameters) {
        StringBuffer restPathPlusParameters = new StringBuffer();

        // Names are written in the given array order, not map order.
        for (int i = 0; i < parameterValues.length; i++) {
            // The separator is added before every name after the first, even when that name has no
            // values, so a missing name can leave "&&" or a trailing "&".
            if (i > 0) {
                restPathPlusParameters.append("&");
            }
            String parameterValue = (String) parameterValues[i];

            String[] parameterValueAsArray = (String[]) filteredParameters.get(parameterValue);
            if (parameterValueAsArray != null) {
                for (int j = 0; j < parameterValueAsArray.length; j++) {
                    // Values are written as stored, without URL re-encoding.
                    restPathPlusParameters.append(parameterValue).append("=").append(parameterValueAsArray[j]);
                    if (j < parameterValueAsArray.length - 1) {
                        restPathPlusParameters.append("&");
                    }
                }
            }
        }

        return restPathPlusParameters;
    }

    /** extracts parameter name from a customField subelement to this node.
     *
     *  @param n the XiNode representing the parameter row.
     *  @return name of the parameter
     */
    public static String getParameterName(XiNode n) {
        return XiChild.getString(n, QN_PARAM_ATTRIBUTE);
    }

    /** gets flag indicating whether EVS configuration indicates one or more custom fields (i.e. "InlineParameters").
     *
     */
    public static boolean getHasCustomFieldsInEvsConfiguration(XiNode nEvsTxnPlugin) {
        return getCustomFieldsInEvsConfiguration(nEvsTxnPlugin).hasNext();
    }


    /** gets flag indicating whether EVS configuration indicates more than one custom field parameter (i.e. only the case of inline parameters expressed as an array
     *  leads to true for this call.
     *
     */
    public static boolean getHasCustomFieldsAsArrayInEvsConfiguration(XiNode nEvsTxnPlugin) {
        // Reports true only when at least two rows exist.
        boolean rxCustomFieldsIsArray            = false;
        Iterator itEvsRowsRx                     = getCustomFieldsInEvsConfiguration(nEvsTxnPlugin);
        int nEvsRowsRx                           = 0;
        final int MAX_CUSTOM_FIELDS_FOR_SINGLETON = 2;

        // Stops after two rows, so a long list is never fully walked.
        for (int i = 0; i < MAX_CUSTOM_FIELDS_FOR_SINGLETON; ++i) {
            if (itEvsRowsRx.hasNext()) {
                itEvsRowsRx.next();
                ++nEvsRowsRx;
            }
        }
       if (nEvsRowsRx == MAX_CUSTOM_FIELDS_FOR_SINGLETON) {
           rxCustomFieldsIsArray = true;
        }

        return rxCustomFieldsIsArray;
    }

    /** gets iterator for the row nodes of the customField element, each describing one input parameter.
     *
     *  note that the customField node is optional.
     *
     *  the structure is customField ( row ( attribute ) ( attributeType ) ( attributeCard ) )
     *
     *  @param  nEvsTxnPlugin the XiNode representing the root of an http message EVS
     *  @return Iterator individual rows of parameter metadata configuration
     */
    public static Iterator getCustomFieldsInEvsConfiguration(XiNode nEvsTxnPlugin) {
        // customField is optional, the returned iterator is empty if it is not found.
        final List EMPTY_LIST = new ArrayList();
        // A fresh empty iterator is returned when customField is absent, so callers never get
        // null.
        Iterator itEvsRows = EMPTY_LIST.iterator();

        XiNode nCustomField = null;
            nCustomField = XiChild.getChild(nEvsTxnPlugin, QN_PARAM_CUSTOM_FIELD);


        if (nCustomField != null) {
            // each row is one member of the array of parameters
            itEvsRows = XiChild.getIterator(nCustomField, QN_PARAM_ROW);
        }
        return itEvsRows;
    }


    /** gets the row nodes of the customField element as a list.
     *
     *
     *  @param nEvsTxnPlugin the XiNode representing the root of an http message EVS
     *  @return List  List of the row nodes of the customField element, empty if there are none.
     */
    public static List getCustomFieldsInEvsConfigurationAsList(XiNode nEvsTxnPlugin) {
        List customFieldParms             = new LinkedList();
        Iterator itEvsRowsCustomFields   = getCustomFieldsInEvsConfiguration(nEvsTxnPlugin);
        while (itEvsRowsCustomFields.hasNext()) {
            customFieldParms.add(itEvsRowsCustomFields.next());
        }

        return customFieldParms;
    }

    /** adds an optional "parameters" element of the given type to txnPlugIn, built from the rows of the customField element.
     *
     *  @param nEvsTxnPlugin the evs.txnPlugIn xinode
     *  @param type the type receiving one element per parameter
     *  @param txnPlugIn the type receiving the "parameters" element
     */
    public static void addParametersElement(XiNode nEvsTxnPlugin, RepoAgent schemas, MutableType type, MutableType txnPlugIn) {
        String tag = "parameters"; //$NON-NLS-1$

        XiNode node = XiChild.getChild(nEvsTxnPlugin, QN_PARAM_CUSTOM_FIELD);
        if( node != null )
        {
            // No element is added to txnPlugIn when customField is missing or has no rows.
            int size = XiChild.getChildCount( node, QN_PARAM_ROW );

            if( size > 0 )
            {
                XiNode[] paramsArray = new XiNode[size];
                Iterator inodes = XiChild.getIterator( node, QN_PARAM_ROW );
                int i = 0;
                while( inodes.hasNext() ) paramsArray[i++] = (XiNode)inodes.next();

                // This check is always true here, since node was already tested for null above.
                if( node != null ) {
                    // The two maps are throwaway; only the type being built is kept.
                    getCustomElement( paramsArray, new HashMap(), new HashMap(), schemas, type );
                    MutableSupport.addOptionalLocalElement(txnPlugIn, tag, type);
                }
            }
        }
    }


	/** gets the list of parameter names as Iterator.
	 *
	 * @param nEvsTxnPlugin the evs.txnPlugIn xinode.
	 * @return Iterator List of parameter names
	 */
	public static Iterator getParameterNames( XiNode nEvsTxnPlugin )
	{
        List parameterNames = new ArrayList();
		XiNode node = XiChild.getChild(nEvsTxnPlugin, QN_PARAM_CUSTOM_FIELD);
		if( node != null )
		{
			Iterator inodes = XiChild.getIterator( node, QN_PARAM_ROW );
			while( inodes.hasNext() ) {
				// Rows without an attribute value are skipped rather than listed as null.
				String parm = XiChild.getString(( XiNode)inodes.next(), ExpandedName.makeName(PARAM_ATTRIBUTE) );
				if (parm != null)
					parameterNames.add(parm);
			}
		}

		return parameterNames.iterator();
	}









    /**
     *  Adds one local element per parameter row to the given type, using the row's attribute name,
     *  attribute type and cardinality. Stops at the first null row. Records attribute name to type
     *  in attr2type.
     *
     *  @param paramNodes the parameter row nodes
     */
    public static void getCustomElement(XiNode[] paramNodes, HashMap attr2type, HashMap attr2card, RepoAgent schemas, MutableType param) {

        // A null array is ignored; a null entry ends processing, so later rows are dropped.
        if( paramNodes == null) return;

        for (int i=0; i< paramNodes.length; i++) {
            if( paramNodes[i] ==null  ) break;
            String type = XiChild.getString(paramNodes[i], ExpandedName.makeName(PARAM_ATTRIBUTE_TYPE));
            String attr = XiChild.getString(paramNodes[i], ExpandedName.makeName(PARAM_ATTRIBUTE));
            String card = XiChild.getString(paramNodes[i], ExpandedName.makeName("attributeCard")); //$NON-NLS-1$
            // The type is recorded before mapping, so attr2type keeps the original name such as
            // "int" rather than "i4"; attr2card is never filled.
            attr2type.put(attr, type);

            // Map Java primitive names to the short type codes handled by case_.
            if (type != null) {
                if (type.equals("byte")) { //$NON-NLS-1$
                    type = "i1"; //$NON-NLS-1$
                } else if (type.equals("short")) { //$NON-NLS-1$
                    type = "i2"; //$NON-NLS-1$
                } else if (type.equals("int")) { //$NON-NLS-1$
                    type = "i4"; //$NON-NLS-1$
                } else if (type.equals("long")) { //$NON-NLS-1$
                    type = "i8"; //$NON-NLS-1$
                } else if (type.equals("double")) { //$NON-NLS-1$
                    type = "r8"; //$NON-NLS-1$
                }

                SmType ret = null;

                // types containing a '/' are left without a resolved type
                int len = type.indexOf("/"); //$NON-NLS-1$
                if (len < 0) {
                    ret = case_(type);
                }


                // A missing cardinality counts as optional; any value other than optional or
                // repeating makes the element required.
                if (card == null || card.equals("optional")) { //$NON-NLS-1$
                    MutableSupport.addOptionalLocalElement(param, attr, ret);
                } else if (card.equals("repeating")){ //$NON-NLS-1$
                    MutableSupport.addRepeatingLocalElement(param, attr, ret);
                } else
                    MutableSupport.addRequiredLocalElement(param, attr, ret);
            }
        }
    }

    /**
     * Maps type codes to schema types by exact match first, then by prefix; anything unknown falls
     * back to anyType.
     */
    private static SmType case_(String type ) {
        String toswitch= type;
         if (toswitch.equals("string")) return XSDL.STRING; //$NON-NLS-1$
         else if (toswitch.startsWith("i")){ //$NON-NLS-1$
                if (toswitch.equals("i8")) return XSDL.LONG; //$NON-NLS-1$
                else if (toswitch.equals("i4")) return XSDL.INT; //$NON-NLS-1$
                else if (toswitch.equals("i2")) return XSDL.SHORT; //$NON-NLS-1$
                else if (toswitch.equals("i1")) return XSDL.BYTE; //$NON-NLS-1$
            }
            if (toswitch.equals("boolean")) return XSDL.BOOLEAN; //$NON-NLS-1$
            else if (toswitch.startsWith("ui")) { //$NON-NLS-1$
                if (toswitch.equals("ui8")) return XSDL.UNSIGNED_LONG; //$NON-NLS-1$
                else if (toswitch.equals("ui4")) return XSDL.UNSIGNED_INT; //$NON-NLS-1$
                else if (toswitch.equals("ui2")) return XSDL.UNSIGNED_SHORT; //$NON-NLS-1$
                else if (toswitch.equals("ui1")) return XSDL.UNSIGNED_BYTE; //$NON-NLS-1$
            }
            if (toswitch.startsWith("r")) { //$NON-NLS-1$
                if (toswitch.equals("r4")) return XSDL.FLOAT; //$NON-NLS-1$
                else if (toswitch.equals("r8")) return XSDL.DOUBLE; //$NON-NLS-1$
            }
            // These are prefix matches, so "floatX" maps to float and "double" to double.
            if (toswitch.startsWith("float")) return XSDL.FLOAT; //$NON-NLS-1$
            else if (toswitch.startsWith("double")) return XSDL.DOUBLE; //$NON-NLS-1$
            else if (toswitch.equals("anyobject")) return XSDL.ANY_TYPE; //$NON-NLS-1$
        else if (toswitch.equals("dateTime")) return XSDL.DATETIME; //$NON-NLS-1$
        else if (toswitch.startsWith("fixed")) return XSDL.DECIMAL; //$NON-NLS-1$
        else if (toswitch.equals("date")) return XSDL.DATE; //$NON-NLS-1$
        else if (toswitch.equals("binary")) return XSDL.BASE64_BINARY; //$NON-NLS-1$
        else if (toswitch.startsWith("char")) return XSDL.STRING; //$NON-NLS-1$
            else if (toswitch.startsWith("Object")) return UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE; //$NON-NLS-1$
        else return XSDL.ANY_TYPE;//default case
    }



}
