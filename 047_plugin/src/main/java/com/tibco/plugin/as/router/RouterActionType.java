/*
 * Enumerates the four router actions ASRouter reports (open, close, alter and write), each
 * constant overriding getName with its action string and getTypeClass with String.class;
 * RouterConstant also defines onLoad and onRead, which have no constant here.
 */
package com.tibco.plugin.as.router;

public enum RouterActionType
{
    onOpen
    {
        @Override
        public String getName()
        {
            return "onOpen";
        }

        @Override
        public Class<?> getTypeClass()
        {
            return String.class;
        }
    },
    onClose
    {
        @Override
        public String getName()
        {
            // This returns "onClose", so onClose.getName() matches
            // RouterConstant.ON_CLOSE.
            return "onClose";
        }

        @Override
        public Class<?> getTypeClass()
        {
            return String.class;
        }
    },
    onAlter
    {
        @Override
        public String getName()
        {
            return "onAlter";
        }

        @Override
        public Class<?> getTypeClass()
        {
            return String.class;
        }
    },
    onWrite
    {
        @Override
        public String getName()
        {
            return "onWrite";
        }

        @Override
        public Class<?> getTypeClass()
        {
            return String.class;
        }
    };

    /**
     * For every constant, this equals the matching RouterConstant action string.
     */
    public abstract String getName();

    /**
     * Returns String.class for every constant.
     */
    public abstract Class<?> getTypeClass();

}
