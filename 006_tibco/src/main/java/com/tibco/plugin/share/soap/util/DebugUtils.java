/*
 * Console debugging helpers for the SOAP plugin, switched on and off by Policy flags rather than
 * by callers. The typed report and show methods turn cursors, nodes, schemas, namespace contexts
 * and SOAP messages into text and pass it to report(headline, msg, callerIndex), report(String) or
 * report(Exception), which write to standard output only when isDebuggingOrTracing is true. With
 * the debug.stack flag, those printers also add banner lines and the caller's source frame, found
 * by parsing a freshly printed stack trace in callerStack. The trace methods dump raw transport
 * bodies, and the assertion helpers only print, never throw.
 */
package com.tibco.plugin.share.soap.util;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.sax.SAXSerializer;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.spin.utils.Policy;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.processor.XmlCursor2SAXContent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.util.NamespaceCounter;
import com.tibco.xml.util.XSDWriter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

public class DebugUtils implements CommonConstants
{

    /**
     * Dumps the transport body only when the named policy flag is set, and a body with null
     * content prints nothing. The bytes are decoded with the platform default charset. Caller
     * index 2 makes the stack line, when enabled, name this method's caller, which is traceInbound
     * or traceOutbound when called through them.
     */
    public static void trace(TransportMessage msg, String policy, String tag)
    {
        if (Policy.isSet(policy))
        {
            byte[] content = msg.getBody().getContent();
            if (content!=null)
            {
                report (tag,new String(content),2);
            }
        }
    }
    public static void traceInbound(TransportMessage msg)
    {
        trace (msg,"com.tibco.plugin.soap.trace.inbound","INBOUND-MESSAGE");
    }
    public static void traceOutbound(TransportMessage msg)
    {
        trace (msg,"com.tibco.plugin.soap.trace.outbound","OUTBOUND-MESSAGE");
    }

    /**
     * None of the assertions throw: a failed check only prints "Assertion failed", and only while
     * debugging or tracing is enabled, so execution always continues.
     */
    public static void assertTrue(boolean ret)
    {
        if (!ret)
        {
            report(null,"Assertion failed",2);
        }
    }
    public static void assertFalse(boolean val)
    {
        assertTrue(!val);

    }
    /**
     * o1 must not be null, since equals is called on it; the result follows o1's own equals
     * method.
     */
    public static void assertEquals(Object o1,Object o2)
    {
        if (!o1.equals(o2))
        {
            report(null,"Assertion failed",2);
        }
    }
    public static void assertNotEquals(Object o1,Object o2)
    {
        if (o1.equals(o2))
        {
            report(null,"Assertion failed",2);
        }
    }

    public static void assertEquals(int o1,int o2)
    {
        if (o1!=o2)
        {
            report(null,"Assertion failed",2);
        }
    }
    public static void assertNotEquals(int o1,int o2)
    {
        if (o1==o2)
        {
            report(null,"Assertion failed",2);
        }
    }
    public static void assertNotNull(Object obj)
    {
        if (obj==null)
        {
            report(null,"Assertion failed",2);
        }
    }
    public static void todo(String msg)
    {
        if (!Policy.isSet("com.tibco.plugin.soap.debug.todo"))
        {
            return;
        }

        if (isDebuggingOrTracing())
        {
            printBannerStart();
            printCallerLine(1);
            System.out.println("TODO: "+msg);
            printBannerEnd();
        }
    }
    /**
     * Returns before any serialization when output is disabled, so streaming the cursor through
     * SAX is only paid for while debugging or tracing; a SAXException is printed as an exception
     * instead.
     */
    public static void report (String headline,XmlCursor xc)
    {
        if (!isDebuggingOrTracing()) return ;

        if (xc == null)
        {
            report(headline,"Null Cursor ",2);
            return ;

        }
        try
        {
            StringWriter writer = new StringWriter();
            XmlCursor2SAXContent.streamDocument(xc,new SAXSerializer(writer));
            report(headline,writer.toString(),2);
        } catch( SAXException e ) {
            report(e);
        }
    }

    public static void report (String headline,NamespaceContext nsc)
    {
        if (!isDebuggingOrTracing())
            return ;
        if (nsc == null)
        {
            report(headline,"Null Context ",2);
            return ;
        }
        StringWriter sw = new StringWriter();
        Iterator it = nsc.getPrefixes();

        while (it.hasNext())
        {
            String prefix = (String) it.next();
            String ns = "";
            // When the lookup throws, the namespace part stays empty, so a line such as "ns1=" is
            // printed and the listing continues with the next prefix.
            try {
                ns = nsc.getNamespaceURIForPrefix(prefix);
            } catch (Exception ex) {
            }
            sw.write(prefix+"="+ns+"\n");
        }
        report(headline,sw.toString(),2);

    }
    public static void report(XmlCursor xc)
    {
        report((String)null,xc);
    }

