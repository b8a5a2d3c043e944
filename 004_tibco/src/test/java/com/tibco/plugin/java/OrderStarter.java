package com.tibco.plugin.java;

/** A Java Event Source starter for the tests: starts one job with an order when it is started. */
public class OrderStarter extends JavaProcessStarter {
    /**
     * Tells the event source which class onEvent delivers, so the order can be converted to XML.
     */
    public Class getOutputObjectType() {
        return OrderBean.class;
    }

    public void init() {
    }

    /**
     * Fires exactly one event per start, with id A-18 and qty 12.
     */
    public void onStart() throws Exception {
        OrderBean order = new OrderBean();
        order.setId("A-18");
        order.setQty(12);
        onEvent(order);
    }

    public void onStop() {
    }

    public void onShutdown() {
    }
}
