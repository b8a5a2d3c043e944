/*
 * Loads the HTTP exception schema and keeps three exception element declarations from it. The
 * schema and elements live in static fields but are assigned only in the private constructor.
 * Until getInstance has run once, getSchema and the getters return null.
 */
package com.tibco.plugin.share.http;

import com.tibco.plugin.ExceptionClassLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

public class HttpPluginExceptionsLoader extends ExceptionClassLoader
{

    private static String           SCHEMA_ROOT_NAME              = "HttpExceptions";                             //$NON-NLS-1$

    private static String           PLUGIN_EXCEPTION_SCHEMA       = "com/tibco/plugin/http/httpExceptions.xsd";   //$NON-NLS-1$

    /**
     * Created lazily by getInstance, then reused for every later call.
     */
    private static HttpPluginExceptionsLoader instance;

    private static SmSchema         schema;

    public static String            HTTP_CLIENT_EXCEPTION         = "HttpClientException";                        //$NON-NLS-1$

    private static SmElement        httpClientException;

    public static String            HTTP_SERVER_EXCEPTION         = "HttpServerException";                        //$NON-NLS-1$

    private static SmElement        httpServerException;

    public static String            HTTP_COMMUNICATION_EXCEPTION  = "HttpCommunicationException";                 //$NON-NLS-1$

    private static SmElement        httpCommunicationException;

    /**
     * Overridden.
     * 
     * @see com.tibco.plugin.ExceptionClassLoader#getSchema()
     */
    @Override
    public SmSchema getSchema()
    {
        return schema;
    }

    public SmElement getHttpClientException()
    {
        return httpClientException;
    }

    public SmElement getHttpServerException()
    {
        return httpServerException;
    }

    public SmElement getHttpCommunicationException()
    {
        return httpCommunicationException;
    }

    /**
     * Only entry point, since the constructor is private.
     */
    public static HttpPluginExceptionsLoader getInstance()
    {
        if( instance == null )
        {
            instance = new HttpPluginExceptionsLoader();
        }
        return instance;
    }

    @Override
    protected ClassLoader getClassLoader()
    {
        // Returns the loader that loaded this class, instead of whatever loader the parent class
        // would otherwise supply.
        return getClass().getClassLoader();
    }

    private HttpPluginExceptionsLoader()
    {
        // The three element lookups depend on this schema being loaded first. Each cast fails if
        // its name resolves to something other than an SmElement.
        schema = loadSchema( PLUGIN_EXCEPTION_SCHEMA, SCHEMA_ROOT_NAME );
        httpClientException = (SmElement) schema.getComponent( 1, HTTP_CLIENT_EXCEPTION );
        httpServerException = (SmElement) schema.getComponent( 1, HTTP_SERVER_EXCEPTION );
        httpCommunicationException = (SmElement) schema.getComponent( 1,
                HTTP_COMMUNICATION_EXCEPTION );
    }
}
