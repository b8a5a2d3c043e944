/*
 * Sends a mail message built from each process's input data. setConfigParms reads host,
 * authentication, SSL and MIME options, validates the host, and builds the input schema, whose
 * shape depends on the auth and MIME flags; failures are collected in configErrors rather than
 * thrown. init must run afterwards: it splits an optional ":port" suffix off the host and builds
 * the SSL configuration from the trimmed host. eval merges per-call credentials with the
 * configured ones into a MailPubConfig and hands the input to the shared MailPluginImplementation
 * to send.
 */
package com.tibco.plugin.mail;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.share.attachments.mime.BodySchemaReader;
import com.tibco.plugin.share.attachments.mime.MimeSchemaReader;
import com.tibco.plugin.share.mail.MailDataConstants;
import com.tibco.plugin.share.mail.MailPluginException;
import com.tibco.plugin.share.mail.MailPluginExceptionsLoader;
import com.tibco.plugin.share.mail.MailPluginImplementation;
import com.tibco.plugin.share.mail.MailPubConfig;
import com.tibco.plugin.share.mail.MailSSLConfiguration;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;

import java.util.ArrayList;

public class MailPubActivity extends Activity implements MailDataConstants
{


	/**
	 * Static, so shared by every instance; filled lazily on the first setConfigParms call and
	 * reused afterwards.
	 */
	static SmElement errorClasses[];
	SmElement inputClass;
	MailPluginImplementation mailImpl;
	
	/**
	 * Registers the message and properties bundles once per class load, before any config errors
	 * can be built from them.
	 */
	static 
	{
	    ConfigErrorsHelperBW.addResourceBundle("MAILPLUGIN", "com.tibco.plugin.share.mail.MessageCode");
	    ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
	    ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.MailActivityResource", "com.tibco.plugin.mail.Resources");
	}
	
