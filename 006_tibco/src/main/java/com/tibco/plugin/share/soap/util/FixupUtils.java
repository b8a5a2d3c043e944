package com.tibco.plugin.share.soap.util;

import com.tibco.sax.SaxSupport;
import com.tibco.util.StringUtilities;
import com.tibco.xml.data.primitive.ExpandedName;

import java.io.ByteArrayInputStream;
import java.util.Stack;

import org.xml.sax.InputSource;

/**
 * Helpers for sniffing XML document kinds and rewriting import locations as relative paths.
 */
public class FixupUtils implements CommonConstants
{

    /**
     * Determine if string is an Xsd file.
     * In this case, this is a loose determination.
     * In particular we look for the schema key element
     * This element must exist
     *
     * @param text - Text to use to determine if file is xsd
     * @return true if file is an Xsd, false otherwise
     */
    public static boolean isXsd(String text)
    {

        ExpandedName en = getRootElement(text);
        if (en == null)
            return (false);
        if ( (!en.equals(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","schema"))) &&
                (!en.equals(ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema", "schema"))))
        {
            return (false);
        }
        return (true);
    }
    /**
     * Accepts only a root named definitions in one of the two WSDL namespaces checked here.
     */
    public static boolean isWsdl(String text)
    {
        ExpandedName en = getRootElement(text);
        if (en==null) return (false);
        if  ((!en.equals(ExpandedName.makeName("http://schemas.xmlsoap.org/wsdl/","definitions")))
            && (!en.equals(ExpandedName.makeName("http://www.w3.org/2005/05/wsdl","definitions"))))
        {
            return (false);
        }
        return (true);
    }

    /**
     * Returns null instead of throwing when the text cannot be parsed. The system id is only a
     * placeholder for the parser. getBytes uses the platform default charset.
     */
    public static ExpandedName getRootElement(String wsdlText)
    {
        InputSource isrc = new InputSource(
            new ByteArrayInputStream(wsdlText.getBytes()));
        isrc.setSystemId("dummy");
        try {
            ExpandedName en = SaxSupport.peekRootElement(isrc,null,null);
            return (en);
        } catch (Exception ex) {
            return (null);
        }
    }

    /**
     * Builds the path to fileURL relative to the folder of parentURL, with the suffix appended to
     * the last segment. For example, "/F1/F2/F3/WSDL" and "/F1/XSD" give "../../XSD.xsd". Returns
     * null when either path is null or the two share no ancestor. A null suffix still leaves a
     * trailing dot.
     */
    public static String convertLocation(String parentURL,String fileURL,String fileSuffix)
    {
        if ( (parentURL==null) || (fileURL==null)) return (null);
        String []parent = StringUtilities.split(parentURL,"/");
        String []file = StringUtilities.split(fileURL,"/");
        int commonIdx = NameUtils.getCommonAncestor(parent,file);
        if (commonIdx==-1)
        {
            return (null);
        }
        if (fileSuffix==null) fileSuffix = "";
        // Segments are pushed in reverse order, so popping them in joinStack yields the path front
        // to back: the ".." entries, then the folders, then the file name.
        Stack stack = new Stack();
        // Add the file name
        stack.push(file[file.length-1]+"."+fileSuffix);
        // Add the remaining components to the stack
        for (int i=file.length-2; i>=commonIdx; i--)
        {
            stack.push(file[i]);
        }
        // Add ../ for the remaining components in parent
        for (int i=0; i<parent.length-commonIdx-1; i++)
        {
            stack.push("..");
        }

        // Must be relative;
        return (joinStack(stack));
    }
    private static String joinStack (Stack stack)
    {
        int idx=0;
        String []elements = new String[stack.size()];
        while (!stack.isEmpty())
        {
            elements[idx++] = (String) stack.pop();
        }

        return( StringUtilities.join(elements,"/"));


    }
    public static void main(String []args)
    {
        System.out.println(convertLocation("/F1/F2/F3/WSDL","/F1/XSD","xsd")+" EXPECTED ../../XSD.xsd");
        System.out.println(convertLocation("/F1/WSDL","/F1/F2/F3/XSD","xsd")+" EXPECTED F2/F3/XSD.xsd");
        System.out.println(convertLocation("/F1/WSDL","/F1/XSD","xsd")+" EXPECTED XSD.xsd");
        System.out.println(convertLocation("/F1/WSDL","/XSD","xsd")+" EXPECTED ../XSD.xsd");
        System.out.println(convertLocation("/WSDL","/F1/XSD","xsd")+" EXPECTED F1/XSD.xsd");
        System.out.println(convertLocation("/WSDL","/XSD","xsd")+" EXPECTED XSD.xsd");
    }
}
