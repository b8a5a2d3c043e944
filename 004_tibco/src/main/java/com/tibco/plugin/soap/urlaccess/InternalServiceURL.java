/*
 * Keeps one service URL and a table of placeholder-to-value pairs, and rewrites the URL in either
 * direction. isExportable checks whether any placeholder key occurs in the stored URL.
 * getRealValue then fills values in, and getInternalValue turns values back into placeholders;
 * both go through applySubstitutions. reload swaps the stored URL and leaves the pairs in place.
 */
package com.tibco.plugin.soap.urlaccess;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class InternalServiceURL {

    /**
     * One substitution: substStr is the placeholder text and substWith is the value it stands for.
     */
    private class PairValues {

        protected String substStr;
        protected String substWith;

        PairValues(String placeholder, String value)
        {
            substStr = placeholder;
            substWith = value;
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
     * Stops at the first placeholder key found in the stored URL; with an empty map the answer is
     * true.
     */
    public boolean isExportable()
    {
        boolean exportable = true;
        Set set = substMap.keySet();
        for(Iterator iterator = set.iterator(); iterator.hasNext();)
        {
            String placeholder = (String)iterator.next();
            if(unparsedServiceURL.indexOf(placeholder) >= 0)
            {
                exportable = false;
                break;
            }
        }

        return exportable;
    }

    public String getRealValue()
    {
        if(unparsedServiceURL == null || unparsedServiceURL.equals(""))
            return unparsedServiceURL;
        String realValue = null;
        if(isExportable())
        {
            realValue = unparsedServiceURL;
        } else
        {
            realValue = applySubstitutions(unparsedServiceURL, substMap, true);
        }
        return realValue;
    }

    public String getInternalValue()
    {
        if(unparsedServiceURL == null || unparsedServiceURL.equals(""))
            return unparsedServiceURL;
        String internalValue = null;
        if(!isExportable())
            internalValue = unparsedServiceURL;
        else
            internalValue = applySubstitutions(unparsedServiceURL, substMap, false);
        return internalValue;
    }

    /**
     * A repeated placeholder is ignored, so the first value added stays.
     */
    public void addPairValues(String placeholder, String value)
    {
        PairValues pairvalues = new PairValues(placeholder, value);
        if(!substMap.containsKey(placeholder))
            substMap.put(placeholder, pairvalues);
    }

    public void removePairValues(String placeholder)
    {
        if(substMap.containsKey(placeholder))
            substMap.remove(placeholder);
    }

    /**
     * Each pair replaces only its first match, in hash map order; with toRealValue true the
     * placeholder becomes the value, with toRealValue false the reverse.
     */
    private static String applySubstitutions(String url, Map pairs, boolean toRealValue)
    {
        if(url == null || url.equals(""))
            return url;
        PairValues pairvalues;
        // The update clause runs after each body, so every replacement uses the pair fetched just
        // before it.
        for(Iterator iterator = pairs.values().iterator(); iterator.hasNext(); url = toRealValue ? replaceFirstOccurrence(url, pairvalues.substStr, pairvalues.substWith) : replaceFirstOccurrence(url, pairvalues.substWith, pairvalues.substStr))
            pairvalues = (PairValues)iterator.next();

        return url;
    }

    private static String replaceFirstOccurrence(String text, String target, String replacement)
    {
        String result = text;
        int i = text.indexOf(target);
        if(i >= 0)
        {
            int j = i + target.length();
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append(text.substring(0, i));
            stringbuffer.append(replacement);
            stringbuffer.append(text.substring(j));
            result = stringbuffer.toString();
        }
        return result;
    }

    public void reload(String url)
    {
        unparsedServiceURL = url;
    }

    public boolean equals(InternalServiceURL other)
    {
        return unparsedServiceURL.equals(other.unparsedServiceURL);
    }

    protected String unparsedServiceURL;
    protected Map substMap;
}
