/*
 * Declares an empty class that neither extends nor implements any other type.
 */
package com.tibco.plugin.soap.conf.impl;

public class DefaultBodyBindingDesc{}