    public static void report(SmElement em)
    {
        report((String)null,em);
    }
    public static void report(String headline,byte[] data)
    {
        report(headline,new String(data),2);
    }
    /**
     * The body is serialized before any enabled check; report(String) makes that check and prints
     * the text with no headline. A null message prints a placeholder, and a write failure is
     * reported as an exception.
     */
    public static void report(SoapMessage msg)
    {
        try {

            StringWriter sw = new StringWriter();
            if (msg!=null)
            {
                SoapMessageHelper.writeMessageBody(msg, sw, null);
                report(sw.toString());
            } else {
                report("Null SOAP Message");
            }
        } catch(Exception ex) {
            report(ex);
        }
    }
    public static void report(String headline,SmElement em)
    {
        if (!isDebuggingOrTracing())
            return ;
        if (em==null)
        {
            report(headline,"Null Element ",2);
            return ;
        }

        // Writes the whole schema that owns the element, not just the element; the
        // NamespaceCounter pass over the schema collects the imported namespaces the XSD writer is
        // given. Any failure is reduced to a one-line message naming the element.
        try {
            SmSchema schema = em.getSchema();
            NamespaceCounter nsc = new NamespaceCounter();
            schema.accept(nsc);


            StringWriter sw = new StringWriter();
            XSDWriter xw = new XSDWriter();
            xw.write(schema,sw,nsc.getImportedNamespaces());
            report(headline,sw.toString(),2);
        } catch (Exception ex) {
            report(null,"Unable to write schema for "+em.getName(),2);

        }
    }
    /**
     * No null or enabled check happens before the node is converted to text; the three-argument
     * report then decides whether anything is printed.
     */
    public static void report(XiNode n)
    {
        report((String)null,XiDataHelper.toString(n),2);
    }

    public static void report(String headline,XiNode n)
    {

        if (!isDebuggingOrTracing()) return ;

        if (n == null)
        {
            report(headline,"Null Node ",2);
            return ;
        }

        report (headline,XiDataHelper.toString(n),2);
    }
    /**
     * callerIndex counts frames above this method: 1 names this method's caller, 2 the caller one
     * level further up, which lets the typed overloads point past themselves. A null msg is
     * replaced by "Null Message " and printed with index 2. Without the stack flag, only the
     * optional [headline] line and the message appear.
     */
    public static void report (String headline,String msg,int callerIndex)
    {

        if (isDebuggingOrTracing())
        {
            if (msg==null)
            {
                report(headline,"Null Message ",2);
                return ;
            }
            printBannerStart();
            printCallerLine(callerIndex);
            if (headline!=null)
            {
                System.out.println("["+headline+"]");
            }
            System.out.println(msg);
            printBannerEnd();
        }


    }
    /**
     * Prints with no headline; a null message still gets the banners and caller line when the
     * stack flag is set, just no text.
     */
    public static void report (String msg)
    {

        if (isDebuggingOrTracing())
        {
            printBannerStart();
            printCallerLine(1);
            if (msg!=null)
            {
                System.out.println(msg);
            }
            printBannerEnd();
        }


    }
    /**
     * The localized message goes to standard output but printStackTrace writes to standard error,
     * so the two streams can interleave. A null argument prints nothing.
     */
    public static void report(Exception ex)
    {
        if (isDebuggingOrTracing())
        {
            if (ex==null) return ;
            printBannerStart();
            System.out.println("Exception: "+ex.getLocalizedMessage());
            ex.printStackTrace();
            printBannerEnd();
        }
    }
    public static void report(Throwable ex)
    {
        if (isDebuggingOrTracing())
        {
            if (ex==null) return ;
            printBannerStart();
            System.out.println("Exception: "+ex.getLocalizedMessage());
            ex.printStackTrace();
            printBannerEnd();
        }
    }
    /**
     * Master switch for all report output: the debug flag or any one of the inbound, outbound or
     * schema trace flags enables it.
     */
    public static boolean isDebuggingOrTracing()
    {
        return (Policy.isSet("com.tibco.plugin.soap.debug") || isTraceEnabled());
    }
    private static boolean isTraceEnabled()
    {
        if (Policy.isSet("com.tibco.plugin.soap.trace.inbound") || Policy.isSet("com.tibco.plugin.soap.trace.outbound") || Policy.isSet("com.tibco.plugin.soap.trace.schema") )                    return (true);
        return (false);
    }


    /**
     * Independent of the policy flags; the message goes to the activity's own trace only when that
     * context is tracing.
     */
    public static void info(ActivityContext ctx,String msg)
    {
        if (ctx.isTracing())
        {
            ctx.trace(msg);
        }

    }
    /**
     * The +2 skips the callerStack and printCallerLine frames, so callnum 1 picks the frame of
     * whoever called the method that called printCallerLine. callnum + 2 must lie within the stack
     * depth. The frame is underlined with one dash per character.
     */
    private static void printCallerLine(int callnum)
    {

        if (!Policy.isSet("com.tibco.plugin.soap.debug.stack"))
            return ;
        // Print the calling stack frame, underlined
        String []trace = callerStack();
        int len = trace[callnum+2].length();
        System.out.println(trace[callnum+2]);
        for (int i=0; i<len; i++)
        {
            System.out.print("-");
        }
        System.out.println();
    }



