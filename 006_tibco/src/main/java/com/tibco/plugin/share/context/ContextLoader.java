/*
 * Loads the context schema once and hands out its root element declaration, plus the qualified
 * names for that root and its RemoteAddress and RemoteHost children. Callers normally go through
 * getInstance, which builds one shared loader on first use. After that call, getContext returns
 * the same element each time.
 */
package com.tibco.plugin.share.context;

import com.tibco.plugin.share.security.context.SecurityContextLoader;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

public class ContextLoader extends SecurityContextLoader
{

    /**
     * These strings are not final, so they are not compile-time constants. They must stay above
     * QN_CONTEXT, because static fields initialise in textual order and a later declaration would
     * still be null here.
     */
    private static String               SCHEMA_LOCATION   = "com/tibco/plugin/share/context/context.xsd"; //$NON-NLS-1$

    private static String               NAMESPACE_URI     = "http://xmlns.tibco.com/bw/plugin-api/messages/context"; //$NON-NLS-1$

    private static String               ROOT_ELEMENT_NAME = "Context"; //$NON-NLS-1$

    public static String                REMOTE_ADDR       = "RemoteAddress"; //$NON-NLS-1$

    public static String                REMOTE_HOST       = "RemoteHost"; //$NON-NLS-1$

    public static final ExpandedName    QN_CONTEXT        = ExpandedName
                                                                  .makeName( NAMESPACE_URI, ROOT_ELEMENT_NAME );

    /**
     * Built without a namespace, unlike QN_CONTEXT, so it matches a RemoteAddress child only when
     * that child has no namespace.
     */
    public static final ExpandedName    QN_REMOTE_ADDR    = ExpandedName.makeName( REMOTE_ADDR );

    public static final ExpandedName    QN_REMOTE_HOST    = ExpandedName.makeName( REMOTE_HOST );

    private static ContextLoader        instance;

    private SmSchema                    schema;

    private SmElement                   contextElement;

    /**
     * Creates the loader on the first call and returns that same object on every later call.
     */
    public static ContextLoader getInstance()
    {
        if( instance == null )
        {
            instance = new ContextLoader();
        }
        return instance;
    }

    public ContextLoader()
    {
        schema = loadSchema( SCHEMA_LOCATION, ROOT_ELEMENT_NAME );
        // The cast fails with a ClassCastException if the component found under the root name is
        // not an SmElement.
        contextElement = (SmElement) schema.getComponent( 1, ROOT_ELEMENT_NAME );
    }

    public SmElement getContext()
    {
        return contextElement;
    }

}
