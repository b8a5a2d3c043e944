/*
 * Base for a transport that routes incoming messages to listeners and sends outgoing ones for a
 * shared connection resource. Listeners are stored by AE name, then filter field, then field
 * value, and each change to that index is guarded by a read/write lock. Subclasses supply
 * start/stop, wrapping and sending, and the hooks that extract a field value from a raw message,
 * decode it per listener, and register or unregister listeners with the underlying transport.
 * Subclasses call dispatchMessage for inbound traffic and activate to run all activators.
 */
package com.tibco.bw.sharedresource.bc.runtime.transport;

import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionAeInfo;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecource;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionSharedRecourceException;
import com.tibco.bw.sharedresource.bc.runtime.Resources;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceContext;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.genxdm.xs.components.ElementDefinition;

public abstract class B2BTransport {

    protected BcConnectionSharedRecource bcConnectionSharedRecource;

    public B2BTransport(BcConnectionSharedRecource bcConnectionSharedRecource) {

        this.bcConnectionSharedRecource = bcConnectionSharedRecource;
    }

    public BcConnectionSharedRecource getBcConnectionSharedRecource() {

        return bcConnectionSharedRecource;
    }

    public abstract void start(SharedResourceContext context) throws BcConnectionSharedRecourceException;

    public abstract void stop(SharedResourceContext context) throws BcConnectionSharedRecourceException;

    public abstract boolean isAvailable();

    public abstract <N> B2BMessage<N> wrap(N msg, ProcessContext<N> procContext, ActivityLogger logger, String action, ElementDefinition templateType, String schemaNS, String schemaId, String encodingType, boolean throwUndeliveryException, boolean isCustomJMSMessageCompatible) throws Exception;

    public abstract <N> void send(B2BMessage<N> dataToSend) throws Exception;

    /**
     * Pseudonym for the null field name which indicates listening for all fields. Recognized in the dispatchMessage method only.
     */
    public static final String FILTER_FIELD_ALL = null;

    /**
     * Reserved filter-field name; like any other non-null field, it is handed to resolveMessage
     * during dispatch.
     */
    public static final String FILTER_FIELD_CLOSURETRANSACTIONID = "<<closureTransactionID>>";

    /**
     * Map: Option input key (AE name) --> Map: Message field name --> Map: Value of field --> List of listeners
     */
    private Map<String, Map<String, Map<String, List<B2BListener<?>>>>> listeners = new HashMap<String, Map<String, Map<String, List<B2BListener<?>>>>>();

    /**
     * Non-fair lock; the read side is held only while matching listeners are collected, so
     * listener callbacks run without it.
     */
    private ReadWriteLock listenerLock = new ReentrantReadWriteLock(false);

    private List<Runnable> activators = new ArrayList<Runnable>();

    private ReadWriteLock activatorLock = new ReentrantReadWriteLock(false);

    /**
     * The listener goes into the index before the subclass registerListener hook runs, both under
     * the write lock.
     */
    public <N> void addListener(B2BListener<N> listener) throws Exception {

        listenerLock.writeLock().lock();
        try {

        String key = listener.getAeInfo().getName();
        String field = listener.getFilterField();
        String value = listener.getFilterValue();

        // The three helpers create any missing map or list level on the way down, so the first
        // listener for a new AE name, field or value builds its own branch.
        getValueListeners(getFieldListeners(getAeListeners(key), field), value).add(listener);

        registerListener(listener);

        } finally {
            listenerLock.writeLock().unlock();
        }
    }

    public <N> void removeListener(B2BListener<N> listener) throws Exception {

        listenerLock.writeLock().lock();
        try {

        // The subclass is unregistered first, then the index entry is removed.
        unregisterListener(listener);

        String key = listener.getAeInfo().getName();
        String field = listener.getFilterField();
        String value = listener.getFilterValue();

        // These lookups create empty levels if the listener was never added; the pruning below
        // then removes them again, leaving the index unchanged.
        Map<String, Map<String, List<B2BListener<?>>>> aeListeners = getAeListeners(key);
        Map<String, List<B2BListener<?>>> fieldListeners = getFieldListeners(aeListeners, field);
        List<B2BListener<?>> l = getValueListeners(fieldListeners, value);

        l.remove(listener);

        // Empty levels are pruned bottom-up (value list, then field map, then AE map), so the
        // index never keeps empty branches.
        if (l.isEmpty()) {
            fieldListeners.remove(value);
        }

        if (fieldListeners.isEmpty()) {
            aeListeners.remove(field);
        }

        if (aeListeners.isEmpty()) {
            listeners.remove(key);
        }

        } finally {
            listenerLock.writeLock().unlock();
        }
    }

    /**
     * Drops every index entry without calling unregisterListener for any of them.
     */
    public void cleanListener() {

        listenerLock.writeLock().lock();
        this.listeners.clear();
        listenerLock.writeLock().unlock();
    }

    public void addActivator(Runnable msgListener) {

        activatorLock.writeLock().lock();
        activators.add(msgListener);
        activatorLock.writeLock().unlock();
    }

    public void removeActivator(Runnable msgListener) {

        activatorLock.writeLock().lock();
        activators.remove(msgListener);
        activatorLock.writeLock().unlock();
    }

    /**
     * Activates all activators.
     */
    protected void activate() {

        activatorLock.writeLock().lock();
        // Iterates a copy so an activator that adds or removes activators does not disturb the
        // loop; the write lock is reentrant, so this works on the same thread.
        for (Runnable l : new ArrayList<Runnable>(activators))
            l.run();
        activatorLock.writeLock().unlock();
    }