	// Members
	protected ArrayList configErrors = new ArrayList();

	
	// Configured Values
	String host = null;
	boolean auth;
	String username = null;
	String password = null;
	boolean bNewMIMESupport = false;
	boolean nonRFC822 = false;
	boolean useSSL;
	/**
	 * -1 means no port was given; only init changes it, by parsing a ":port" suffix from the host.
	 */
	int port = -1;
	MailSSLConfiguration mailSSLConfig;
	boolean bStartTLS;

	
	public void setConfigParms(XiNode configParms, RepoAgent agent, ProcessDefinitionContext _processDefinitionContext) throws ActivityException
	{
		  // Cleared first so errors from an earlier configuration do not linger into this one.
		  configErrors.clear();
	      super.setConfigParms(configParms, agent);
	      
	      // Set Auth Info
	      auth = XiChild.getBoolean(configParms, PARAM_AUTHENTICATE_EN, false);
	      username = XiChild.getString(configParms, PARAM_USERNAME_EN);
	      password = XiChild.getString(configParms, PARAM_PASSWORD_EN);
	      
	      // Set Connection Info
	      host = XiChild.getString(configParms, PARAM_HOST_EN);
	      MailPluginImplementation mailImpl1 = MailPluginImplementation.getInstance();
	      // Problems with the host are appended to configErrors as messages from the named
	      // resource bundle rather than thrown.
	      mailImpl1.validateHostname(configErrors, "ae.activities.MailActivityResource", host);
	      
	      //Set MIME Support flag
	      bNewMIMESupport = XiChild.getBoolean(configParms, EXPANDED_NAME_MAIL_NEW_MIME_SUPPORT, false);
	      
	      //Set RFC flag
	      nonRFC822 = XiChild.getBoolean(configParms, EXPANDED_NAME_NON_RFC_822, false);
	      auth = XiChild.getBoolean(configParms, PARAM_AUTHENTICATE_EN, false);
	      useSSL = XiChild.getBoolean(configParms, PARAM_USE_SSL_EN, false);
	      //Set ErrorClasses
	      if (errorClasses == null) {
		      	MailPluginImplementation.getInstance();
		      	errorClasses = new SmElement[3];
		      	errorClasses[0] = MailPluginExceptionsLoader.getInstance().getInvalidInputException();
		        errorClasses[1] = MailPluginExceptionsLoader.getInstance().getUnknownHostException();
		        errorClasses[2] = MailPluginExceptionsLoader.getInstance().getSendFailedException();
		    }
	      
	      
	      // Definition of schema is a little complicated
	      SmFactory schemaFactory = SmFactory.newInstance();
	      MutableSchema definitionSchema = schemaFactory.createMutableSchema();
	      // This namespace must match the one eval uses to look up mailActivityInput in the input
	      // data.
	      definitionSchema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/mail");

	      MutableType baseClass = MutableSupport.createType(definitionSchema, "mailActivityInput");
	      inputClass = MutableSupport.createElement(definitionSchema, "mailActivityInput", baseClass);
	      
	      // Optional in the input because eval falls back to the configured username and password
	      // when they are absent.
	      if (auth)
	      {
	          MutableSupport.addOptionalLocalElement(baseClass, "username", XSDL.STRING);
	          MutableSupport.addOptionalLocalElement(baseClass, "password", XSDL.STRING);
	      }
	      MutableSupport.addRequiredLocalElement(baseClass, "from", XSDL.STRING);
	      // Zero to unbounded occurrences, so a message with no "to" entries still fits the
	      // schema.
	      MutableSupport.addLocalElement(baseClass, "to", XSDL.STRING, 0, java.lang.Integer.MAX_VALUE);
	      MutableSupport.addRepeatingLocalElement(baseClass, "cc", XSDL.STRING);
	      MutableSupport.addRepeatingLocalElement(baseClass, "bcc", XSDL.STRING);
	      MutableSupport.addRepeatingLocalElement(baseClass, "replyTo", XSDL.STRING);
	      MutableSupport.addOptionalLocalElement(baseClass, "subject", XSDL.STRING);
	      MutableSupport.addOptionalLocalElement(baseClass, "sentdate", XSDL.STRING);
	      
	      if(bNewMIMESupport)
	      {
	          MutableSupport.addOptionalElement(baseClass, BodySchemaReader.getInstance().getElement("bodyElement"));
	          
	          //use typereference
	          XiNode headers = XiChild.getChild(configParms, XINPUT_HEADERS);
	          // Headers are optional; when present, the type reference is resolved through the
	          // process's namespace and scope providers, and a resolution failure becomes a config
	          // error instead of aborting configuration.
	          if(null != headers){
	          TypeReference typeRef = new TypeReference(headers);
	          try {
												SmElement headersElem = (SmElement)typeRef.resolveTerm(agent,
												  _processDefinitionContext.getNamespaceMapper(),
												  _processDefinitionContext.getProcessScopeProvider(),
												  _processDefinitionContext.getProcessScopeWsNsProvider());
	          	if(null != headersElem)
	          		MutableSupport.addOptionalLocalElement(baseClass, "Headers", headersElem.getType());
											} catch (Exception e) {
												configErrors.add(ConfigErrorsHelperBW.createConfigError(2, TraceMessageBW.build("BW-MAIL-100022", e), null));
											}
	          }
	          MutableSupport.addOptionalElement(baseClass,MimeSchemaReader.getInstance().getMimeElement(null) );
	      }
	      else
	      {
	          MutableSupport.addOptionalLocalElement(baseClass, "bodyText", XSDL.STRING);
	          MutableSupport.addRepeatingLocalElement(baseClass, "attachmentNames", XSDL.STRING);
	          MutableSupport.addRepeatingLocalElement(baseClass, "attachmentData", XSDL.BASE64_BINARY);
	          MutableSupport.addOptionalLocalElement(baseClass, "contentType", XSDL.STRING);
	      }
	      try {
												// Locking finalises the schema; any schema error is
												// recorded as a config error, and inputClass is
												// still returned afterwards.
												definitionSchema.lock(new DefaultSchemaErrorHandler());
											} catch (SmException e) {
												configErrors.add(ConfigErrorsHelperBW.createConfigError(2, TraceMessageBW.build("BW-MAIL-100022", e), null));
											}
	}

