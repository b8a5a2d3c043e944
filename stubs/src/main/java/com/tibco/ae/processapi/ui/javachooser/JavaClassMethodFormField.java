// Stand-in for the host designer's API: the Java class (and method) chooser field; its value is the choice node (className, methodName).
package com.tibco.ae.processapi.ui.javachooser;

import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import javax.swing.JTextField;
import java.awt.BorderLayout;

public class JavaClassMethodFormField extends ConfigFormField implements JavaClassMethodConstants {
    private final JTextField className = new JTextField(24);
    private final JTextField methodName = new JTextField(12);
    private JavaClassMethodAccept acceptor;
    private String library;

    /** mode 0 chooses a class only; other modes a method (or constructor) of it too. */
    public JavaClassMethodFormField(String propertyName, String displayName, int mode) {
        super(propertyName, displayName);
        getContentArea().add(className, BorderLayout.CENTER);
        if (mode != 0) {
            getContentArea().add(methodName, BorderLayout.EAST);
        }
    }

    public JavaClassMethodFormField(String propertyName, String displayName) {
        this(propertyName, displayName, 1);
    }

    public JavaClassMethodFormField(String propertyName, String displayName, int mode, String classLabel, String methodLabel) {
        this(propertyName, displayName, mode);
    }

    /** With a label for the class-path picker too. */
    public JavaClassMethodFormField(String propertyName, String displayName, int mode, String classPathLabel, String classLabel, String methodLabel) {
        this(propertyName, displayName, mode);
    }

    public void setClassAcceptor(JavaClassMethodAccept acceptor) {
        this.acceptor = acceptor;
    }

    public String getCurrentClassName() {
        return className.getText().trim();
    }

    /** notify: whether the form is told of the change. */
    public void setCurrentClassName(String name, boolean notify) {
        className.setText(name == null ? "" : name);
        if (notify) {
            fieldHasChanged();
        }
    }

    public String getCurrentLibraryName() {
        return library;
    }

    public void setCurrentLibraryName(String name, boolean notify) {
        library = name;
        if (notify) {
            fieldHasChanged();
        }
    }

    /** The chosen method: the first public one of that name the acceptor takes; null when none. */
    public java.lang.reflect.Method getCurrentMethod() {
        try {
            Class c = Class.forName(getCurrentClassName(), false, com.tibco.pe.plugin.SharedClassLoader.getInstance());
            for (java.lang.reflect.Method m : c.getMethods()) {
                if (m.getName().equals(methodName.getText().trim()) && (acceptor == null || acceptor.acceptMethod(m))) {
                    return m;
                }
            }
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
        return null;
    }

    /** The chosen constructor (the method name is the class's simple name): its first public one; null when none. */
    public java.lang.reflect.Constructor getCurrentConstructor() {
        try {
            Class c = Class.forName(getCurrentClassName(), false, com.tibco.pe.plugin.SharedClassLoader.getInstance());
            if (!methodName.getText().trim().equals(c.getSimpleName())) {
                return null;
            }
            for (java.lang.reflect.Constructor k : c.getConstructors()) {
                if (acceptor == null || acceptor.acceptConstructor(k)) {
                    return k;
                }
            }
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
        return null;
    }

    public void setClassEditable(boolean editable) {
        className.setEditable(editable);
    }

    /** A label of the chooser (by the chooser's label number); the plain chooser shows none of them. */
    public void setDisplayLabel(int which, String label) {
    }

    /** Whether the class-path (library) part shows; the plain chooser has none. */
    public void setLibraryVisible(boolean visible) {
    }

    public void setClassVisible(boolean visible) {
        className.setVisible(visible);
    }

    /** Empties the choice. */
    public void clear() {
        className.setText("");
        methodName.setText("");
        library = null;
    }

    public Object getValue() {
        XiNode choice = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName(getPropertyName()));
        XiChild.setString(choice, CLASS_NAME_FIELD, getCurrentClassName());
        if (methodName.getText().trim().length() > 0) {
            XiChild.setString(choice, METHOD_NAME_FIELD, methodName.getText().trim());
        }
        if (library != null) {
            XiChild.setString(choice, CLASSPATH_FIELD, library);
        }
        return choice;
    }

    public boolean isStringValue() {
        return false;
    }

    public void setValue(Object value) {
        if (value instanceof XiNode) {
            String c = JavaClassMethodUtility.getClassName((XiNode) value);
            String m = JavaClassMethodUtility.getMethodName((XiNode) value);
            className.setText(c == null ? "" : c);
            methodName.setText(m == null ? "" : m);
        } else {
            className.setText(value == null ? "" : String.valueOf(value));
        }
    }
}
