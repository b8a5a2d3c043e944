/*
 * Produces an HttpEventContext around the given exchange; the variant that also takes an exception
 * always throws IllegalStateException.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.evs.EventContextFactory;
import com.tibco.pe.plugin.EventContext;

public class HttpEventContextFactory implements EventContextFactory {

  public EventContext createEventContext(ExchangeContext ec) {
    return new HttpEventContext(ec);
  }
  
  public EventContext createEventContext(Exception ex, ExchangeContext ec) {
    throw new IllegalStateException("Not supported");

  }

}
