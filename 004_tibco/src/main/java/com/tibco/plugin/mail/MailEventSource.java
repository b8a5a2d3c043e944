/*
 * Receives mail from a POP3 or POP3S inbox as a process starter. setConfigParms reads host,
 * credentials, polling interval, SSL and MIME options into a MailPubConfig and builds the output
 * schema. init and activate open the store and its INBOX folder through getMailConnection, then
 * the inner MailPoller runs on a ReminderQueue. Each poll turns every message whose UID it has not
 * seen into an XiNode event via MailPluginImplementation and hands it to the context, tracking
 * seen UIDs, a delete list shared with event contexts, and a retry table for messages the server
 * reports as removed. deactivate stops the reminder and closes the connection.
 */
package com.tibco.plugin.mail;

import com.sun.mail.pop3.POP3Folder;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.pe.util.Reminder;
import com.tibco.pe.util.ReminderObserver;
import com.tibco.pe.util.ReminderQueue;
import com.tibco.plugin.mail.pop3Provider.MailFolder;
import com.tibco.plugin.mail.pop3Provider.MailMessage;
import com.tibco.plugin.share.attachments.FilePolicyReader;
import com.tibco.plugin.share.attachments.mime.BodySchemaReader;
import com.tibco.plugin.share.attachments.mime.FilePolicyValidator;
import com.tibco.plugin.share.attachments.mime.MimeSchemaReader;
import com.tibco.plugin.share.mail.MailDataConstants;
import com.tibco.plugin.share.mail.MailPluginException;
import com.tibco.plugin.share.mail.MailPluginImplementation;
import com.tibco.plugin.share.mail.MailPubConfig;
import com.tibco.plugin.share.mail.MailSSLConfiguration;
import com.tibco.plugin.share.mail.pop3Provider.SharedFileInputStream;
import com.tibco.plugin.share.ui.AdvancedFormForFilePolicy;
import com.tibco.security.ObfuscationEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.mail.AuthenticationFailedException;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Provider;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

/**
 * The configuration methods and the poller share these fields; getMailConnection and
 * closeMailConnection write store and folder, and each poll reads them.
 */
public class MailEventSource extends EventSource implements MailDataConstants {
	SmElement outputClass;
	/**
	 * Set by activate and cleared by deactivate and destroy; init connects only when this is
	 * already true.
	 */
	boolean active = false;
	MailPluginImplementation mailImpl = null;

	/**
	 * Collection of ConfigError instances describing configuration errors.
	 */
	protected ArrayList configErrors = new ArrayList();

	Store store;

	/**
	 * Null means there is no connection, and the poller then reconnects before reading.
	 */
	Folder folder;

	/**
	 * Read from configuration in seconds, then stored in milliseconds for the reminder.
	 */
	long pollingInterval;

	/**
	 * Number of polls on which a message that raised MessageRemovedException is tried; derived
	 * from the interval and may be overridden in init.
	 */
	int retryCount;

	MailPoller poller;

	/**
	 * UIDs waiting to be flagged deleted, passed to every MailEventContext; removeFromDeleteList
	 * locks on this vector.
	 */
	Vector deleteList = new Vector();

	/**
	 * When true, every message whose event was raised is flagged deleted and expunged when the
	 * folder closes.
	 */
	boolean deleteMail = false;

	String cxnParams;

	String cfgParams;

	/**
	 * Chooses the store class in getMailConnection; setConfigParms changes it when attachments are
	 * written to file.
	 */
	String provider = "sun";

	boolean bNewMIMESupport = false;

	boolean passThrough = false;

	/**
	 * Assigned on both branches in setConfigParms, so it is non-null after configuration; passed
	 * to the folder, the event contexts and the MIME schema reader.
	 */
	FilePolicyReader filePolicyReader = null;

	MailPubConfig mailPubConfig = new MailPubConfig();

