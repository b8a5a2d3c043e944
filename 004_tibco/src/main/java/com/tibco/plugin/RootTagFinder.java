/*
 * Finds the name of the first real element tag in an XML string, skipping any tag whose '<' is
 * followed by '?', '!' or '-'. The constructor computes the name once, and getRootTag returns the
 * cached result, which is null when no tag is found.
 */
package com.tibco.plugin;

class RootTagFinder
{

    public String getRootTag()
    {
        return rootTag;
    }

    private String findRootTag(int fromIndex)
    {
        int ltIndex = xml.indexOf('<', fromIndex);
        if(ltIndex < 0 || ltIndex == xml.length() - 1)
            return null;
        // Moves past the '<'. If the next character is excluded, the search restarts from there,
        // so "<?xml ...?><a>" skips "<?" and finds "a".
        if(!isTagNameChar(xml.charAt(++ltIndex)))
            return findRootTag(ltIndex);
        int gtIndex = xml.indexOf('>', ltIndex);
        if(gtIndex < 0)
            return null;
        String tag = xml.substring(ltIndex, gtIndex).trim();
        if(tag.length() == 0)
            return null;
        // For "<a x='1'/>", the text "a x='1'/" trims to "a x='1'". Cutting at the first space
        // then gives "a". Only a space counts as a separator after the name.
        if(tag.charAt(tag.length() - 1) == '/')
            tag = tag.substring(0, tag.length() - 1);
        int spaceindex = tag.indexOf(' ');
        if(spaceindex < 0)
            return tag;
        else
            return tag.substring(0, spaceindex);
    }

    private boolean isTagNameChar(char c)
    {
        for(int i = 0; i < excludedChars.length; i++)
            if(excludedChars[i] == c)
                return false;

        return true;
    }

    public RootTagFinder(String xml)
    {
        this.xml = xml;
        rootTag = findRootTag(0);
    }

    static char excludedChars[] = {
        '?', '!', '-'
    };
    String xml;
    String rootTag;

}
