package com.tibco.plugin.java;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Generates the source skeleton of a Java Event Source class.
 */
public class JavaEventSourceCodeGenerator{

    /**
     * @param className - name of the Java Plugin class being generated
     * @param packageName - name of the package where this class will belong
     * @param initCode - code written in the init method
     * @param onStartCode - code written in the onStart method
     * @param onStopCode - code written in the onStop method
     * @param onShutdownCode - code written in the onShutdown method
     * @return the generated source
     */
    public String generateSourceCode(String className, String packageName,
                                        String initCode,String onStartCode,
                                        String onStopCode, String onShutdownCode, Vector keyVector){

        // nameKey, classNameKey and keyVector are never used. Each method comes out with its
        // signature, the given code and a closing brace.
        StringBuffer buf = new StringBuffer();
        Hashtable nameKey = new Hashtable();
        Hashtable classNameKey = new Hashtable();

        // The generated file uses the given package, wildcard imports java.util and java.io, and
        // imports JavaProcessStarter, which the class extends.
        buf.append(JavaEventSourceConstants.PACKAGE+" "+ packageName +";\n");
        buf.append("import java.util.*;\n");
        buf.append("import java.io.*;\n");
        buf.append("import com.tibco.plugin.java.JavaProcessStarter;\n");

        appendText(buf, JavaEventSourceConstants.JAVA_EVENT_SOURCE_CLASS_COMMENT);

        //define class body
        buf.append("public class " +className+" extends JavaProcessStarter {"+"\n");
        //Define a default constructor
        buf.append("\tpublic "+ className + "() {\n\t}\n");

        appendText(buf, JavaEventSourceConstants.INIT_METHOD_COMMENT);
        // The methods are written in the order init, onStart, onStop, onShutdown. Each one is
        // preceded by its Javadoc text constant.
        String signature = JavaEventSourceConstants.INIT_METHOD_SIGNATURE;
        appendMethodSection(buf, className, signature, initCode);

        appendText(buf, JavaEventSourceConstants.ON_START_METHOD_COMMENT);
        signature = JavaEventSourceConstants.ON_START_METHOD_SIGNATURE;
        appendMethodSection(buf, className, signature, onStartCode);

        appendText(buf, JavaEventSourceConstants.ON_STOP_METHOD_COMMENT);
        signature = JavaEventSourceConstants.ON_STOP_METHOD_SIGNATURE;
        appendMethodSection(buf, className, signature, onStopCode);

        appendText(buf, JavaEventSourceConstants.ON_SHUTDOWN_METHOD_COMMENT);
        signature = JavaEventSourceConstants.ON_SHUTDOWN_METHOD_SIGNATURE;
        appendMethodSection(buf, className, signature, onShutdownCode);

        buf.append("\n");
        buf.append("}");

        return buf.toString();
    }

    private void appendText(StringBuffer buf, String comment){
        buf.append(comment);
    }

    /**
     * className is ignored. The tab-indented signature line is written, then methodBody on its own
     * lines when there is any, followed by a closing brace.
     */
    private void appendMethodSection(StringBuffer buf,String className,
                                            String signature, String methodBody){
        buf.append("\t"+signature +"\n");
        if (methodBody != null && methodBody.length() > 0) {
            buf.append(methodBody +"\n");
        }
        buf.append("\t}");
    }

}