	static {
		// Registers the message and property bundles with the config-error helper once, when the
		// class is loaded.
		ConfigErrorsHelperBW.addResourceBundle("MAILPLUGIN", "com.tibco.plugin.share.mail.MessageCode");
		ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
		ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.MailEventSourceResource",
				"com.tibco.plugin.mail.Resources");
	}

	/**
	 * Counts how many more polls a message that raised MessageRemovedException will be retried.
	 */
	class MailRetryContainer {
		String messageId;
		int retriesLeft;

		MailRetryContainer(String messageId, int retriesLeft) {
			this.messageId = messageId;
			this.retriesLeft = retriesLeft;
		}

		void decrementRetries() {
			retriesLeft--;
		}

		int getRetriesLeft() {
			return retriesLeft;
		}
	}

	// Polls the mail folder on a reminder queue and raises an event for each
	// new message; messages that are temporarily unavailable are retried.

	final class MailPoller implements ReminderObserver {
		MailEventSource eventSource;

		String currentUid;

		/**
		 * UIDs known from the last poll; each poll replaces it with the list it builds, so UIDs
		 * that have left the server drop out.
		 */
		Vector seenUids = new Vector();

		/**
		 * Maps a UID to its MailRetryContainer while that message is being retried.
		 */
		Hashtable unavailableMessages = new Hashtable();

		/**
		 * The repeating reminder; null while polling is stopped.
		 */
		Reminder r = null;

		protected ReminderQueue rq;

		/**
		 * True while itsTime runs, so a reminder that fires during a long poll returns at once.
		 */
		boolean polling = false;

		boolean stopped = false;

		MailPoller(MailEventSource es) {
			eventSource = es;
			polling = false;
			stopped = false;
		}

		/**
		 * Returns true and removes the first matching entry when msgid is in the shared delete
		 * list; the caller then sets the DELETED flag, and the close with expunge removes the
		 * message from the server.
		 */
		private boolean removeFromDeleteList(String msgid) throws Exception {
			synchronized (deleteList) {
				for (int i = 0; i < deleteList.size(); i++) {
					String s = (String) deleteList.elementAt(i);
					if (s.equals(msgid)) {
						deleteList.removeElement(s);
						return true;
					}
				}
				return false;
			}
		}

		/**
		 * getMailConnection stores the new store and folder on this event source in its finally
		 * block, so the return value can be ignored; folder stays null when connecting fails.
		 */
		private void reconnect() throws Exception {
			MailEventSource.getMailConnection(mailPubConfig, eventSource.provider,
					eventSource);
		}

		/**
		 * The plugin's own folder needs the file policy before it opens; read-write mode lets
		 * DELETED flags be set.
		 */
		private void openFolder() throws Exception {
			if (folder instanceof MailFolder) {
				MailFolder mf = (MailFolder) folder;
				mf.setFilePolicyReader(filePolicyReader);
			}
			folder.open(Folder.READ_WRITE);
		}

		/**
		 * Runs one poll: ensure a connection, open the folder, raise an event per unseen message,
		 * apply deletions, then close with expunge. The finally block always clears polling,
		 * including on early returns.
		 */
		public void itsTime(Reminder r, long timeExpired) {
			if (polling || stopped) {
				logMsg("Already polling...");
				return;
			}
			try {
				polling = true;

				logMsg("Num messages seen = " + seenUids.size());

				int newmsgs = 0;
				// Without a folder the poll only reconnects; on failure it logs and waits for the
				// next reminder.
				if (folder == null) {
					try {
						reconnect();
					} catch (Exception e) {
						logError(e);
						polling = false;
						return;
					}
				}
				// If the folder is still null after reconnecting, nothing happens until the next
				// poll.
				if (folder != null && !folder.isOpen()) {
					try {
						openFolder();
					} catch (MessagingException me) {
						// An open failure is retried once on a fresh connection; if that also
						// fails the folder is closed and nulled so the next poll starts by
						// reconnecting.
						try {
							reconnect();
							openFolder();
						} catch (Exception e) {
							logError(e);
							polling = false;
							if (engine != null)
								engine.logException(
										TraceMessageBW.build("BW-MAIL-100014"), me);
							else
								me.printStackTrace();
							try {
								folder.close(false);
								folder = null;
							} catch (Exception ignored) {
							}
							return;
						}
					}
					// Counted after opening because POP3 reads the message list when the folder
					// opens.
					newmsgs = folder.getMessageCount();
					logMsg(newmsgs + " messages found on mail server");

					if (newmsgs > 0) {
						Message msg[] = folder.getMessages();
						POP3Folder pf = null;
						MailFolder mf = null;
						// UIDs come from the JavaMail POP3 folder or the plugin's own folder; with
						// neither type, currentUid keeps its previous value.
						if (folder instanceof POP3Folder)
							pf = (POP3Folder) folder;
						else if (folder instanceof MailFolder)
							mf = (MailFolder) folder;
						// Collects the UIDs to remember after this poll: every message seen except
						// those still waiting for a retry.
						Vector unreadMessages = new Vector();
						for (int i = 0; i < msg.length; i++) {
							// On stop the partial list becomes seenUids and the folder is left
							// open; unprocessed messages count as new on the next start.
							if (stopped) {
								seenUids = unreadMessages;
								return;
							} else {
								if (pf != null) {
									currentUid = pf.getUID(msg[i]);
								} else if (mf != null) {
									currentUid = mf.getUID(msg[i]);
								}
								logMsg("   MESSAGE #" + (i + 1) + ": " + currentUid);
								logMsg("   checking deleteList: "
										+ deleteList.size());
								// Deletion requested by an earlier event is applied here, before
								// the seen check, so old messages can also be flagged.
								if (removeFromDeleteList(currentUid)) {
									logMsg("      marking msg " + currentUid
											+ " for deletion");
									msg[i].setFlag(Flags.Flag.DELETED, true);
								}
								// Only unseen UIDs produce events; seen ones are skipped until
								// they leave the server.
								if (!seenUids.contains(currentUid)) {
									try {
										// Process the new message
										MailEventContext context = new MailEventContext(
												eventSource,
												MailEventSource.this.context,
												deleteList, currentUid,
												getOutputClass(), bNewMIMESupport,
												passThrough, filePolicyReader);
										context.setProcessingStartTime();

										if (msg[i] instanceof MailMessage)
											((MailMessage) msg[i])
													.setPassThrough(passThrough);
										// Reading the raw stream may raise MessageRemovedException
										// before any event is built; a SharedFileInputStream is
										// closed again when pass-through is off, and close errors
										// are ignored.
										InputStream instr = ((MimeMessage) msg[i])
												.getRawInputStream();
										if (instr instanceof SharedFileInputStream
												&& !passThrough)
											try {
												instr.close();
											} catch (Exception exc) {
											}
										// A previously unavailable message that can now be read is
										// dropped from the retry table before its data is built.
										if (unavailableMessages
												.containsKey(currentUid)) {
											// try to process the unavailable
											// message
											logMsg("Processed message "
													+ currentUid
													+ " which was unavailable");
											unavailableMessages
													.remove(currentUid);
										}
										// Builds the event in the shape of outputClass; the end
										// time is recorded before newEvent is called.
										XiNode event = mailImpl.getMailData(
												msg[i],
												MailEventSource.this.context,
												getOutputClass(),
												bNewMIMESupport, passThrough,
												filePolicyReader);
										context.setProcessingEndTime();
										MailEventSource.this.context.newEvent(
												event, context);
										// Flagging happens only after newEvent returns, so a
										// failure while building the event leaves the message on
										// the server.
										if (deleteMail) {
											msg[i].setFlag(Flags.Flag.DELETED,
													true);
											context.setDeletemail(true);
										}
									} catch (MessageRemovedException e) {
										// unavailable email

										Object o = unavailableMessages
												.get(currentUid);
										// Worked example with retryCount 3: first failure stores
										// 2, second sees 2 > 1 and decrements to 1, third sees 1
										// and removes the entry. Because it is no longer in the
										// table, the UID is then added to unreadMessages and is
										// treated as seen from then on.
										if (o != null) {
											// the message was not processed in
											// the earlier run
											// check for number of retries
											if (((MailRetryContainer) o)
													.getRetriesLeft() > 1) {
												logMsg("The message "
														+ currentUid
														+ " is unavailable right now");
												((MailRetryContainer) o)
														.decrementRetries();
											} else {
												// remove this message from the
												// unavailable messages list
												// after retrying n times
												unavailableMessages
														.remove(currentUid);
												logMsg("The message "
														+ currentUid
														+ " is unavailable after "
														+ retryCount
														+ " retry(s). Will not try to process it anymore");
											}

										} else {
											// message was not in unavailable
											// list
											logMsg("The message " + currentUid
													+ " is unavailable right now");
											// A first failure starts the count at retryCount - 1,
											// since this poll already counts as one try.
											unavailableMessages.put(currentUid,
													new MailRetryContainer(
															currentUid,
															retryCount - 1));
										}

									} catch (Exception ex) {
										// Other failures are logged; the UID is still recorded
										// below, so the message is not processed again.
										if (engine != null)
											engine
													.logException(
															TraceMessageBW.build("BW-MAIL-100017"),
															ex);
										else
											ex.printStackTrace();
									}
								} else {
									logMsg("   old message");
								}
								// UIDs still in the retry table are left out so they are treated
								// as new on the next poll.
								if (!unavailableMessages
										.containsKey(currentUid))
									unreadMessages.addElement(currentUid);
							}
						}
						// When no messages are on the server, the else branch empties the seen
						// list instead.
						seenUids = unreadMessages;
					} else {
						// there are no messages on the server so remove them
						// from our list.
						seenUids.removeAllElements();
					}

					// Closing with expunge true removes every message flagged DELETED during this
					// poll.
					try {
						folder.close(true);
					} catch (MessagingException e) {
						if (engine != null)
							engine.logException(
									TraceMessageBW.build("BW-MAIL-100015"), e);
						else
							e.printStackTrace();
					}
				}
			} catch (InterruptedException e) {
				// Interruption stops the poller entirely by cancelling the reminder and destroying
				// its queue.
				stopPolling();
			} catch (Exception e) {
				// The message being handled when the failure escaped is marked seen, so a message
				// that keeps failing outside the inner try is not retried on every poll.
				if (currentUid != null)
					seenUids.addElement(currentUid);
				if (engine != null)
					engine.logException(TraceMessageBW.build("BW-MAIL-100016"), e);
				else
					e.printStackTrace();
			} finally {
				// Always cleared so the next reminder can poll, whatever the outcome.
				polling = false;
			}
		}

		/**
		 * Clears stopped and creates the reminder only when none exists, so repeated calls do not
		 * add a second schedule.
		 */
		public void startPolling() {
			currentUid = null;
			stopped = false;
			if (r == null) {
				long reptm = pollingInterval;
				long dlytm = System.currentTimeMillis() + reptm;
				rq = new ReminderQueue("MailPoller");
				// First fire after one interval, then repeating every interval in milliseconds, up
				// to Integer.MAX_VALUE times.
				r = new Reminder(dlytm, reptm, Integer.MAX_VALUE, this, rq);
			}
		}

		/**
		 * Sets stopped first so a running poll exits at its next message; the queue is destroyed
		 * so startPolling builds a new one.
		 */
		public void stopPolling() {
			stopped = true;
			if (r != null) {
				r.cancel();
				r = null;
			}
			if (rq != null) {
				rq.destroy();
				rq = null;
			}
		}
	}

	/**
	 * Traces only when a context exists and tracing is on, prefixing the activity name.
	 */
	protected void logMsg(String s) {
		if (context != null && context.isTracing()) {
			StringBuffer sb = new StringBuffer();
			sb.append(getName()).append(": ").append(s);
			context.trace(sb.toString());
		}
	}

	/**
	 * Reads configuration from data, fills mailPubConfig and rebuilds outputClass; any problems
	 * are collected in configErrors instead of being thrown.
	 */
	public void setConfigParms(XiNode data, RepoAgent store,
			ProcessDefinitionContext processDefinitionContext)
			throws ActivityException {
		// Cleared first so errors and schema from an earlier configuration do not carry over.
		configErrors.clear();
		outputClass = null;
		super.setConfigParms(data, store);

		String host = XiChild.getString(data, PARAM_HOST_EN);
		// A colon after the first character splits off a port, so name:995 gives host name and
		// port 995. If the port does not parse, the host keeps its colon and the port is
		// unchanged.
		if (host != null && host.indexOf(":") > 0) {
			try {
				int indx = host.indexOf(":");
				int port = Integer.parseInt(host.substring(indx + 1));
				mailPubConfig.setPort(port);

				host = host.substring(0, indx);
			} catch (Exception ex) {
			}
		}
		String user = XiChild.getString(data, PARAM_USERNAME_EN);
		String encPw = XiChild.getString(data, PARAM_PASSWORD_EN);
		// Validation sees the stored value before it is decrypted.
		MailPluginImplementation.validate(configErrors, host, user, encPw);
		String passwd = encPw;
		// When decrypt fails, the stored value is used as the password.
		try {
			char pw[] = ObfuscationEngine.decrypt(encPw);
			passwd = new String(pw);
		} catch (Exception e) {
		}

		mailPubConfig.setHost(host);
		mailPubConfig.setUser(user);
		mailPubConfig.setPasswd(passwd);

		try {
			// Zero or negative values become 1 second; an unreadable value also becomes 1 and adds
			// a level 2 config error.
			pollingInterval = XiChild.getInt(data, PARAM_POLLINGINTERVAL_EN, 1);
			pollingInterval = pollingInterval > 0 ? pollingInterval : 1;
		} catch (Throwable t) {
			pollingInterval = 1;
			int level = 2;
			TraceMessageBW msg = TraceMessageBW.build("BW-MAIL-100023", XiChild
					.getString(data, PARAM_POLLINGINTERVAL_EN), t);
			ConfigError err = ConfigErrorsHelperBW.createConfigError(level, msg,
					null);
			configErrors.add(err);
		}
		// Retries cover about 180 seconds of polling: 60 s gives 180 / 60 = 3, 1 s gives 180, and
		// 180 s or more gives 1.
		if (pollingInterval < 180) {
			retryCount = (int) (180 / pollingInterval);
		} else
			retryCount = 1;
		// Converted to milliseconds only after retryCount is derived from seconds.
		pollingInterval = pollingInterval * 1000;
		try {
			deleteMail = XiChild.getBoolean(data, PARAM_DELETEMAIL_EN, false);
		} catch (Throwable t) {
			deleteMail = false;
		}
		// SSL selects protocol pop3s with its own socket factory configuration; otherwise plain
		// pop3.
		boolean useSSL = XiChild.getBoolean(data, PARAM_USE_SSL_EN, false);
		mailPubConfig.setUseSSL(useSSL);
		if(useSSL){
			MailSSLConfiguration mailSSLConfiguration = new MailSSLConfiguration(
					host, data, store);
			mailPubConfig.setMailSSLConfiguration(mailSSLConfiguration);
			mailPubConfig.setProtocol("pop3s");
		}else{
			mailPubConfig.setProtocol("pop3");
		}
		// A new poller is made on every configuration, so its seen UIDs and retry table start
		// empty.
		poller = new MailPoller(this);

		// Various output types

		bNewMIMESupport = XiChild.getBoolean(data, EXPANDED_NAME_MAIL_NEW_MIME_SUPPORT,
				false);
		passThrough = XiChild.getBoolean(data, EXPANDED_NAME_PASS_THROUGH_MODE, false);
		// The output schema is built anew in its own namespace; from and to are required, and the
		// other headers are optional strings.
		SmFactory smFactory = SmFactory.newInstance();
		MutableSchema outSchema = smFactory.createMutableSchema();
		outSchema.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/mail");

		MutableType outputClassType = MutableSupport.createType(outSchema,
				"outputClass");
		outputClass = MutableSupport.createElement(outSchema, "outputClass",
				outputClassType);

		MutableSupport.addRequiredLocalElement(outputClassType, "from",
				XSDL.STRING);
		MutableSupport.addRequiredLocalElement(outputClassType, "to",
				XSDL.STRING);
		MutableSupport.addOptionalLocalElement(outputClassType, "cc",
				XSDL.STRING);
		MutableSupport.addOptionalLocalElement(outputClassType, "replyTo",
				XSDL.STRING);
		MutableSupport.addOptionalLocalElement(outputClassType, "subject",
				XSDL.STRING);
		MutableSupport
				.addOptionalLocalElement(outputClassType, "sentdate",
						XSDL.STRING);
		// Without a policy node a default FilePolicyReader is used.
		XiNode filePolicyNode = AdvancedFormForFilePolicy
				.getAttachmentPolicyNode(data);
		if (filePolicyNode != null) {
			filePolicyReader = new FilePolicyReader(filePolicyNode);
		} else {
			filePolicyReader = new FilePolicyReader();
		}
		// New MIME support adds optional Headers of the configured type, then body and MIME parts
		// that depend on pass-through and the file policy.
		if (bNewMIMESupport) {
			XiNode outHeaders = XiChild.getChild(data, XOUTPUT_HEADERS);
			if (outHeaders != null) {
				try {
					TypeReference tr = new TypeReference(outHeaders);
					SmElement e = (SmElement) tr.resolveTerm(store,
							processDefinitionContext.getNamespaceMapper(),
							processDefinitionContext.getProcessScopeProvider(),
							processDefinitionContext.getProcessScopeWsNsProvider());
					if (e != null) {
						MutableSupport.addOptionalLocalElement(outputClassType,
								"Headers", e.getType());
					}
				} catch (Exception ex) {
					int level = 2;
					TraceMessageBW msg = TraceMessageBW.build("BW-MAIL-100022", ex);
					ConfigError err = ConfigErrorsHelperBW.createConfigError(level,
							msg, null);
					configErrors.add(err);
				}
			}
			// Write-to-file off keeps the JavaMail store; on, the branches below switch provider
			// to the plugin's own store.
			if (!filePolicyReader.isWriteToFileEnabled())
				provider = "sun";
			// Without pass-through the body is a file-backed body element when writing to file and
			// bodyText otherwise, plus the MIME element built from the policy.
			if (!passThrough) {
				if (filePolicyReader != null
						&& filePolicyReader.isWriteToFileEnabled()) {
					provider = "tibco";
					MutableSupport.addOptionalElement(outputClassType,
							BodySchemaReader.getInstance().getElement("bodyElement"));
				} else
					MutableSupport.addOptionalLocalElement(outputClassType,
							"bodyText", XSDL.STRING);
				MutableSupport.addOptionalElement(outputClassType,
						MimeSchemaReader.getInstance().getMimeElement(
								filePolicyReader));
			} else if (filePolicyReader != null
					&& filePolicyReader.isWriteToFileEnabled()) {
				// In pass-through with write-to-file, a model group holding optional rawMessage
				// and fileName is added with occurrence 0 to 1.
				provider = "tibco";

				MutableModelGroup choiceGroup = (MutableModelGroup) MutableSupport
						.createComponent(outSchema, 3);
				choiceGroup.setCompositor(1);

				SmParticle rawMessageParticle = createOptionalElementParticle(
						outSchema, "rawMessage", XSDL.BASE64_BINARY);
				choiceGroup.addParticle(rawMessageParticle);

				SmParticle fileNameParticle = createOptionalElementParticle(
						outSchema, "fileName", XSDL.STRING);
				choiceGroup.addParticle(fileNameParticle);

				MutableSupport.addParticleTerm(outputClassType, choiceGroup, 0, 1);
			} else {
				MutableSupport.addOptionalLocalElement(outputClassType,
						"rawMessage", XSDL.BASE64_BINARY);
			}
		} else {
			// Without new MIME support the output carries the body text, attachment names and data
			// as repeating lists, and the content type.
			MutableSupport.addOptionalLocalElement(outputClassType, "bodyText",
					XSDL.STRING);
			MutableSupport.addRepeatingLocalElement(outputClassType,
					"attachmentNames", XSDL.STRING);
			MutableSupport.addRepeatingLocalElement(outputClassType,
					"attachmentData", XSDL.BASE64_BINARY);
			MutableSupport.addOptionalLocalElement(outputClassType,
					"contentType", XSDL.STRING);
		}
		// Locking finishes the schema; a lock failure becomes a level 2 config error instead of an
		// exception.
		try {
			outSchema.lock(new DefaultSchemaErrorHandler());
		} catch (SmException sme) {
			int level = 2;
			TraceMessageBW msg = TraceMessageBW.build("BW-MAIL-100022", sme);
			ConfigError err = ConfigErrorsHelperBW.createConfigError(level, msg,
					null);
			configErrors.add(err);
		}
	}

	/**
	 * Process model name and activity name joined with a slash.
	 */
	String getProcessPath() {
		return context.getProcessModelName() + "/" + getName();
	}

	/**
	 * Builds an element of the given name and type wrapped in a particle that occurs zero or one
	 * time.
	 */
	private static SmParticle createOptionalElementParticle(
			MutableSchema smFactory, String name, SmType type) {
		MutableParticle part = (MutableParticle) MutableSupport
				.createComponent(smFactory, 9);
		MutableElement element = (MutableElement) MutableSupport
				.createComponent(smFactory, 1);
		element.setExpandedName(ExpandedName.makeName(name));
		element.setType(type);
		part.setTerm(element);
		part.setMaxOccurrence(1);
		part.setMinOccurrence(0);
		return part;
	}

	public SmElement getOutputClass() {
		return outputClass;
	}

	/**
	 * When errors were recorded, the file-policy check appends to configErrors and the whole list
	 * is returned; otherwise a fresh list from the helper is checked and returned.
	 */
	public ConfigError[] getConfigErrors() {
		if (configErrors != null && configErrors.size() > 0) {
			FilePolicyValidator.validateFilePolicy(configErrors, filePolicyReader);
			ConfigError[] errors = new ConfigError[configErrors.size()];
			for (int i = 0; i < configErrors.size(); i++) {
				errors[i] = (ConfigError) configErrors.get(i);
			}
			return errors;
		}
		List errors = ConfigErrorsHelperBW.initErrorList(new ConfigError[0]);
		FilePolicyValidator.validateFilePolicy(errors, filePolicyReader);
		return (ConfigError[]) errors.toArray(new ConfigError[errors.size()]);
	}

	/**
	 * Builds the connection and configuration summaries used in trace messages (the password is
	 * left out), and connects now only if already active. The retry count may be overridden by the
	 * bw.plugin.mail.receiverRetryCount property, with the derived value as default.
	 */
	public void init(EventSourceContext eventSourceContext) throws ActivityException {
		super.init(eventSourceContext);
		cxnParams = "protocol=" + mailPubConfig.getProtocol() +
				",host=" + mailPubConfig.getHost() +
				",port=" + mailPubConfig.getPort() +
				",user=" + mailPubConfig.getUser();
		cfgParams = cxnParams +
				",pollingInterval=" + pollingInterval +
				",deleteMail=-" + deleteMail;

		mailImpl = MailPluginImplementation.getInstance();

		if (isActive())
			try {
				getMailConnection(mailPubConfig, provider, this);
				logMsg("Established connection with mail server: " + cxnParams);
			} catch (Exception e) {
				logError(e);
			}
		retryCount = PluginProperties.getInt("bw.plugin.mail.receiverRetryCount",
				retryCount);
	}

	/**
	 * Logs through the engine when one is set, otherwise prints the stack trace.
	 */
	private void logError(Exception e) {
		if (engine != null) {
			engine.logException(TraceMessageBW.build("BW-MAIL-100009"), e);
		} else
			e.printStackTrace();
	}

	public void destroy() {
		active = false;
	}

	/**
	 * Does nothing when already active. A failed connection is only logged; polling still starts,
	 * and the poller reconnects when it finds folder null.
	 */
	public void activate() throws ActivityException {
		if (!active) {
			if (null == folder) {
				try {
					getMailConnection(mailPubConfig, provider, this);
				} catch (Exception e) {
					logError(e);
				}
			}
			if (poller != null) {
				poller.startPolling();
			}

			active = true;
			logMsg("Activated process starter: " + cfgParams);
		}
	}

	/**
	 * Stops the poller before closing so a new poll does not start on a connection being closed;
	 * close errors are only traced.
	 */
	public void deactivate() {
		active = false;
		if (poller != null) {
			poller.stopPolling();
		}
		if (null != folder) {
			try {
				closeMailConnection(folder, store, this);
			} catch (Exception e) {
				logMsg("Error de-eactivating process starter: " + e.getMessage());
			}
		}
		logMsg("Deactivated process starter: " + cfgParams);
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Creates a session, picks the store class, connects and finds INBOX, returning a success
	 * message. With a null eventSource the connection is closed afterwards (a test); otherwise
	 * store and folder are left on eventSource, even after a failure.
	 */
	public static String getMailConnection(MailPubConfig mailPubConfig,
			String provider, MailEventSource eventSource) throws ActivityException {
		Store store = null;
		Folder folder = null;
		String protocol = mailPubConfig.getProtocol();
		String connInfo = "protocol=" + protocol +
				",host=" + mailPubConfig.getHost() +
				",port=" + mailPubConfig.getPort() +
				",user=" + mailPubConfig.getUser();

		try {
			Properties props = new Properties();
			// STARTTLS follows the bw.plugin.mail.enableStartTLS plugin property and defaults to
			// off.
			props
					.put(
							"mail.pop3.starttls.enable",
							PluginProperties.getBoolean(
									"bw.plugin.mail.enableStartTLS", false));

			if (mailPubConfig.isUseSSL()) {
				props.setProperty("mail.pop3.ssl", "true");
				MailSSLConfiguration mailSSLConfiguration = mailPubConfig
						.getMailSSLConfiguration();
				if(null != mailSSLConfiguration){
					props.put("mail.pop3s.socketFactory", mailSSLConfiguration
							.getSslSocketfactory());
				}
			}else {
				props.setProperty("mail.pop3.ssl", "false");
			}

			Session session = Session.getInstance(props, null);

			// Both of the plugin's own store classes are registered so they can be chosen below by
			// class name.
			session.addProvider(new Provider(Provider.Type.STORE, "pop3",
					"com.tibco.plugin.mail.pop3Provider.MailStore",
					"TIBCO Software Inc", null));
			
			session.addProvider(new Provider(Provider.Type.STORE, "pop3s",
					"com.tibco.plugin.mail.pop3sProvider.MailSSLStore",
					"TIBCO Software Inc", null));

			// The provider value chooses between the plugin's store classes and the JavaMail POP3
			// classes; the SSL flag picks the pop3s variant in each case.
			try {
				if (provider != null && provider.equals("tibco")) {
					String proName = mailPubConfig.isUseSSL()?"com.tibco.plugin.mail.pop3sProvider.MailSSLStore":"com.tibco.plugin.mail.pop3Provider.MailStore";
					Provider pro[] = session.getProviders();
					for (int i = 0; i < pro.length; i++) {
						if (pro[i].getClassName().equals(proName)) {
							session.setProvider(pro[i]);
							break;
						}
					}
				} else {
					Provider pro[] = session.getProviders();
					String proName = mailPubConfig.isUseSSL()?"com.sun.mail.pop3.POP3SSLStore":"com.sun.mail.pop3.POP3Store";
					for (int i = 0; i < pro.length; i++) {
						if (pro[i].getClassName().equals(proName)) {
							session.setProvider(pro[i]);
							break;
						}
					}
				}

				// The vendor of the provider now bound to the protocol is logged, or printed when
				// no engine context exists.
				TraceMessageBW msg = TraceMessageBW.build(
						"BW-MAIL-100029", session.getProvider(protocol)
								.getVendor());
				EngineContext ec = Engine.getEngineContext();
				if (ec != null)
					ec.logException(msg, null);
				else
					System.out.println("Using POP3 Provider from "
							+ session.getProvider(protocol).getVendor());

			} catch (NoSuchProviderException e) {
				throw new MailPluginException(e, "BW-MAIL-100008", protocol);
			}

			try {
				if (protocol != null) {
					store = session.getStore(protocol);
				} else {
					store = session.getStore();
				}
			} catch (NoSuchProviderException e) {
				throw new MailPluginException(e, "BW-MAIL-100008", protocol);
			}

			// connect to the mail store
			try {
				// The no-argument connect is used when host, user or password is missing.
				if (mailPubConfig.getHost() == null || mailPubConfig.getUser() == null
						|| mailPubConfig.getPasswd() == null)
					store.connect();
				else
					store.connect(mailPubConfig.getHost(), mailPubConfig.getPort(),
							mailPubConfig.getUser(), mailPubConfig.getPasswd());
			} catch (MessagingException e) {
				// Failures are mapped by their nested cause: none gives an authentication or
				// general connection error, UnknownHostException a host error, and
				// ConnectException a refused-connection error.
				Exception nextEx = e.getNextException();
				if (nextEx == null) {
					if (e instanceof AuthenticationFailedException) {
						throw new MailPluginException(e, "BW-MAIL-100026",
								CommonCode.getDisplayName(
										"ae.activities.MailEventSourceResource",
										"username"), CommonCode
										.getDisplayName(
												"ae.activities.MailEventSourceResource",
												"password"));
					}
					throw new MailPluginException(e, "BW-MAIL-100009", connInfo);
				} else if (nextEx instanceof UnknownHostException) {
					throw new MailPluginException(e, "BW-COMMON-100008", CommonCode
							.getDisplayName("ae.activities.MailEventSourceResource",
									"host"));
				} else if (nextEx instanceof ConnectException) {
					throw new MailPluginException(e, "BW-MAIL-100021", connInfo);
				}

			}

			// INBOX is looked up from the default folder; a null at either step raises its own
			// error.
			try {
				folder = store.getDefaultFolder();
				if (folder == null) {
					throw new MailPluginException("BW-MAIL-100010");
				}

				folder = folder.getFolder("INBOX");
				if (folder == null) {
					throw new MailPluginException("BW-MAIL-100011");
				}
			} catch (MessagingException e) {
				throw new MailPluginException(e, "BW-MAIL-100012");
			}

			return "Mail connection test successful.";
		} finally {
			if (eventSource == null)
				closeMailConnection(folder, store, null);
			else {
				eventSource.store = store;
				eventSource.folder = folder;
			}
		}
	}

	/**
	 * With an event source the folder is closed with expunge so DELETED flags take effect; without
	 * one it is closed without expunge. The event source's fields are cleared even when closing
	 * fails.
	 */
	public static void closeMailConnection(Folder folder, Store store,
			MailEventSource eventSource) throws ActivityException {
		try {
			if (folder != null && folder.isOpen()) {
				if (eventSource != null)
					folder.close(true);
				else
					folder.close(false);
			}
			if (store != null) {
				store.close();
			}
		} catch (MessagingException e) {
			throw new MailPluginException(e, "BW-MAIL-100013");
		} finally {
			if (eventSource != null) {
				eventSource.folder = null;
				eventSource.store = null;
			}
		}
	}
}