    /**
     * Return the caller string for a stack back dist levels back in the stack
     *
     * @param dist -- Number of levels back you want to go in the stack.
     * @return -- String which describes where this function was called from
     */
    public static String getStack(int dist)
    {
        // Index 0 is callerStack and 1 is getStack, so dist 0 returns getStack's caller; with a
        // 5-frame trace, dist 3 gives index 5, which is out of range and yields "<No Stack>".
        String []trace = callerStack();
        if ((dist+2)>=trace.length)
        {
            return ("<No Stack>");
        }
        return (trace[dist+2]);
    }


    private static void printBannerStart()
    {
        if (!Policy.isSet("com.tibco.plugin.soap.debug.stack"))
            return ;

        System.out.println();
        System.out.println ("==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%");
    }
    private static void printBannerEnd()
    {
        if (!Policy.isSet("com.tibco.plugin.soap.debug.stack"))
            return ;
        System.out.println ("==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%==%");
        System.out.println();
    }
    /**
     * Same output as report(null, cursor), except that a null cursor prints nothing and any
     * exception, not only SAXException, is reported.
     */
    public static void showSax(XmlCursor xc)
    {
        try {
            if (!isDebuggingOrTracing()) return  ;
            if (xc == null) return ;
            StringWriter writer = new StringWriter();
            XmlCursor2SAXContent.streamDocument(xc,new SAXSerializer(writer));
            report(null,writer.toString(),2);
        } catch (Exception ex) {
            report(ex);
        }
    }
    /**
     * Streams only the first body block, or the first header block when showBody is false, through
     * the given filter. An empty block list is only reported as an exception, like any other
     * failure while streaming.
     */
    public static void showSax(SoapMessage msg,XMLFilterImpl handler,boolean showBody)
    {
        try {
            if (!isDebuggingOrTracing()) return ;
            if (handler==null) return;
            if (msg==null) return;

            StringWriter writer = new StringWriter();
            // The filter's output is routed into the serializer, so the printed text is what the
            // filter passes on, not the raw block.
            handler.setContentHandler(new SAXSerializer(writer));
            DefaultNamespaceContext nsc = null;
            XmlElement xe = null;
            if (showBody)
            {
                // The namespace context is taken from the same part as the block, body or header,
                // and is handed to the streamer together with the block's cursor.
                nsc = new DefaultNamespaceContext(msg.getBodyDeclaredNamespaces());
                xe = (XmlElement) msg.getSoapBodyBlocks().get(0);
            } else {
                nsc = new DefaultNamespaceContext(msg.getHeaderDeclaredNamespaces());
                xe = (XmlElement) msg.getSoapHeaderBlocks().get(0);
            }

            XmlCursor2SAXContent.streamDocument(xe.getXmlCursor(),nsc,handler);
            report(null,writer.toString(),2);
        } catch (Exception e) {
            report(e);
        }
    }

    /**
     * Same output as report(XiNode); no null or enabled check precedes the string conversion.
     */
    public static void showXiNode(XiNode n)
    {
        report(null,XiDataHelper.toString(n),2);
    }
    /**
     * Get the frames of the current stack trace, one line per frame.
     *
     * @return the stack frame lines
     */

    private static final String[] callerStack()
    {
        // A fresh Throwable's printed trace is a header line followed by one "\tat frame" line per
        // frame. The states below skip the header up to its newline, wait for the 't' of "at",
        // drop the following space, then collect text up to the next newline. For example, "\tat
        // a.B.c(B.java)\n" yields "a.B.c(B.java)", and entry 0 is callerStack itself.
        StringWriter stringWriter = new StringWriter();
        new Throwable().printStackTrace(new PrintWriter(stringWriter,true));
        StringBuffer sb=stringWriter.getBuffer();
        ArrayList stack = new ArrayList();
        StringBuffer currentLine = new StringBuffer();
        final int START = 0;
        final int INNL = 1;
        final int FOUNDCONTEXT = 2;
        final int OUTCONTEXT = 3;
        int length = sb.length();
        int state = START;

        for (int i=0; i<length; i++)
        {
            char v = sb.charAt(i);
            switch (state)
            {
                case START:
                    if (('\n')==v)
                    {
                        state = INNL;
                    }
                    break;

                case INNL:
                    if (('t')==v)
                    {
                        state = FOUNDCONTEXT;
                    }
                    break;

                // This state consumes exactly one character, the space after "at", without storing
                // it.
                case FOUNDCONTEXT:
                    currentLine.setLength(0);
                    state = OUTCONTEXT;
                    break;
                case OUTCONTEXT:
                    if (('\n') != v)
                    {
                        currentLine.append(v);
                    }
                    else
                    {
                        stack.add(currentLine.toString());
                        // Returning to INNL lets the next frame line be found the same way, by its
                        // "at".
                        state = INNL;
                    }
            }
        }
        return ((String[])(stack.toArray(new String[0])));
    }
}