    /**
     * Sends a message to all AE listeners matching the filter and the smart id.
     * 
     * @return TRUE iff there was at least one listener matching the given criteria.
     */
    protected boolean dispatchMessage(final BcConnectionAeInfo aeInfo, final B2BMessageContext msgContext, final Object msg, final String smartId) {

        boolean listenerFound = false;

        // Collecting the matching listeners under the read lock
        listenerLock.readLock().lock();

        Map<String, Map<String, List<B2BListener<?>>>> aeListeners = this.listeners.get(aeInfo.getName());
        // An unknown AE name yields an empty map, so nothing matches and the method returns false.
        if (aeListeners == null)
            aeListeners = new HashMap<String, Map<String, List<B2BListener<?>>>>();

        List<B2BListener<?>> listeners = new ArrayList<B2BListener<?>>();

        for (String field : aeListeners.keySet()) {
            // The field comes from keySet, so this lookup always finds an existing map and never
            // inserts under the read lock.
            Map<String, List<B2BListener<?>>> fieldListeners = getFieldListeners(aeListeners, field);

            // Reference comparison suffices because FILTER_FIELD_ALL is null; a null-field
            // listener matches on smart id alone, whatever its filter value.
            if (FILTER_FIELD_ALL == field) {

                // Adding those listeners registered on the same smartID

                for (List<B2BListener<?>> tmpListeners : fieldListeners.values())
                    for (B2BListener<?> tmpListener : tmpListeners)
                        if (tmpListener.getSmartId().equals(smartId)) {

                            listeners.add(tmpListener);
                        }

            } else {
                // For a filtered field, the subclass extracts that field's value from the message,
                // and only listeners registered on exactly that value are considered, e.g. field
                // "type" resolved to "order" selects the "order" list.
                String value = resolveMessage(aeInfo, msg, field);

                // Adding those listeners registered on the same smartID
                List<B2BListener<?>> valueListeners = fieldListeners.get(value);
                if (valueListeners != null)
                    for (B2BListener<?> tmpListener : valueListeners)
                        if (tmpListener.getSmartId().equals(smartId))
                            listeners.add(tmpListener);
            }
        }
        // Delivery happens after the read lock is released, so a listener may add or remove
        // listeners from inside receive.
        listenerLock.readLock().unlock();

        // Dispatching message to the collected listeners

        listenerFound = !listeners.isEmpty();

        for (B2BListener listener : listeners) {
            try {
                // Each listener gets its own decoded form of the raw message via decodeMessage.
                listener.receive(msgContext, decodeMessage(listener, msg));
            } catch (Exception e) {
                Exception eCasted = e;
                try {
                    // On a decode or receive failure, the listener is given the raw message
                    // together with the exception.
                    listener.receive(msgContext, msg, eCasted);
                } catch (Exception e2) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e2.printStackTrace(pw);
                    // If the error callback also throws, its stack trace is logged and dispatch
                    // continues with the next listener.
                    bcConnectionSharedRecource.getContext().getSharedResourceLogger().error(Resources.CODINGERR_FORMAT, new Object[]{sw.toString()});
                }
            }
        }

        return listenerFound;
    }

    /**
     * Convenient method to get the configuration value of the current B2B connection.
     */
    protected static Object getConfiguration(SharedResourceContext context, EStructuralFeature feature) {

        // Configuration entries are keyed by the feature's name.
        return context.getSharedResourceConfiguration().get(feature.getName());
    }

    /**
     * Returns the value of filterField in msg, which dispatchMessage uses as the key into the
     * field's value map.
     */
    protected abstract String resolveMessage(BcConnectionAeInfo aeInfo, Object msg, String filterField);

    protected abstract <N> N decodeMessage(B2BListener<N> listener, Object msg) throws Exception;

    protected abstract <N> void registerListener(B2BListener<N> listener) throws Exception;

    protected abstract <N> void unregisterListener(B2BListener<N> listener) throws Exception;

    /**
     * Looks up an entry and creates it if absent; the caller must hold the write lock, since this
     * may insert.
     */
    private Map<String, Map<String, List<B2BListener<?>>>> getAeListeners(String key) {

        Map<String, Map<String, List<B2BListener<?>>>> l = listeners.get(key);

        if (l == null) {
            l = new HashMap<String, Map<String, List<B2BListener<?>>>>();
            listeners.put(key, l);
        }

        return l;
    }

    /**
     * Creates the field map if absent; a null field key is allowed because the index uses HashMap.
     */
    private Map<String, List<B2BListener<?>>> getFieldListeners(Map<String, Map<String, List<B2BListener<?>>>> aeListeners, String field) {

        Map<String, List<B2BListener<?>>> l = aeListeners.get(field);

        if (l == null) {
            l = new HashMap<String, List<B2BListener<?>>>();
            aeListeners.put(field, l);
        }

        return l;
    }

    /**
     * Creates the value list if absent, so callers can add to the result directly.
     */
    private List<B2BListener<?>>  getValueListeners(Map<String, List<B2BListener<?>>>  listeners, String value) {

        List<B2BListener<?>>  l = listeners.get(value);

        if (l == null) {
            l = new ArrayList<B2BListener<?>>();
            listeners.put(value, l);
        }

        return l;
    }

}
