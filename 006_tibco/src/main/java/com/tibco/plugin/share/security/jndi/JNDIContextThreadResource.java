/*
 * Keeps one JNDI InitialContext together with a key string describing the environment it was
 * opened from. setBEASecurityContext either builds a new holder or reopens an existing one with
 * the new environment. generateContextKey builds such a key from the factory, provider URL and
 * principal. createContext always closes any earlier context first, and release and closeContext
 * drop the context and reset the key to DEFAULT_CTX_KEY.
 */
package com.tibco.plugin.share.security.jndi;

import com.tibco.pe.plugin.ThreadResource;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JNDIContextThreadResource implements ThreadResource {
	public static final String DEFAULT_CTX_KEY = "";
	InitialContext context = null;
	String contextKey = DEFAULT_CTX_KEY;
	
	private static String vendor = "BEA";
	
	public static JNDIContextThreadResource setBEASecurityContext(
			JNDIContextThreadResource threadResource, Hashtable env,
			String contextKey, String vendor)
			throws Exception {
		
		// A null vendor or "TIBCO" returns null and leaves the passed resource untouched, so
		// callers must handle a null result.
		if(vendor==null || vendor.equals("TIBCO")){
			return null;
		}
		
		if(threadResource==null){
			threadResource = new JNDIContextThreadResource(env,contextKey);
		}else{
			threadResource.closeContext();
			threadResource.createContext(env,contextKey);
		}
		
		return threadResource;
	}
	
	/**
	 * Values are joined with no separator and absent ones are skipped; factory "F", URL "U" and
	 * principal "P" give "ContextKey:FUP".
	 */
	public static String generateContextKey(Hashtable hashtable){
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("ContextKey:");
		
		// The cast throws ClassCastException if the entry is not a String.
		String jndiFactory = (String)hashtable.get(Context.INITIAL_CONTEXT_FACTORY);
		if(jndiFactory!=null){
			
			buffer.append(jndiFactory);
		}
		
		String jndiUrl = (String)hashtable.get(Context.PROVIDER_URL);
		if(jndiUrl!=null){
			buffer.append(jndiUrl);
		}
		
		String username = (String)hashtable.get(Context.SECURITY_PRINCIPAL);
		if(username!=null){
			buffer.append(username);
		}
		
		return buffer.toString();
	}
	
	public JNDIContextThreadResource(Hashtable env,String contextKey) throws NamingException{
		createContext(env,contextKey);
	}
	
	public InitialContext getContext() {
		return context;
	}
	
	public String getContextKey(){
		return contextKey;
	}

	

	public InitialContext createContext(Hashtable env,String contextKey) throws NamingException {
		// Errors from closing the old context are ignored so they cannot block opening the new
		// one.
		try{
			closeContext();
		}catch(Throwable coll){
			
		}
		context = new InitialContext(env);
		// The key is set only after the InitialContext is created; if creation throws, the key
		// keeps the default set by closeContext.
		this.contextKey = contextKey;
		return context;
	}


	public void closeContext() throws NamingException {
		// The key is reset before close() so that, even if close() throws, the key no longer names
		// the old context.
		this.contextKey = DEFAULT_CTX_KEY;
		if(context!=null){
			context.close();
			context = null;
		}
		
	}

	public void release() throws Exception {
		closeContext();

	}

}
