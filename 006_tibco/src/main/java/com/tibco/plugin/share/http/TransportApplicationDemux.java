package com.tibco.plugin.share.http;

import com.tibco.util.Pair;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class will be used to demux multiple TransportApplication.
 * The user will register individual transport application with a
 * TransportDispatchPredicate. When processMessage is called it will first
 * look for a TransportDispatchPredicate registred with TransportApplicatin
 * and if found dispatch to that transportApplication. If none of the registered
 * TransportDispatchPredicate applies then we dispatch to application registered
 * with us (if any)
 */
public class TransportApplicationDemux implements TransportApplication {
    /**
     * Synchronized so that registration can run while messages are being dispatched; order of
     * registration is the order predicates are tried.
     */
    protected List appList = Collections.synchronizedList(new ArrayList());
    private TransportApplication defaultApplication;


    /**
     * A null predicate replaces the default application instead of adding an entry, so only one
     * default exists at a time.
     */
    public void registerApplication(TransportDispatchPredicate predicate, TransportApplication application) {
        if (predicate == null) {
            defaultApplication = application;
        } else {
            Pair pair = new Pair(predicate, application);
            appList.add(pair);
        }
    }

    /**
     * Removal builds a new pair and relies on pair equality to find the registered one; a null
     * predicate clears the default whatever application is passed.
     */
    public void unregisterApplication(TransportDispatchPredicate predicate, TransportApplication application) {
        if (predicate == null) {
            defaultApplication = null;
        } else {
            Pair pair = new Pair(predicate, application);
            appList.remove(pair);
        }
    }



    /**
     * Messages that match no predicate while no default is registered are dropped without notice.
     */
    public void processMessage(TransportMessage message) {
        TransportApplication app = getApplication(message.getTransportContext());
        if (app != null) {
            app.processMessage(message);
        }
    }


    public void processReplyException(TransportContext context, Exception exception) {
        TransportApplication app = getApplication(context);
        if (app != null) {
            app.processReplyException(context, exception);
        }
    }

    /**
     * Works on an array snapshot so concurrent register or unregister calls cannot break the loop.
     * The first matching predicate wins, and the default is used only when none match.
     */
    protected TransportApplication getApplication(TransportContext context) {
        Object[] appListArray;
        appListArray=appList.toArray();
        int i;
        Pair p;
        for (i = 0;i < appListArray.length;i++) {
                p = (Pair) appListArray[i];
                if (((TransportDispatchPredicate) p.getFirst()).canDispatch(context)) {
                    return (TransportApplication) p.getSecond();
                }
        }
        return defaultApplication;
    }
}
