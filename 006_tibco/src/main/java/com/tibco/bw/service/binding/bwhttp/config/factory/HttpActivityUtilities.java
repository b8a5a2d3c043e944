/*
 * Static helpers for HTTP activities. Two return fresh arrays of the fault schema elements an
 * activity can raise, taken from the HTTP plugin and generic activity exception loaders. The other
 * two flatten a schema element's content model into its child element names, the second pairing
 * each name with its lower-cased form.
 */
package com.tibco.bw.service.binding.bwhttp.config.factory;

import com.tibco.pe.plugin.ActivityExceptionsLoader;
import com.tibco.plugin.share.http.HttpPluginExceptionsLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticle;

import java.util.Iterator;
import java.util.Vector;

public class HttpActivityUtilities {

    /**
     * The order is fixed as client, server, communication, then timed-out, so callers indexing by
     * position depend on it; a new array is built on each call.
     */
    public static SmElement[] getHttpClientErrors() {
        SmElement httpErrors[] = new SmElement[4];

        httpErrors[0] = HttpPluginExceptionsLoader.getInstance().getHttpClientException();
        httpErrors[1] = HttpPluginExceptionsLoader.getInstance().getHttpServerException();
        httpErrors[2] = HttpPluginExceptionsLoader.getInstance().getHttpCommunicationException();
        httpErrors[3] = ActivityExceptionsLoader.getActivityTimedOutException();

        return httpErrors;

    }

    /**
     * Only the communication fault applies here, so the array always has length one.
     */
    public static SmElement[] getHttpResponseErrors() {

        SmElement httpErrors[] = new SmElement[1];

        httpErrors[0] = HttpPluginExceptionsLoader.getInstance().getHttpCommunicationException();

        return httpErrors;

    }

    /**
     * Names come out in particle order, e.g. particles Accept and Cookie give {"Accept",
     * "Cookie"}; a content model with no particles yields an empty array. getName() is taken
     * directly from each particle's term.
     */
    public static String[] getElementNamesInContentModel(SmElement element) {
         
        Vector elementNames = new Vector();
        Iterator itr = element.getType().getContentModel().getParticles();
        while(itr.hasNext()) {
            SmParticle particle = (SmParticle) itr.next();
            String name = particle.getTerm().getName();
            elementNames.add(name);
        }
        
        int count = elementNames.size();
        
        String eNames[] = new String[count];
        for(int i=0; i<count; i++) {
            eNames[i] = (String) elementNames.get(i);
        }
         
        return eNames;

    }

    /**
     * Each row is {lower-case, original}; a particle named Content-Type gives {"content-type",
     * "Content-Type"}. The no-argument toLowerCase() follows the JVM's default locale.
     */
    public static String[][] getElementNamesInContentModelInLC(SmElement element) {
         
        Vector elementNames = new Vector();
        Iterator itr = element.getType().getContentModel().getParticles();
        while(itr.hasNext()) {
            SmParticle particle = (SmParticle) itr.next();
            String name = particle.getTerm().getName();
            elementNames.add(name);
        }
        
        int count = elementNames.size();
        
        String eNames[][] = new String[count][2];
        for(int i=0; i<count; i++) {
            eNames[i][0] = ((String) elementNames.get(i)).toLowerCase(); //in lower case
            eNames[i][1] = (String) elementNames.get(i); // in correct case
        }
         
        return eNames;

    }
}
