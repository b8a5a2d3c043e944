/*
 * Limits the Java class chooser to classes that descend from BWTransactionManager, at any depth.
 * It does this by walking the superclass chain recursively.
 */
package com.tibco.plugin.transaction.xa;

import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodAccept;
import com.tibco.pe.plugin.transaction.BWTransactionManager;

public class
XATransactionManagerClassAccept extends JavaClassMethodAccept
{
    public
    XATransactionManagerClassAccept ()
    {
        super ();
    }

    public boolean
    acceptClass (Class classcandidate)
    {
        Class parentclass = classcandidate.getSuperclass ();
        
        // A null superclass (an interface, a primitive or Object itself) or reaching Object ends
        // the walk with rejection.
        if ((parentclass == null) ||
            (parentclass == Object.class))
        {
            return false;
        }
        
        if (parentclass == BWTransactionManager.class) {
            return true;
        }
        
        return acceptClass (parentclass);
    }
}
