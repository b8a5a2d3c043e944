/*
 * Wraps a JMS receiver configuration as a receiver schema that supplies no output, data or
 * property element classes. Every schema getter returns null except getConfiguration, which
 * returns the configuration given to the constructor.
 */
package com.tibco.bw.service.binding.soap.config.adapter;

import com.tibco.plugin.share.jms.ReceiverConfiguration;
import com.tibco.plugin.share.jms.ReceiverSchema;
import com.tibco.xml.schema.SmElement;

public class SoapJmsReceiverSchema implements ReceiverSchema {

    ReceiverConfiguration configuration;

    public SoapJmsReceiverSchema(ReceiverConfiguration configuration) {
        this.configuration = configuration;
    }

    public SmElement getOutputClass() {
        return null;
    }

    public SmElement getOutputDataClass() {
        return null;
    }

    public SmElement getPropClass() {
        return null;
    }

    public SmElement getUserPropClass() {
        return null;
    }

    @Override
    public ReceiverConfiguration getConfiguration() {
        return configuration;
    }

}
