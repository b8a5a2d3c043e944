package com.tibco.plugin.soap.urlaccess;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A service URL that may hold placeholders, each paired with a value, so it can be converted
 * between placeholder form and real form.
 */
public class InternalServiceURL {

    private class PairValues {

        protected String substStr;
        protected String substWith;

        PairValues(String s, String s1)
        {
            substStr = s;
            substWith = s1;
        }
    }

    public InternalServiceURL()
    {
        substMap = new HashMap();
    }

    public InternalServiceURL(String unparsedServiceURL)
    {
        this();
        reload(unparsedServiceURL);
    }

    /**
     * True when no registered placeholder occurs in the URL, meaning it already holds real values.
     * Throws if no URL was loaded and a pair exists.
     */
    public boolean isExportable()
    {
        boolean flag = true;
        Set set = substMap.keySet();
        for(Iterator iterator = set.iterator(); iterator.hasNext();)
        {
            String s = (String)iterator.next();
            if(unparsedServiceURL.indexOf(s) >= 0)
            {
                flag = false;
                break;
            }
        }

        return flag;
    }

    /**
     * Placeholders are replaced by their values; a URL without placeholders is returned as it is.
     */
    public String getRealValue()
    {
        if(unparsedServiceURL == null || unparsedServiceURL.equals(""))
            return unparsedServiceURL;
        String s = null;
        if(isExportable())
        {
            s = unparsedServiceURL;
        } else
        {
            s = applySubstitutions(unparsedServiceURL, substMap, true);
        }
        return s;
    }

    /**
     * Real values are turned back into placeholders, but only when no placeholder is present yet.
     */
    public String getInternalValue()
    {
        if(unparsedServiceURL == null || unparsedServiceURL.equals(""))
            return unparsedServiceURL;
        String s = null;
        if(!isExportable())
            s = unparsedServiceURL;
        else
            s = applySubstitutions(unparsedServiceURL, substMap, false);
        return s;
    }

    /**
     * The first value registered for a placeholder wins; later duplicates are ignored.
     */
    public void addPairValues(String s, String s1)
    {
        PairValues pairvalues = new PairValues(s, s1);
        if(!substMap.containsKey(s))
            substMap.put(s, pairvalues);
    }

    public void removePairValues(String s)
    {
        if(substMap.containsKey(s))
            substMap.remove(s);
    }

    /**
     * Each pair replaces only its first match, in hash map order; with flag true the placeholder
     * becomes the value, with flag false the reverse.
     */
    private static String applySubstitutions(String s, Map map, boolean flag)
    {
        if(s == null || s.equals(""))
            return s;
        PairValues pairvalues;
        for(Iterator iterator = map.values().iterator(); iterator.hasNext(); s = flag ? replaceFirstOccurrence(s, pairvalues.substStr, pairvalues.substWith) : replaceFirstOccurrence(s, pairvalues.substWith, pairvalues.substStr))
            pairvalues = (PairValues)iterator.next();

        return s;
    }

    private static String replaceFirstOccurrence(String s, String s1, String s2)
    {
        String s3 = s;
        int i = s.indexOf(s1);
        if(i >= 0)
        {
            int j = i + s1.length();
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append(s.substring(0, i));
            stringbuffer.append(s2);
            stringbuffer.append(s.substring(j));
            s3 = stringbuffer.toString();
        }
        return s3;
    }

    public void reload(String s)
    {
        unparsedServiceURL = s;
    }

    /**
     * Compares the raw URL strings only, not the pairs; overloads equals rather than overriding
     * it, and throws if this URL is null.
     */
    public boolean equals(InternalServiceURL icacheserviceurl)
    {
        return unparsedServiceURL.equals(icacheserviceurl.unparsedServiceURL);
    }

    protected String unparsedServiceURL;
    protected Map substMap;
}
