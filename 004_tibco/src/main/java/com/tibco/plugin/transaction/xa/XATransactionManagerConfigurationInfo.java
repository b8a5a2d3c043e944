/*
 * Plain holder for a transaction manager's class name, timeout and optional properties, in public
 * fields that default to null or 0.
 */
package com.tibco.plugin.transaction.xa;

import java.util.Hashtable;

public class
XATransactionManagerConfigurationInfo
{
    public String    tmClassName                 = null;
    public int       transactionTimeout          = 0;
    public Hashtable optionalProperties          = null;
    

    public XATransactionManagerConfigurationInfo ()
    {
    }
    
    
}
