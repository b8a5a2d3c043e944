package com.tibco.objectrepo.mapper;

import com.tibco.objectrepo.tool.Converter;

public class BWConverter {

    /**
     * Delegates wholly to the generic Converter entry point.
     */
    public static void main(String[] args) {
        Converter.main(args);
    }

    /**
     * I print out the usage for this class.
     */
    public static void usage() {
        Converter.usage();
    }

}
