// Stand-in for the host engine's API: hands out the node factory.
package com.tibco.xml.datamodel;

public class XiFactoryFactory {
    private static final XiFactory FACTORY = new XiFactory();

    public static XiFactory newInstance() {
        return FACTORY;
    }
}
