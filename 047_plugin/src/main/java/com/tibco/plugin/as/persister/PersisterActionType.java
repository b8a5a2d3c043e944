/*
 * Lists the persister action kinds as enum constants, each overriding getName to give the string
 * label for its action and getTypeClass to give its value type, which is String.class for all five
 * constants; callers hold a constant and read both values from it instead of switching on it.
 */
package com.tibco.plugin.as.persister;

public enum PersisterActionType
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
    onLoad
    {
        @Override
        public String getName()
        {
            return "onLoad";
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
            return "integer";
        }

        @Override
        public Class<?> getTypeClass()
        {
            return String.class;
        }
    },
    onRead
    {
        @Override
        public String getName()
        {
            return "onRead";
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
     * Abstract, so each constant must supply its own body; a new constant that overrides only one
     * of the two methods will not compile.
     */
    public abstract String getName();

    public abstract Class<?> getTypeClass();

}