	public SmElement getInputClass()
	{
	    return (inputClass);
	}
	
	public SmElement getOutputClass()
	{
	    return (null);
	}


  
  public ConfigError[] getConfigErrors() {
  	// Returns null rather than an empty array when there are no errors.
  	if (configErrors == null || configErrors.size() <= 0) {
  		return null;
  	}

  	ConfigError[] errorList = new ConfigError[configErrors.size()];
  	for (int cnt=0; cnt<configErrors.size(); cnt++) {
  		errorList[cnt] = (ConfigError)configErrors.get(cnt);
  	}

  	return errorList;
  }
  

	public SmElement[] getErrorClasses()
	{
		return (errorClasses);
	}

	public void destroy() {}
	
	public void init(ActivityContext activitycontext)
    throws ActivityException
	{
	      context = activitycontext;
	      mailImpl = MailPluginImplementation.getInstance();
	      
	      // A missing host fails at init with BW-MAIL-100001, not during configuration.
	      if(host == null)
	      {
	          throw new MailPluginException("BW-MAIL-100001");
	      }
	      else
	      {

	    	  int startIdx;
	    	  if (null != host)
	    		  startIdx = host.indexOf(":");
	    	  else
	    		  startIdx = -1;
	          
	          // Only a colon after the first character splits the value: "mailhost:2525" gives
	          // port 2525 and host "mailhost". For "mailhost:abc" the parse fails silently, so
	          // port keeps its previous value while the host is still truncated.
	          if(startIdx > 0)
	          {
	              try
	              {
	                  port = Integer.parseInt(host.substring(startIdx + 1));
	              }
	              catch(Exception e) {}
	              host = host.substring(0, startIdx);
	          }
	      }
	      
	      if(useSSL){
	    	  // Built from the trimmed host, so the SSL configuration never sees the port suffix.
	    	  mailSSLConfig = new MailSSLConfiguration(host,configParms,repoAgent);
	      }
	      
	}

	public XiNode eval(ProcessContext processcontext, XiNode inputdata)
    throws ActivityException
	{
	      XiNode inputparms = XiChild.getChild(inputdata, ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/mail", "mailActivityInput"));
	      // A username or password in the input overrides the configured one; when the input omits
	      // it, the configured value is used.
	      String tuser = XiChild.getString(inputparms, PARAM_USERNAME_EN, username);
	      String tpwd = XiChild.getString(inputparms, PARAM_PASSWORD_EN, password);
	      MailPubConfig mc = new MailPubConfig();
	      mc.setbNewMIMESupport(bNewMIMESupport);
	      mc.setNonRFC822(nonRFC822);
	      mc.setHost(host);
	      mc.setPort(port);
	      if(useSSL){
	    	  mc.setUseSSL(useSSL);
	    	  mc.setMailSSLConfiguration(mailSSLConfig);
	      }
	      // With authentication on, both values must be present after the fallback; a missing
	      // username is reported before a missing password.
	      if(auth && tuser == null)
	          throw new MailPluginException("BW-MAIL-100030");
	      if(auth && tpwd == null)
	          throw new MailPluginException("BW-MAIL-100031");
	      // Both branches send the same input; the only difference is that credentials are set on
	      // the config when auth is on.
	      if(auth)
	      {
	          mc.setUser(tuser);
	          mc.setPasswd(tpwd);
	          mailImpl.send(inputdata, mc);
	      } else
	      {
	          mailImpl.send(inputdata, mc);
	      }
	      // Nothing is returned, which matches the null output class.
	      return null;
	}

	


	

}
