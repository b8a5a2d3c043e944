/*
 * Sample starter that declares String as its output type and emits one String event on start; its
 * other lifecycle hooks do nothing.
 */
package com.tibco.plugin.java;

public class JavaProcessStarterImpl extends JavaProcessStarter {

    @Override
    public void init() throws Exception {
    }

    public void myInitMethod(String s, String s2, String s3) {
        System.out.println("This is not the init method");
    }

    @Override
    public void onStart() throws Exception {
        // This succeeds only after initialized(); with conversion on, the String class matches
        // getOutputObjectType exactly.
        onEvent(new String("This is a test"));
    }

    @Override
    public void onStop() throws Exception {
    }

    @Override
    public void onShutdown() {
    }

    @Override
    public Class getOutputObjectType() {
        return String.class;
    }
}
