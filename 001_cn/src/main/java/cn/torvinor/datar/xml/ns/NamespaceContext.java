/*
 * Implements the javax namespace lookup over a stack of prefix-to-URI maps, one layer per scope
 * that declares namespaces. loadNamespace and loadNamespaces push or extend layers from attribute
 * keys. The unloadNamespaces methods pop only the top layer, so scopes must be closed in reverse
 * order of opening. Lookups start at nsLayer and walk down to layer 0. The custom QName records
 * the layer it was resolved at, and its getNamespaceContext resets nsLayer so that later lookups
 * see that scope.
 */
package cn.torvinor.datar.xml.ns;

import cn.torvinor.datar.util.Reflections;
import cn.torvinor.datar.xml.model.XmlNameNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NamespaceContext implements javax.xml.namespace.NamespaceContext {

    /**
     * Holds layers in slots 0 to pointer-1. It starts with 3 slots and resizeStack doubles it as
     * needed, giving 6 and then 12.
     */
    private Map<String, String>[] nsContext = new Map[3];

    /**
     * The number of layers pushed, which is also the next free slot.
     */
    private int pointer;

    /**
     * The layer lookups start from; package-private so QName.getNamespaceContext can rewind it to
     * a deeper-stacked context's earlier scope.
     */
    int nsLayer;

    @Override
    public String getNamespaceURI(String prefix) {

        // Gives null when there are no layers or nsLayer is beyond the top, and gives "" when the
        // prefix is declared in no visible layer.
        if (this.pointer == 0 || nsLayer >= pointer) {
            return null;
        }

        for (int i = nsLayer; i > -1; i--) {
            Map<String, String> nsMap = nsContext[i];

            String ns = null;
            if ((ns = nsMap.get(prefix)) != null) {
                return ns;
            }
        }
        return "";
    }

    @Override
    public String getPrefix(String namespaceURI) {

        if (namespaceURI == null || this.pointer == 0 || nsLayer >= pointer) {
            return null;
        }
        // Returns the prefix of the innermost layer that maps to the URI. Within one layer, the
        // first matching key in insertion order wins.
        for (int i = nsLayer; i > -1; i--) {
            Map<String, String> nsMap = nsContext[i];

            for (Map.Entry<String, String> entry : nsMap.entrySet()) {

                if (namespaceURI.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }
        return "";
    }

    @Override
    public Iterator<String> getPrefixes(String namespaceURI) {

        // Gives null for a null URI or an empty stack, otherwise an iterator over every matching
        // prefix from inner to outer layers, possibly with none.
        if (namespaceURI == null || this.pointer == 0 || nsLayer >= pointer) {
            return null;
        }
        List<String> prefixes = new ArrayList<>();
        for (int i = nsLayer; i > -1; i--) {
            Map<String, String> nsMap = nsContext[i];

            for (Map.Entry<String, String> entry : nsMap.entrySet()) {

                if (namespaceURI.equals(entry.getValue())) {
                    prefixes.add(entry.getKey());
                }
            }
        }
        return prefixes.iterator();

    }

    /**
     * load 一个
     */
    public boolean loadNamespace(String key, String value, boolean incrementLayer) {

        // Only keys accepted by isNamespaceName with a non-null value are stored. For example,
        // "xmlns:wsdl" puts "wsdl", and "xmlns" puts "".
        if (value == null || !XmlNameNode.isNamespaceName(key)) {
            return false;
        }
        Map<String, String> nsMap = null;
        if (incrementLayer) {
            nsMap = new LinkedHashMap<>();
            if (pointer == nsContext.length) {
                resizeStack(nsContext.length * 2);
            }
            // Pushing makes the new layer the lookup start.
            nsLayer = pointer;
            nsContext[pointer++] = nsMap;

        } else {
            // Without a push the entry joins the top layer, so at least one layer must already
            // exist.
            nsMap = nsContext[pointer - 1];
        }
        String prefix = XmlNameNode.getNamespacePrefix(key);// 也可以"" 名称空间
        nsMap.put(prefix, value);
        return true;

    }

    /**
     * @return 是否load 了一个Namespace
     */
    public boolean loadNamespaces(Map<String, String> attributes, boolean incrementLayer) {

        // Only the isNamespaceName keys of the attribute map are copied; other attributes are
        // ignored.
        if (attributes.size() == 0) {
            return false;
        }
        Map<String, String> nsMap = null;
        if (incrementLayer) {
            nsMap = new LinkedHashMap<>();
            if (pointer == nsContext.length) {
                resizeStack(nsContext.length * 2);
            }
            nsLayer = pointer;
            nsContext[pointer++] = nsMap;

        } else {
            nsMap = nsContext[pointer - 1];
        }

        boolean hasNSDef = false;
        for (String key : attributes.keySet()) {

            if (XmlNameNode.isNamespaceName(key)) {
                String prefix = XmlNameNode.getNamespacePrefix(key);// 也可以"" 名称空间
                nsMap.put(prefix, attributes.get(key));
                hasNSDef = true;
            }
        }
        // A pushed layer that received no declarations is popped again and nsLayer steps back, so
        // an element without xmlns attributes adds no layer.
        if (Reflections.isEmpty(nsMap)) {
            nsContext[--pointer] = null;
            nsLayer = nsLayer - 1;
            return false;
        }
        return hasNSDef;

    }

    public boolean unloadNamespaces(QName name) {

        // Pops only when the name was resolved at the current top layer; otherwise the stack is
        // left as it is and false is returned.
        if (name != null && name.nsLayer == pointer - 1 && pointer > 0) {

            nsContext[--pointer] = null;
            nsLayer = name.nsLayer - 1;
            return true;
        }
        return false;
    }

    public boolean unloadNamespaces(int nsLayer) {

        if (nsLayer == pointer - 1 && pointer > 0) {

            nsContext[--pointer] = null;
            this.nsLayer = nsLayer - 1;
            return true;
        }
        return false;
    }

    private void resizeStack(int newCapacity) {

        Map<String, String>[] newStack = new Map[newCapacity];
        // The copy is bounded by pointer, so only live layers move to the new array.
        System.arraycopy(nsContext, 0, newStack, 0, Math.min(pointer, newCapacity));
        this.nsContext = newStack;
    }

    public QName getQName(String tag) {

        Map.Entry<String, String> nameInfo = XmlNameNode.getNameInfo(tag);

        // getNameInfo keeps declarations inverted, so "xmlns:a" looks up prefix "a". A non-null
        // result, including "", gives a QName bound to this context at the current nsLayer.
        String ns = getNamespaceURI(nameInfo.getKey());
        if (ns != null) {
            QName name = new QName(ns, nameInfo.getValue(), nameInfo.getKey());
            name.namespaceContext = this;
            name.nsLayer = nsLayer;
            return name;
        }

        // Reached only when lookup gives null, that is with no usable layer. The tag is then split
        // as in XmlNameNode.getName(String), with an empty namespace and no context.
        int index = tag.indexOf(':');
        String prefix = "";
        String localPart = null;
        if (index == -1) {
            localPart = tag;
        } else {
            prefix = tag.substring(0, index);
            if ("xmlns".equals(prefix)) {

                localPart = prefix;
                prefix = tag.substring(index + 1);
            } else {
                localPart = tag.substring(index + 1);
            }
        }
        return new QName("", localPart, prefix);
    }

    public Map<String, String> getCurrentNamespaces() {

        if (pointer == 0) {
            return Collections.emptyMap();
        }
        return nsContext[pointer - 1];
    }

    /**
     * Gives -1 while the stack is empty.
     */
    public int getCurrentLayer() {

        return pointer - 1;
    }
    
    public Map<String, String> getNamespaces(int nsLayer) {
        
        if(nsLayer < 0 || nsLayer >= pointer) {
            return Collections.emptyMap();
        }
        
        return nsContext[nsLayer];
    }
    
    /**
     * 返回第0层到当前层的命名空间
     */
    public Map<String, String>[] getNamespaces() {
        
        if(nsLayer >= pointer) {
            return null;
        }
        // Returns a new array of layers 0 to nsLayer, but the maps in it are the live layer maps,
        // not copies.
        Map<String, String>[] nsMaps = new Map[nsLayer + 1];
        System.arraycopy(nsContext, 0, nsMaps, 0, nsMaps.length);
        return nsMaps;
    }

    /**
     * 当前层及以上是否定义了该prefix与namespaceURI的对应
     */
    public boolean hasDefinedNS(String prefix, String namespaceURI) {

        if (namespaceURI == null || prefix == null) {
            return false;
        }
        if (this.pointer == 0) {
            return false;
        }
        // Both prefix and URI must match within the same visible layer; null slots are skipped.
        for (int i = nsLayer; i > -1; i--) {

            Map<String, String> nsMap = nsContext[i];
            if (nsMap != null) {
                for (Map.Entry<String, String> entry : nsMap.entrySet()) {

                    if (prefix.equals(entry.getKey()) && namespaceURI.equals(entry.getValue())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean hasDefinedNS(String namespaceURI) {

        if (namespaceURI == null) {
            return false;
        }
        if (this.pointer == 0) {
            return false;
        }
        for (int i = nsLayer; i > -1; i--) {

            Map<String, String> nsMap = nsContext[i];
            if (nsMap != null) {
                for (Map.Entry<String, String> entry : nsMap.entrySet()) {

                    if (namespaceURI.equals(entry.getValue())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void destory() {

        // Clears every stored map and nulls its slot, walking from the top slot down to slot 0.
        for (int i = nsContext.length - 1; i > -1; i--) {

            if (nsContext[i] != null) {
                nsContext[i].clear();
                nsContext[i] = null;
            }
        }
    }
}
