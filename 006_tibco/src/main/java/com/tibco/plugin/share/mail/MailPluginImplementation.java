/*
 * Builds outgoing mail from an XML input tree and sends it over SMTP, and turns received JavaMail
 * messages back into XML output documents. On the send side, send reads the input fields,
 * setAddresses and parseAddresses build the recipient lists, and parseContentType decides the
 * header. The body and attachments come either from the legacy attachmentNames/attachmentData
 * pairs or from the MIME element tree, through addMimeParts and readPartContentsToDS. On the
 * receive side, getMailData parses each message into a MailMessage, then appendEnvelope,
 * appendHeaders and appendMultipartParts write the result under one root element. The only shared
 * state is the static header list and the resource bundles that the static block registers when
 * the class loads.
 */
package com.tibco.plugin.share.mail;

import com.tibco.pe.core.Engine;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.plugin.PluginException;
import com.tibco.plugin.share.attachments.FilePolicyReader;
import com.tibco.plugin.share.attachments.mime.MimeBodyHelper;
import com.tibco.plugin.share.attachments.mime.MimeSchemaReader;
import com.tibco.plugin.share.mail.attachmentUtils.DataSourceForAttachment;
import com.tibco.plugin.share.mail.pop3Provider.SharedFileInputStream;
import com.tibco.plugin.share.soap.spin.SpinFilePolicyReader;
import com.tibco.plugin.share.util.InputStreamHelper;
import com.tibco.spin.utils.FileNameGenerator;
import com.tibco.spin.utils.MimeAttachmentException;
import com.tibco.spin.utils.MimeXiNodeConversionUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.nodes.Element;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.xdata.XMLDateTypesParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

import org.xml.sax.SAXException;

/**
 * The class has no instance fields. Every method works only on the nodes and messages passed to
 * it, so the one instance from getInstance can serve all callers. The element names MAIL_*_EN and
 * XHEADERS come from the implemented constants interface.
 */
public class MailPluginImplementation implements MailDataConstants {

    /**
     * BW Plugin related constants
     */
    static String MAIL_PLUGIN_MSG = "MAILPLUGIN";
    /**
     * The static block below registers this bundle with PluginException under the MAIL_PLUGIN_MSG
     * key, before any method of this class can build an exception.
     */
    static String messageBundle = "com.tibco.plugin.mail.MessageCode";

    /**
     * Holds the element names of the four MIME headers that have dedicated elements.
     * addExtraHeaders matches against it by exact expanded name through contains, while
     * isPredefinedHeader compares only local names, ignoring case. Either way, these headers are
     * never written a second time as generic headers.
     */
    public static Vector predefinedMimeHeaders;
    static {
        PluginException.addResourceBundle(MAIL_PLUGIN_MSG, messageBundle);
        PluginException.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
        // Only membership is ever tested, so the order of these adds has no effect.
        predefinedMimeHeaders = new Vector();
        predefinedMimeHeaders.add(MimeSchemaReader.QN_MIME_HEADER_CONTENT_DISPOSITION);
        predefinedMimeHeaders.add(MimeSchemaReader.QN_MIME_HEADER_CONTENT_TYPE);
        predefinedMimeHeaders.add(MimeSchemaReader.QN_MIME_HEADER_CONTENT_TRANSFER_ENCODING);
        predefinedMimeHeaders.add(MimeSchemaReader.QN_MIME_CONTENT_ID);
    }

    public static MailPluginImplementation impl = null;

    /**
     * Creates the instance lazily on first use. The static validate method reaches the instance
     * methods through this.
     */
    public static MailPluginImplementation getInstance() {
        if (impl == null) {
            impl = new MailPluginImplementation();
        }

        return impl;
    }

    /**
     * Returns false and records one BW-COMMON-100004 config error, naming the resource's display
     * label for "host", when the value is null or empty. A value made only of spaces passes.
     */
    public boolean validateHostname(ArrayList errors, String resource, String Hostname) {
        boolean result = true;

        if (Hostname == null || Hostname.length() == 0) {
            result = false;

            errors.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004", CommonCode.getDisplayName(resource, "host")));
        }

        return result;
    }

    /**
     * Same check as validateHostname, applied to the user name and reported under the "username"
     * label.
     */
    public boolean validateUsername(ArrayList errors, String resource, String Username) {
        boolean result = true;

        if (Username == null || Username.length() == 0) {
            result = false;

            errors.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004", CommonCode.getDisplayName(resource, "username")));
        }

        return result;
    }

    /**
     * Same check as validateHostname, applied to the password and reported under the "password"
     * label.
     */
    public boolean validatePassword(ArrayList errors, String resource, String Password) {
        boolean result = true;

        if (Password == null || Password.length() == 0) {
            result = false;

            errors.add(ConfigErrorsHelperBW.createConfigError("BW-COMMON-100004", CommonCode.getDisplayName(resource, "password")));
        }

        return result;
    }

    /**
     * Builds a mail message from the activity input and sends it through the
     * configured SMTP server.
     */
    public void send(XiNode ae, MailPubConfig config) throws ActivityException {
        // A null input node is rejected with BW-MAIL-100004 before any configuration is read.
        if (null == ae) {
            throw new InvalidInputException("BW-MAIL-100004");
        }

        XiNode mailInput = XiChild.getChild(ae,
                ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/mail", "mailActivityInput"));
        XiNode mimeRoot = null;
        // The flag selects one of two input layouts. Legacy input has top-level contentType,
        // bodyText and attachment name/data lists. New MIME input has a headers element, a body
        // element and a MIME element tree of parts.
        boolean isbNewMIMESupport = config.isbNewMIMESupport();
        if (isbNewMIMESupport) {
            mimeRoot = XiChild.getChild(mailInput, MimeSchemaReader.MIME_ELEMENT_EXPANDED_NAME);
        }
        // Construct message instance.
        String subject = null;
        // These stay null when their elements are absent. Later steps treat null as "not given"
        // rather than as an error.
        String sentDate = null;
        String contentType = null;
        String body = null;
        File bodyFile = null;
        Object[] attachmentNames = null;
        Object[] attachmentData = null;

        try {
            subject = XiChild.getString(mailInput, MAIL_SUBJECT_EN);
            sentDate = XiChild.getString(mailInput, MAIL_DATE_EN);
            if (!isbNewMIMESupport) {
                contentType = XiChild.getString(mailInput, MAIL_CONTENT_TYPE_EN);
                body = XiChild.getString(mailInput, MAIL_BODY_TEXT_EN);
                attachmentNames = getValuesByName(mailInput, "attachmentNames");
                attachmentData = getBinaryValuesByName(mailInput, "attachmentData");
                // Names and data pair up by position, so the counts must be equal. For example,
                // two attachmentNames with one attachmentData are rejected. Because this throw
                // sits inside the try, the catch below wraps it, and it surfaces as the cause of a
                // BW-MAIL-100005 error.
                if (attachmentNames.length != attachmentData.length) {
                    throw new InvalidInputException("BW-MAIL-100006");
                }
            } else {
                // In MIME mode the content type is read from the Content-Type child of the headers
                // element, not from a top-level field.
                XiNode headersNode = XiChild.getChild(mailInput, XHEADERS);
                if (headersNode != null) {
                    contentType = XiChild.getString(headersNode, MAIL_CONTENT_TYPE_HEADER_EN);
                }
                XiNode bodyNode = XiChild.getChild(mailInput, MimeBodyHelper.BODY_ELEMENT_EN);
                // Both the body text and the body file name are read here. When both are present,
                // the body text wins, because each later branch tests body before bodyFile.
                if (bodyNode != null) {
                    body = XiChild.getString(bodyNode, MAIL_BODY_TEXT_EN);
                    String fileName = XiChild.getString(bodyNode, MimeBodyHelper.BODY_FILE_NAME_EN);
                    if (fileName != null) {
                        bodyFile = new File(fileName);
                    }
                }

            }

        } catch (Exception e)

        {
            // Any failure while reading the input is reported as BW-MAIL-100005, with the original
            // exception attached.
            throw new InvalidInputException(e, "BW-MAIL-100005");
        }
        // When true, an explicit Transport is opened and connected with the host, port and
        // credentials. Otherwise the static Transport.send relies only on the session properties.
        boolean requiresTransport = false;

        String host = config.getHost();
        String user = config.getUser();
        String passwd = config.getPasswd();
        boolean useSSL = config.isUseSSL();
        int port = config.getPort();
        Session session = null;
        MimeMessage out;
        Vector recipients;

        try {
            Properties props = new Properties();

            String localhost = null;
            String serverName = null;
            // A failure to resolve the local host lands in the outer catch and is reported as
            // BW-MAIL-100033.
            InetAddress address = InetAddress.getLocalHost();

            String fullName = address.toString();
            // InetAddress.toString gives "name/numeric-address", so the text after the slash is
            // the numeric form. The canonical name is then resolved from it and announced to the
            // server through the localhost property.
            localhost = fullName.substring(fullName.indexOf("/") + 1);
            serverName = InetAddress.getByName(localhost).getCanonicalHostName();

            // STARTTLS is on by default through this plugin property. With SSL configured and
            // STARTTLS enabled, the connection is plain smtp that upgrades in place. useSSL is
            // cleared so every later branch uses the smtp property names and the "smtp" transport.
            boolean enableStartTLS = PluginProperties.getBoolean("bw.plugin.mail.enableStartTLS", true);

            if (useSSL && enableStartTLS) {
                props.put("mail.smtp.starttls.enable", enableStartTLS);

                MailSSLConfiguration mailSSLCfg = config.getMailSSLConfiguration();
                props.put("mail.smtp.ssl.socketFactory", mailSSLCfg.getSslSocketfactory());
                useSSL = false;
                requiresTransport = true;
            }

            // This is the implicit-SSL path. Every setting uses the smtps property prefix, and the
            // explicit transport is required so the "smtps" protocol is chosen at connect time.
            if (useSSL) {

                props.put("mail.smtps.localhost", serverName);
                // A port of -1 means none was configured, so JavaMail's default port for the
                // protocol applies.
                if (port != -1) {
                    props.put("mail.smtps.port", "" + port);
                }
                props.put("mail.smtps.host", host);

                // This configuration will include the serverinfo, and
                // other SSL related information
                MailSSLConfiguration mailSSLCfg = config.getMailSSLConfiguration();
                // The socket factory and the STARTTLS flag are added only when an SSL
                // configuration exists. Without one, the smtps transport falls back to JavaMail's
                // own SSL defaults.
                if (null != mailSSLCfg) {
                    props.put("mail.smtps.ssl.socketFactory", mailSSLCfg.getSslSocketfactory());
                    props.put("mail.smtps.starttls.enable", "true");
                }
                requiresTransport = true;
            } else {

                props.put("mail.smtp.localhost", serverName);
                if (port != -1) {
                    props.put("mail.smtp.port", "" + port);
                }
                props.put("mail.smtp.host", host);
            }

            // Authentication is turned on only when both the user and the password are non-null;
            // empty strings still count as given. If building the authenticated session fails, the
            // JVM-wide default session is used instead. The explicit transport is then forced so
            // that connect still passes the user and password.
            if (null != user && null != passwd) {
                try {
                    if (useSSL) {
                        props.put("mail.smtps.auth", "true");
                    } else {
                        props.put("mail.smtp.auth", "true");
                    }
                    session = Session.getInstance(props, new SMTPAuthenticator(user, passwd));
                } catch (Exception ex) {
                    session = Session.getDefaultInstance(props, null);

                    requiresTransport = true;
                }
            } else {
                // A session of its own: the JVM's default session keeps the first send's host and port.
                session = Session.getInstance(props, null);

            }

            // The message is bound to the session, so Transport.send(out) picks up this session's
            // host, port and auth properties.
            out = new MimeMessage(session);
            // Collects the TO, CC and BCC addresses in that order; reply-to is not included. The
            // explicit-transport path and the non-RFC822 path send to exactly this list.
            recipients = setAddresses(mailInput, out, config.isNonRFC822());

            // Determines the charset and subject
            ContentType parsedHeader = null;
            String charset = null;
            try {
                // Three cases. An empty value lets parseContentType build the header, which is
                // multipart in MIME mode. A value without a slash, such as "UTF-8", is taken as a
                // bare charset name. A value with a slash, such as "text/html; charset=UTF-8", is
                // parsed as a full content type.
                if (null == contentType || "".equals(contentType)) {
                    parsedHeader = parseContentType(mimeRoot, contentType);
                } else {
                    if (contentType.indexOf("/") < 0) {
                        charset = contentType;
                        if (mimeRoot != null) {
                            // For a bare charset, the header is built only in MIME mode. Legacy
                            // input takes the message's own content type at the fallback below and
                            // then gets the charset parameter.
                            parsedHeader = parseContentType(mimeRoot, null);
                        }
                    } else {
                        parsedHeader = parseContentType(mimeRoot, contentType);
                    }
                }
            } catch (Exception ex) {
            }

            // Reached when parsing failed, since the catch above swallows errors, or when a bare
            // charset came without a MIME element. Either way the message's current content type
            // becomes the base.
            if (null == parsedHeader) {
                parsedHeader = new ContentType(out.getContentType());
            }

            if (null != charset && !"".equals(charset)) {
                // Fails with UnsupportedEncodingException for an unknown charset
                InputStreamReader converter = new InputStreamReader(System.in, charset);
                parsedHeader.setParameter("charset", charset);
            }

            // Charset precedence for the subject: the explicit charset first, then the charset
            // parameter of the parsed header, then JavaMail's default encoding.
            if (subject != null) {
                if (null != charset && !"".equals(charset)) {
                    out.setSubject(subject, charset);
                } else {
                    String charsetFromParsedHeader = parsedHeader.getParameter("charset");
                    if (charsetFromParsedHeader != null) {
                        out.setSubject(subject, charsetFromParsedHeader);
                    } else {
                        out.setSubject(subject);
                    }
                }

            } else {

                // A missing subject is written as an empty Subject header, not left out.
                if (null != charset && !"".equals(charset)) {
                    out.setSubject("", charset);
                } else {
                    String charsetFromParsedHeader = parsedHeader.getParameter("charset");
                    if (subject != null) {
                        if (charsetFromParsedHeader != null) {

                            out.setSubject(subject, charsetFromParsedHeader);
                        } else {
                            out.setSubject(subject);
                        }
                    } else {
                        out.setSubject("");
                    }
                }
            }

            // The date text is parsed with the default locale's short date-time pattern of
            // SimpleDateFormat. Text that does not match, and an empty or absent value, all fall
            // back to the current time.
            if (null != sentDate && sentDate.length() > 0) {
                try {
                    SimpleDateFormat sdateFormat = new SimpleDateFormat();
                    Date sndDate = null;
                    sndDate = sdateFormat.parse(sentDate);
                    out.setSentDate(sndDate);
                } catch (Exception ex) {
                    out.setSentDate(new java.util.Date());
                }
            } else {
                out.setSentDate(new java.util.Date());
            }
            // This fixed X-Mailer value is set before the custom headers, so addCustomHeaders can
            // remove it and put a caller-supplied X-Mailer in its place.
            out.setHeader("X-Mailer", "msgsend");

            if (isbNewMIMESupport) {
                // Custom headers go on before the content. Branches below that call setHeader for
                // content-type therefore replace any Content-Type supplied there, because
                // setHeader drops existing headers of that name.
                addCustomHeaders(mailInput, out);
                // Whenever the MIME element exists and parsing succeeded, parseContentType returns
                // a multipart type, so this branch is taken. A single-part message results only
                // without a MIME element, or when parsing failed and the fallback header was used.
                boolean isMultipartMixed = mimeRoot != null && "multipart".equalsIgnoreCase(parsedHeader.getPrimaryType());
                if (isMultipartMixed) {
                    out.setHeader("content-type", MimeUtility.encodeText(parsedHeader.toString()));
                    // Create the message part
                    MimeMultipart multiPart = new MimeMultipart();
                    // The text or file body is added before the MIME parts, so it becomes part 0.
                    // That is the part MailMessage treats as the body on the receive side.
                    if (body != null) {
                        addTextBodyPart(multiPart, body, parsedHeader);
                    } else if (bodyFile != null) {
                        addFileBodyPart(multiPart, bodyFile, parsedHeader);
                    }
                    addMimeParts(mimeRoot, multiPart);
                    // The subtype comes from the computed header, for example "mixed" when
                    // parseContentType wrapped a text type, or the caller's own subtype for a
                    // given multipart type.
                    multiPart.setSubType(parsedHeader.getSubType());
                    out.setContent(multiPart);
                } else if (body != null) {
                    out.setText(body, parsedHeader.getParameter("charset"));
                    out.setHeader("content-type", MimeUtility.encodeText(parsedHeader.toString()));
                } else if (bodyFile != null) {
                    // The encoded header text serves as the data source type and as the message
                    // header, so both agree.
                    String encodedContentTypeHeader = MimeUtility.encodeText(parsedHeader.toString());
                    DataHandler dh = new DataHandler(new FileDataSource(bodyFile, encodedContentTypeHeader));
                    out.setDataHandler(dh);
                    out.setHeader("content-type", encodedContentTypeHeader);
                } else {
                    out.setText("");
                }
            } else {
                // Legacy mode becomes multipart only when at least one attachment name was given.
                // The text part is always first, empty when no body was supplied.
                if ((attachmentNames != null) && (attachmentNames.length > 0)) {
                    Multipart multiPart = new MimeMultipart();
                    MimeBodyPart messageBodyPart = new MimeBodyPart();
                    messageBodyPart.setText((body != null) ? body : "", parsedHeader.getParameter("charset"));
                    messageBodyPart.setHeader("content-type", MimeUtility.encodeText(parsedHeader.toString()));
                    multiPart.addBodyPart(messageBodyPart);
                    // Add the attachments based on the input
                    for (int n = 0; n < attachmentNames.length; n++) {
                        messageBodyPart = new MimeBodyPart();

                        String name = (String) attachmentNames[n];
                        byte[] data = (byte[]) attachmentData[n];

                        // Every legacy attachment is typed application/octet-stream, whatever its
                        // name. The name only becomes the part's file name.
                        DataSource source = new GenericDataSource(name, data);
                        messageBodyPart.setDataHandler(new DataHandler(source));

                        // encodeText applies RFC 2047 encoding only when the name contains
                        // non-ASCII characters, so plain names pass through unchanged.
                        messageBodyPart.setFileName(MimeUtility.encodeText(name));
                        multiPart.addBodyPart(messageBodyPart);
                    }
                    out.addHeader("content-transfer-encoding", "binary");
                    out.setContent(multiPart);
                } else {
                    if (body != null) {
                        out.setText(body, parsedHeader.getParameter("charset"));
                        out.setHeader("content-type", MimeUtility.encodeText(parsedHeader.toString()));
                    } else {
                        out.setText("");
                    }
                }
            }

        } catch (InvalidInputException ex) {
            throw ex;
        } catch (Exception ex) {
            if (ex instanceof MimeAttachmentException) {
                Exception e = ((MimeAttachmentException) ex).getWrappedException();
                if (e == null) {
                    throw new InvalidInputException(ex, "BW-MAIL-100033", ex.toString());
                } else {
                    throw new InvalidInputException(e, "BW-MAIL-100033", e.toString());
                }

            } else {
                throw new InvalidInputException(ex, "BW-MAIL-100033", ex.toString());
            }
        }

        try {
            // useSSL is already false when the STARTTLS path was taken, so that case connects with
            // "smtp" and upgrades through the session properties.
            if (requiresTransport) {
                Transport transport = null;
                if (useSSL) {
                    transport = session.getTransport("smtps");
                } else {
                    transport = session.getTransport("smtp");
                }
                try {

                if (port != -1) {
                    transport.connect(host, port, user, passwd);
                } else {
                    transport.connect(host, user, passwd);
                }

                // sendMessage delivers to exactly this array and ignores the addresses in the
                // headers. BCC recipients are reached this way even though their header is not
                // transmitted.
                InternetAddress[] iarray = new InternetAddress[recipients.size()];
                for (int i = 0; i < iarray.length; i++) {
                    iarray[i] = (InternetAddress) recipients.elementAt(i);
                }
                // The finally block closes the connection whether sending succeeded or not. An
                // error from close is dropped, so it cannot hide the send result.
                transport.sendMessage(out, iarray);
                } finally {
                    try {
                        transport.close();
                    } catch (MessagingException ex) {
                    }
                }
            } else {

                // Transport.send(out) takes the recipients from the message's own headers.
                // Non-RFC822 mode passes the collected list explicitly instead.
                if (!config.isNonRFC822()) {
                    Transport.send(out);
                } else {

                    InternetAddress[] iarray = new InternetAddress[recipients.size()];
                    for (int i = 0; i < iarray.length; i++) {
                        iarray[i] = (InternetAddress) recipients.elementAt(i);
                    }

                    Transport.send(out, iarray);
                }
            }
        } catch (MessagingException ex) {
            // Walks the chain of nested MessagingExceptions. The first
            // java.net.UnknownHostException is reported as an UnknownHostException naming the
            // configured host. A non-messaging cause ends the search, and the original error is
            // then reported as a send failure.
            Exception nextExc = ex.getNextException();
            while (nextExc != null) {
                if (nextExc instanceof java.net.UnknownHostException) {
                    throw new UnknownHostException(host);
                } else if (nextExc instanceof MessagingException) {
                    nextExc = ((MessagingException) nextExc).getNextException();
                } else {
                    break;
                }
            }
            throw new SendFailedException(ex);
        } catch (Exception ex) {
            throw new SendFailedException(ex);
        }

    }

    // sets the address fields of the message and returns the list of receivers.

    private Vector setAddresses(XiNode mailInput, MimeMessage out, boolean toNonRFC822) throws InvalidInputException, Exception {

        // All five fields are read before any header is set, so a read error leaves the message
        // untouched and surfaces as BW-MAIL-100005.
        String from = null;
        Object[] to = null;
        Object[] cc = null;
        Object[] bcc = null;
        Object[] replyTo = null;

        // output ( receivers of this message)
        Vector output = new Vector();

        try {
            from = XiChild.getString(mailInput, MAIL_FROM_EN);
            // Each repeated "to" element contributes one value, and parseAddresses may split a
            // value further at commas or semicolons. An absent field yields an empty array, not
            // null.
            to = getValuesByName(mailInput, "to");
            cc = getValuesByName(mailInput, "cc");
            bcc = getValuesByName(mailInput, "bcc");
            replyTo = getValuesByName(mailInput, "replyTo");
        } catch (Exception e) {
            throw new InvalidInputException(e, "BW-MAIL-100005");
        }
        // The sender is set on the message but not added to the returned receiver list.
        if (from != null) {
            out.setFrom(toInternetAddress(from, toNonRFC822));
        }
        // Lists are appended in the order TO, CC, BCC. A value that parses to no addresses adds
        // nothing to the returned list.
        if (to != null && to.length > 0) {
            InternetAddress[] list = parseAddresses(to, toNonRFC822);
            out.addRecipients(Message.RecipientType.TO, list);
            if (list != null && list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    output.addElement(list[i]);
                }
            }
        }
        if (cc != null && cc.length > 0) {
            InternetAddress[] list = parseAddresses(cc, toNonRFC822);
            out.addRecipients(Message.RecipientType.CC, list);
            if (list != null && list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    output.addElement(list[i]);
                }
            }
        }
        if (bcc != null && bcc.length > 0) {
            InternetAddress[] list = parseAddresses(bcc, toNonRFC822);
            out.addRecipients(Message.RecipientType.BCC, list);
            if (list != null && list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    output.addElement(list[i]);
                }
            }
        }
        // Reply-to addresses go only into the header and are not returned as receivers.
        if (replyTo != null && replyTo.length > 0) {
            out.setReplyTo(parseAddresses(replyTo, toNonRFC822));
        }

        return output;

    }

    /**
     * Strict mode uses the parsing constructor of InternetAddress, which rejects text that is not
     * valid RFC 822 syntax. Non-RFC822 mode stores the text verbatim as the address, with no
     * syntax check.
     */
    private InternetAddress toInternetAddress(String addr, boolean toNonRFC822) throws Exception {
        if (toNonRFC822) {

            InternetAddress toInternetAddress = new InternetAddress();
            toInternetAddress.setAddress(addr);
            return toInternetAddress;

        } else {
            return new InternetAddress(addr);
        }

    }

    /**
     * Single quotes become double quotes first, so "text/plain; charset='UTF-8'" parses as
     * charset="UTF-8". Without a MIME element the value is returned as parsed. With one, a
     * multipart value is kept as is. Any other value is turned into multipart/mixed carrying its
     * parameters and its base type in "type". For example, "text/html; charset=UTF-8" becomes
     * "multipart/mixed; charset=UTF-8; type=text/html", and an empty value becomes
     * "multipart/mixed; type=text/plain".
     */
    private ContentType parseContentType(XiNode mimeRoot, String contentTypeValue) throws Exception {
        if (contentTypeValue != null) {
            contentTypeValue = contentTypeValue.replace('\'', '"');
        }
        if (mimeRoot == null) {
            return new ContentType(contentTypeValue);
        }

        if (contentTypeValue != null && contentTypeValue.startsWith("multipart")) {
            return new ContentType(contentTypeValue);
        }
        ContentType contentType = new ContentType("multipart/mixed");
        if (contentTypeValue == null || contentTypeValue.trim().equals("")) {
            contentType.setParameter("type", "text/plain");
        } else {
            ContentType tempContentType = new ContentType(contentTypeValue);
            contentType.setParameterList(tempContentType.getParameterList());
            contentType.setParameter("type", tempContentType.getBaseType());
        }

        return contentType;
    }

    /**
     * Turns each mime part element into a body part, in document order. Parts without a
     * Content-Type, with a malformed one, or with an unsupported encoding are skipped. A failure
     * while building a part prints the trace and drops that part only. A MimeAttachmentException,
     * such as a missing part file, propagates and aborts the send.
     */
    private void addMimeParts(XiNode mimeRoot, MimeMultipart multiPart) throws MimeAttachmentException {
        try {
            Iterator part = XiChild.getIterator(mimeRoot, MimeSchemaReader.QN_MIME_PART);
            XiNode mimePart = null;
            XiNode headers = null;
            while (part.hasNext()) {
                mimePart = (XiNode) part.next();
                headers = XiChild.getChild(mimePart, MimeSchemaReader.QN_MIME_HEADERS);
                String contentType = XiChild.getString(headers, MimeSchemaReader.QN_MIME_HEADER_CONTENT_TYPE);
                if (contentType == null) {
                    continue;
                }
                DataSource ds = null;
                try {
                    // Parsing the type first makes a malformed Content-Type throw ParseException,
                    // which skips the part before any contents are read.
                    String mimeType = new ContentType(contentType).getPrimaryType();
                    ds = readPartContentsToDS(contentType, mimePart, true);
                } catch (ParseException ex) {
                    continue;
                } catch (UnsupportedEncodingException ex) {
                    continue;
                }
                MimeBodyPart messageBodyPart = new MimeBodyPart();
                try {
                    DataHandler dh = new DataHandler(ds);
                    messageBodyPart.setDataHandler(dh);

                    String contentDisposition = XiChild.getString(headers, MimeSchemaReader.QN_MIME_HEADER_CONTENT_DISPOSITION);
                    if (contentDisposition != null) {
                        messageBodyPart.setHeader("content-disposition", contentDisposition);
                    }

                    // Parts that give no transfer encoding get base64. That keeps binary contents
                    // intact through SMTP servers that only accept 7-bit text.
                    String contentTransferEncoding = XiChild.getString(headers, MimeSchemaReader.QN_MIME_HEADER_CONTENT_TRANSFER_ENCODING);
                    if (contentTransferEncoding != null) {
                        messageBodyPart.setHeader("content-transfer-encoding", contentTransferEncoding);
                    } else {
                        messageBodyPart.addHeader("content-transfer-encoding", "base64");
                    }
                    String contentId = XiChild.getString(headers, MimeSchemaReader.QN_MIME_CONTENT_ID);
                    if (contentId != null) {
                        messageBodyPart.setHeader("content-id", contentId);
                    }
                    // gather all the extra headers.

                    addExtraHeaders(headers, messageBodyPart);

                    // The part is added only after all of its headers are set. A failure in any
                    // earlier step leaves it out of the multipart.
                    multiPart.addBodyPart(messageBodyPart);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            if (e instanceof MimeAttachmentException) {
                throw (MimeAttachmentException) e;
            }
            e.printStackTrace();
        }
    }

    /**
     * A non-empty file name element means the contents are read from that file with the given
     * content type. A missing file is reported as SOAPPLUGIN-100049, wrapping the
     * FileNotFoundException, which send then unwraps into its message. Without a file name, the
     * part's inline contents are converted by MimeXiNodeConversionUtils.readParts.
     */
    public static DataSource readPartContentsToDS(String contentType, XiNode part, boolean strict) throws SAXException, MimeAttachmentException,
            ParseException, UnsupportedEncodingException {

        String filename = XiChild.getString(part, MimeSchemaReader.FILE_NAME_EXPANDED_NAME);

        if (filename != null && filename.length() > 0) {
            try {
                return new FileDataSource(new File(filename), contentType);
            } catch (FileNotFoundException e) {
                String cause = e.getMessage();
                MimeAttachmentException me = new MimeAttachmentException("SOAPPLUGIN-100049");
                me.setWrappedException(e);
                throw me;
            }
        }

        return new DataSourceForAttachment(contentType, MimeXiNodeConversionUtils.readParts(contentType, part));
    }

    /**
     * Copies every child of the headers element, except the four predefined ones matched by exact
     * expanded name, as a header named by the element's local name. A header the part rejects is
     * skipped, so one bad entry does not drop the whole part.
     */
    private void addExtraHeaders(XiNode headers, MimeBodyPart messageBodyPart) {
        Iterator it = XiChild.getIterator(headers);

        if (it != null) {
            XiNode node;
            while (it.hasNext()) {
                node = (XiNode) it.next();
                ExpandedName name = node.getName();

                if ((name != null) && (!predefinedMimeHeaders.contains(name))) {
                    String headerName = name.getLocalName();
                    String headerValue = node.getStringValue();

                    try {
                        messageBodyPart.setHeader(headerName, headerValue);
                    } catch (MessagingException me) {
                        // a header that cannot be set is skipped
                    }
                }
            }
        }
    }

    /**
     * Adds each child of the X-headers element as a message header named by its local name.
     * X-Mailer replaces the fixed "msgsend" value. Every other name is appended with addHeader, so
     * a name already set earlier, such as Subject, ends up with two header lines.
     */
    private void addCustomHeaders(XiNode mailInput, MimeMessage out) throws MessagingException {
        XiNode xHeaders = XiChild.getChild(mailInput, XHEADERS);
        if (xHeaders == null) {
            return;
        }
        Iterator headers = XiChild.getIterator(xHeaders);
        while (headers.hasNext()) {
            // it will return list of all headers
            Element header = (Element) headers.next();
            ExpandedName headerName = header.getName();
            if (headerName != null) {
                String headerValue = XiChild.getString(xHeaders, headerName);
                if (headerValue != null) {
                    if (headerName.getLocalName().equals("X-Mailer")) {
                        out.removeHeader(headerName.getLocalName());
                    }
                    out.addHeader(headerName.getLocalName(), headerValue);
                }
            }
        }
    }

    // extract multiple values for a field
    private Object[] getValuesByName(XiNode mailInput, String name) throws Exception {
        // Collects, in document order, the string value of every direct child whose name text
        // equals the given name. The result is never null; with no match it is an empty array,
        // which keeps the length comparisons in send valid.
        Iterator iter = XiChild.getIterator(mailInput);
        Vector list = new Vector();
        while (iter.hasNext()) {
            XiNode node = (XiNode) iter.next();

            if (name.equals(node.getName().castAsString())) {
                list.add(node.getStringValue());
            }
        }

        return list.toArray();
    }

    // extract multiple binary values for a field
    private Object[] getBinaryValuesByName(XiNode mailInput, String name) throws Exception {
        // Each matching child is read first as a typed base64 value. When it is not typed that
        // way, the cast fails and the bytes are read through XiChild.getBytes from the parent by
        // the same name. One entry is added per match, so positions line up with getValuesByName.
        Iterator iter = XiChild.getIterator(mailInput);
        Vector list = new Vector();
        while (iter.hasNext()) {
            XiNode node = (XiNode) iter.next();

            byte[] bytes = null;
            if (name.equals(node.getName().castAsString())) {
                try {
                    bytes = ((XsBase64Binary) node.getTypedValue()).castAsBase64Binary();
                } catch (Exception ex) {
                    bytes = XiChild.getBytes(node.getParentNode(), node.getName());
                }
                list.add(bytes);
            }
        }

        return list.toArray();
    }

    /**
     * Null and empty entries are skipped, and an entry without separators is one address. An entry
     * with separators has its spaces removed and is split at its separator. Mixing ',' and ';' in
     * one entry raises BW-MAIL-100007. The result can be empty but is null only for null input.
     */
    private InternetAddress[] parseAddresses(Object[] addresses, boolean nonRfc822) throws Exception {
        if (addresses == null) {
            return null;
        }
        ArrayList addrList = new ArrayList();

        for (int j = 0; j < addresses.length; j++) {
            String addr = (String) addresses[j];

            if ((addr == null) || (addr.length() == 0)) {

                // continue if you encounter a null or empty field
                continue;

            }

            else if ((addr.indexOf(',') == -1) && (addr.indexOf(';') == -1)) {
                addrList.add(toInternetAddress(addr, nonRfc822));
            } else {

                if ((addr.indexOf(',') != -1) && (addr.indexOf(';') != -1)) {
                    // cannot mix ',' and ';' in the same field
                    throw new InvalidInputException("BW-MAIL-100007");
                }

                int type = ',';
                int loc;

                if (addr.indexOf(';') != -1) {
                    type = ';';
                }

                // Addresses are separated either by ',' or by ';'

                // strip off the spaces and make it a single token

                String out = stripSpaces(addr);

                // Trace for "p;q;r": loc=1 adds "p" and sets tem=2; the next loc=3 adds "q" and
                // sets tem=4; no separator follows, so the loop ends and "r" is added after it.
                loc = out.indexOf(type);
                int tem = 0;
                // Every separator adds the token before it, and the text after the last separator
                // is added after the loop when it is not empty, so "a;b;" yields two addresses.
                do {
                    addrList.add(toInternetAddress(out.substring(tem, loc), nonRfc822));
                    tem = loc + 1;
                } while ((loc = out.indexOf(type, loc + 1)) != -1);

                // add the last element
                if (tem < out.length()) {
                    addrList.add(toInternetAddress(out.substring(tem), nonRfc822));
                }
            }

        }

        // Copies the list into a typed array, because the JavaMail recipient methods take
        // InternetAddress arrays.
        InternetAddress[] res = new InternetAddress[addrList.size()];

        for (int i = 0; i < addrList.size(); i++) {
            res[i] = (InternetAddress) addrList.get(i);
        }
        return res;
    }

    /**
     * Removes only the space character; tabs and other whitespace stay. A display name containing
     * spaces loses them as well.
     */
    private String stripSpaces(String addr) {
        StringBuffer out = new StringBuffer();
        char[] charArray = addr.toCharArray();

        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] != ' ') {
                out.append(charArray[i]);
            }

        }

        return out.toString();
    }

    /**
     * Hands JavaMail the same fixed credentials for every authentication request of the session it
     * is installed in.
     */
    class SMTPAuthenticator extends Authenticator {
        private PasswordAuthentication passwordAuthentication;

        SMTPAuthenticator(String passedUserName, String passedPassword) {

            passwordAuthentication = new PasswordAuthentication(passedUserName, passedPassword);
        }

        @Override
        protected PasswordAuthentication getPasswordAuthentication() {

            return passwordAuthentication;
        }
    }

    /**
     * Equality ignores case, so Vector.contains in appendHeaders matches "subject" with "Subject".
     * No hashCode is defined, so only equals-based lookups like contains give this behavior.
     */
    class HeaderName {
        private String name;

        HeaderName(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof HeaderName) {
                if (((HeaderName) obj).name.equalsIgnoreCase(name)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Holds a parsed view of a received message: envelope strings, plus at most one body form
     * (inline text or a stream), the remaining parts as attachments, or the discreteBody flag for
     * a single non-text body.
     */
    public class MailMessage {
        // basic info
        String from;
        String to;
        String cc;
        String replyTo;
        String subject;
        Date sentDate;

        // body info
        /** if multi part, then can get only text parts */
        String textBody;
        InputStream bodyStream;
        /**
         * The multipart left after the body part is removed. It is null for a top-level
         * multipart/alternative message and for single-part text or discrete messages.
         */
        MimeMultipart attachments;
        // body of a discrete type (application, image, audio, video)
        boolean discreteBody;
        String contentType;
        String charset;

        @Override
        public String toString() {
            // Lists only the envelope and type fields. Body and attachments are left out, so the
            // text stays short whatever the message size.
            return ("senders=" + from + ",receivers=" + to + ",ccReceivers=" + cc + ",replyTo=" + replyTo + ",subject=" + subject + ",date=" + sentDate
                    + ",contentType=" + contentType + ",encoding=" + charset);
        }

        /**
         * Debug output to standard out. It counts attachments instead of printing them.
         */
        public void print() throws Exception {
            System.out.println("from=" + from);
            System.out.println("to=" + to);

            System.out.println("subject=" + subject);

            System.out.println("contentType=" + contentType);

            System.out.println("attachments=" + ((attachments != null) ? "" + attachments.getCount() : "0"));
        }

        /**
         * With headersOnly the constructor stops after the envelope; the raw-message path uses
         * that. With writeToFile, body content is kept as streams instead of strings, so the
         * caller can write it out without holding it in memory.
         */
        public MailMessage(Message m, EventSourceContext ctx, boolean writeToFile, boolean headersOnly) throws Exception {
            if (ctx != null)
                ctx.trace("   parsing mail message:");

            // parse mail envelope info
            Address[] senders;
            if ((senders = m.getFrom()) != null) {
                // InternetAddress.toString joins several addresses into one comma-separated
                // string, so each envelope field is a single text value.
                from = InternetAddress.toString(senders);
                if (ctx != null)
                    ctx.trace("     senders = " + from);
            }
            Address[] recvrs;
            if ((recvrs = m.getRecipients(Message.RecipientType.TO)) != null) {
                to = InternetAddress.toString(recvrs);
                if (ctx != null)
                    ctx.trace("     receivers = " + to);
            }
            Address[] recvrs2;
            if ((recvrs2 = m.getRecipients(Message.RecipientType.CC)) != null) {
                cc = InternetAddress.toString(recvrs2);
                if (cc != null && ctx != null)
                    ctx.trace("     cc receivers = " + cc);
            }
            Address[] recvrs3;
            if ((recvrs3 = m.getReplyTo()) != null) {
                replyTo = InternetAddress.toString(recvrs3);
                if (replyTo != null && ctx != null)
                    ctx.trace("     replyTo = " + replyTo);
            }

            subject = m.getSubject();
            sentDate = m.getSentDate();
            if (ctx != null)
                ctx.trace("     subject = " + subject);
            if (ctx != null)
                ctx.trace("     date = " + sentDate);

            if (headersOnly) {
                return;
            }

            // parse mail body info
            contentType = m.getContentType();

            // The primary type and subtype decide which branch parses the body. They fall back to
            // "text"/"plain" when there is no Content-Type but the content is a String.
            String mimeType = getPrimaryType(m);
            String mimeSubType = getSubType(m);
            if (ctx != null)
                ctx.trace("     mimeType=" + mimeType + ", mimeSubType=" + mimeSubType);
            // The charset comes from the top-level content type when it has one. For multipart
            // messages, part 0's charset is used when this yields nothing.
            if (m instanceof MimeMessage) {

                if (contentType != null && !contentType.equals("")) {

                    ContentType parsedContentType = new ContentType(contentType);
                    String tempCharSet = parsedContentType.getParameter("charset");
                    if (tempCharSet != null)
                        charset = tempCharSet;
                }
            }

            // This plugin property is off by default. Then a top-level application, image, audio
            // or video message falls through to the last branch and is reported as one attachment.
            boolean handleDiscreteEnabled = PluginProperties.getBoolean("bw.plugin.mail.receiverHandleDiscreteTypes",
                    false);

            if ("text".equalsIgnoreCase(mimeType)) {
                if (!writeToFile) {
                    textBody = (String) m.getContent();
                } else {
                    bodyStream = m.getInputStream();
                }

            } else if ("multipart".equalsIgnoreCase(mimeType)) {
                // Part 0 is taken to be the body. Its content type supplies the charset when the
                // top level had none, which is the usual case for multipart headers.
                MimeMultipart mm = (MimeMultipart) m.getContent();
                int parts = mm.getCount();
                if (ctx != null)
                    ctx.trace("     total parts=" + parts);

                Part p0 = mm.getBodyPart(0);

                if (charset == null) {
                    String contentTypeMP = p0.getContentType();
                    if (contentTypeMP != null && !contentTypeMP.equals("")) {

                        ContentType parsedContentType = new ContentType(contentTypeMP);
                        String tempCharSet = parsedContentType.getParameter("charset");
                        if (tempCharSet != null)
                            charset = tempCharSet;
                    }
                }

                if (!writeToFile) {
                    // Part 0 counts as the body when its content is a String. When it is a nested
                    // multipart, such as alternative inside mixed, its first subpart is used if
                    // that subpart is a String.
                    Object o = p0.getContent();
                    if (o instanceof String) { // part0 is text body (must
                        // be first part)
                        textBody = (String) o;

                    } else if (o instanceof Multipart) { // check for body
                        // in top-level
                        // multipart alternative
                        // message
                        Multipart mprt = (Multipart) o;
                        if (mprt.getCount() > 0) {
                            o = mprt.getBodyPart(0).getContent();
                            if (o instanceof String) {
                                this.textBody = (String) o;
                                String tmp = textBody;
                                // Only the trace is shortened. A 100-character body is logged as
                                // its first 40 characters plus " ...", while textBody keeps the
                                // full text.
                                if (textBody.length() > 40) {
                                    tmp = textBody.substring(0, 40) + " ...";
                                }
                                if (ctx != null)
                                    ctx.trace("     body text(part 0) = " + tmp);
                            }
                        }
                    }
                } else {
                    // In file mode, the body is taken as the decoded stream of part 0, or of the
                    // first subpart of a nested multipart, and only when that part's primary type
                    // is text.
                    String primaryType = getPrimaryType(p0);
                    if (primaryType.equalsIgnoreCase("text")) {
                        bodyStream = p0.getInputStream();
                    } else if (primaryType.equalsIgnoreCase("multipart")) {
                        Object o = p0.getContent();

                        if (((Multipart) o).getCount() > 0) {
                            Part p00 = ((Multipart) o).getBodyPart(0);
                            if (getPrimaryType(p00).equalsIgnoreCase("text")) {
                                bodyStream = ((Multipart) o).getBodyPart(0).getInputStream();
                            }
                        }

                    }

                }
                // In a top-level multipart/alternative, all parts are renderings of the same body,
                // so none is reported as an attachment.
                if ("alternative".equalsIgnoreCase(mimeSubType)) {
                    // this is top-level multipart alternative only message
                    attachments = null;
                } else {
                    // Part 0 is removed from the message's own multipart only when it was used as
                    // the body. Otherwise, for example when part 0 is an image, it stays and is
                    // reported as the first attachment.
                    if (textBody != null || bodyStream != null)
                        mm.removeBodyPart(0); // report all other parts as
                    // attachments
                    attachments = mm;
                    if (attachments != null && ctx != null)
                        ctx.trace("     num attachments = " + attachments.getCount());
                }
            } else if (handleDiscreteEnabled && (isDiscreteType(mimeType))) {
                // Only the flag is set here. getMailData later fills a single MIME part from the
                // whole message when the MIME output layout is used.
                discreteBody = true;

            } else {

                // For any other type, the raw content stream is wrapped as one body part, so the
                // whole content is reported as a single attachment.
                MimeBodyPart mimeBodyPart = new MimeBodyPart((InputStream) m.getContent());
                MimeMultipart multipart = new MimeMultipart();
                multipart.addBodyPart(mimeBodyPart);
                attachments = multipart;
                if (ctx != null)
                    ctx.trace("     unknown mime type; treating all msg parts as attchments");
            }
        }

    }

    /**
     * Converts a received mail message into the output document. When
     * getAttachment is set, the raw message is returned instead of the parsed body.
     */
    public XiNode getMailData(Message msg, EventSourceContext context, SmElement docType, boolean useOut, boolean getAttachment, FilePolicyReader fpr)
            throws Exception {
        // The root is named after the output schema element and declares the "mail" prefix. Each
        // branch fills the root and appends it to the new document before returning.
        XiFactory f = XiFactoryFactory.newInstance();
        XiNode root = f.createElement(docType.getExpandedName());
        root.setNamespace(f.createNamespace("mail", "http://www.tibco.com/namespaces/tnt/plugins/mail"));
        XiNode doc = f.createDocument();
        if (getAttachment == false) {
            return getMailData(msg, context, docType, useOut, fpr, root, f, doc);
        } else {

            return getMailDataRaw(msg, context, docType, fpr, root, f, doc);
        }

    }

    /**
     * Writes the envelope and the headers, then the whole message either inline as base64 or as a
     * file path. The file path is used when the file policy asks for files and the message is
     * backed by a file, has no size limit, or exceeds the limit.
     */
    XiNode getMailDataRaw(Message msg, EventSourceContext context, SmElement docType, FilePolicyReader fpr, XiNode root, XiFactory f, XiNode doc)
            throws Exception {
        boolean writeToFile = false;
        if (fpr != null && fpr.isWriteToFileEnabled()) {
            writeToFile = true;
        }

        // headersOnly is true, so no body is parsed; the message is written out whole below
        // instead.
        MailMessage m = new MailMessage(msg, context, writeToFile, true);
        // write envelope info
        appendEnvelope(root, f, m);

        // Unlike getMailData, this path always writes the headers element, whatever the output
        // layout.
        appendHeaders(msg, docType, doc, root, f);

        // The raw stream is the undecoded body after the headers. It is read only when measuring
        // the message size against a limit.
        InputStream in = ((MimeMessage) msg).getRawInputStream();
        byte[] buffer = new byte[8192];
        if (!writeToFile) {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();

            ((MimeMessage) msg).writeTo(bao);
            bao.close();

            byte[] result = bao.toByteArray();
            XsBase64Binary value = new XsBase64Binary(result);

            root.appendElement(MAIL_RAW_MESSAGE_EN, value);
        } else {
            // A message already backed by a file is reported by that file's path, with no copy.
            // The stream is closed so the file handle is released.
            if (in instanceof SharedFileInputStream) {

                String filePath = ((SharedFileInputStream) in).getFileName();
                root.appendElement(MAIL_FILE_NAME_EN, new XsString(filePath));
                doc.appendChild(root);
                try {
                    in.close();
                } catch (Exception ex) {
                    // do nothing should be file..
                }
                return doc;
            } else {

                // Without a configured directory, files go to the process's working directory.
                String fileDir = fpr.getWriteToFileDir();
                if (fileDir == null) {
                    fileDir = System.getProperty("user.dir");
                }

                File folder = new File(fileDir);

                boolean createFileDir = fpr.createNonExistingDirs();
                long sizeLimit = fpr.getWriteToFileLimit();

                // A limit of zero or less means every message is written to a new uniquely named
                // file.
                if (sizeLimit <= 0) {
                    File f1 = FileNameGenerator.getInstance().generateUniqueFile(createFileDir, folder, null);
                    OutputStream fOut = new FileOutputStream(f1);

                    ((MimeMessage) msg).writeTo(fOut);
                    fOut.close();
                    root.appendElement(MAIL_FILE_NAME_EN, new XsString(f1.getAbsolutePath()));
                } else {
                    int totalSize = 0;
                    boolean sizeLimitExceeded = false;

                    ByteArrayOutputStream preFileBytesStream = new ByteArrayOutputStream();
                    Enumeration allHeaders = ((MimeMessage) msg).getAllHeaderLines();
                    byte[] crlf = new byte[2];
                    crlf[0] = (byte) '\r';
                    crlf[1] = (byte) '\n';
                    while (allHeaders.hasMoreElements()) {
                        String header = (String) allHeaders.nextElement();
                        byte[] headerByteArr = header.getBytes();
                        preFileBytesStream.write(headerByteArr);
                        // Need to write \r\n since we need the InputStream to
                        // be exactly like the one from getRawInputStream() API
                        preFileBytesStream.write(crlf);
                        // Header bytes are counted with the platform default charset, without the
                        // two CRLF bytes written after each line. With a limit of 1000 and 600
                        // header bytes, a first body read of 900 bytes brings the total to 1500,
                        // so the message goes to a file.
                        totalSize = totalSize + headerByteArr.length;
                        if (totalSize > sizeLimit) {
                            sizeLimitExceeded = true;
                        }
                    }

                    if (!sizeLimitExceeded) {
                        int bytesRead = -1;
                        // Reading stops at the first chunk that crosses the limit, so at most one
                        // 8192-byte buffer beyond it is read.
                        while ((bytesRead = in.read(buffer)) >= 0) {
                            totalSize = totalSize + bytesRead;
                            preFileBytesStream.write(buffer, 0, bytesRead);
                            if (totalSize > sizeLimit) {
                                sizeLimitExceeded = true;
                                break;
                            }
                        }
                    }
                    // The collected bytes serve only to measure the size. Whichever way the
                    // message goes, it is produced again in full by writeTo below.
                    preFileBytesStream.close();
                    if (!sizeLimitExceeded) {
                        // the message fits within the size limit
                        ByteArrayOutputStream bao = new ByteArrayOutputStream();

                        ((MimeMessage) msg).writeTo(bao);
                        bao.close();

                        byte[] result = bao.toByteArray();
                        XsBase64Binary value = new XsBase64Binary(result);

                        root.appendElement(MAIL_RAW_MESSAGE_EN, value);
                    } else {
                        File f1 = FileNameGenerator.getInstance().generateUniqueFile(createFileDir, folder, null);
                        OutputStream fOut = new FileOutputStream(f1);

                        ((MimeMessage) msg).writeTo(fOut);
                        fOut.close();
                        root.appendElement(MAIL_FILE_NAME_EN, new XsString(f1.getAbsolutePath()));
                    }

                }

            }

        }

        doc.appendChild(root);

        return doc;

    }

    /**
     * With useOut, the output layout is a headers element plus a MIME element of parts. Without
     * it, the layout is attachment name and data lists plus the raw contentType. The body is
     * written in the same way for both layouts.
     */
    public XiNode getMailData(Message msg, EventSourceContext context, SmElement docType, boolean useOut, FilePolicyReader fpr, XiNode root, XiFactory f,
            XiNode doc) throws Exception {
        boolean writeToFile = false;
        if (fpr != null && fpr.isWriteToFileEnabled()) {
            writeToFile = true;
        }

        MailMessage m = new MailMessage(msg, context, writeToFile, false);
        // write envelope info
        appendEnvelope(root, f, m);

        if (useOut) {
            appendHeaders(msg, docType, doc, root, f);
        }

        // write body info
        if (writeToFile == false && m.textBody != null) {
            root.appendChild(f.createElement(MAIL_BODY_TEXT_EN));
            XiChild.setString(root, MAIL_BODY_TEXT_EN, m.textBody);
        } else if (m.bodyStream != null) {

            MimeBodyHelper.handleBody(root, m.bodyStream, fpr);
        } else if (writeToFile == true && m.textBody == null && m.bodyStream == null) {

            // Reached in file mode when the message had no text body, for example a multipart
            // whose first part is an image.
            XiNode bodyNode = root.getNodeFactory().createElement(MimeBodyHelper.BODY_ELEMENT_EN);
            XiNode textNode = bodyNode.getNodeFactory().createElement(MimeBodyHelper.BODY_TEXT_EN);
            bodyNode.appendChild(textNode);
            XiChild.setString(bodyNode, MimeBodyHelper.BODY_TEXT_EN, "");

        }

        else {
            // Inline mode without a text body, such as a single attachment-only message, still
            // gets an empty bodyText element.
            root.appendChild(f.createElement(MAIL_BODY_TEXT_EN));
            XiChild.setString(root, MAIL_BODY_TEXT_EN, "");
        }

        // write attachments: names and data, or (with MIME output, as the output schema has it) the MIME envelope
        if (!useOut) {
            // All name elements are appended first and all data elements after them, so each list
            // is contiguous. Positions still pair up, because every part adds exactly one name and
            // one data entry. The data is read fully into memory before any data element is
            // written.
            if (m.attachments != null) {
                int numAttachments = m.attachments.getCount();

                // A name and data are appended for every part, so the name at position i belongs
                // to the data at position i.
                Object[] data = new Object[numAttachments];

                for (int i = 0; i < numAttachments; i++) {
                    BodyPart bp = m.attachments.getBodyPart(i);
                    // decodeText turns RFC 2047 encoded file names back into readable text before
                    // they are written.
                    String name = null != bp.getFileName() ? MimeUtility.decodeText((bp.getFileName())) : null;
                    XiNode nameNode = f.createElement(MAIL_ATTACHMENT_NAMES_EN);
                    // A part without a file name is reported as "UNKNOWN".
                    nameNode.setStringValue(name != null ? name : "UNKNOWN");
                    root.appendChild(nameNode);
                    data[i] = InputStreamHelper.inputStreamToByteArray(bp.getInputStream());
                }

                for (int j = 0; j < data.length; j++) {
                    XiNode node = f.createElement(MAIL_ATTACHMENT_DATA_EN);
                    node.setTypedValue(new XsBase64Binary((byte[]) data[j]));
                    root.appendChild(node);
                }

            }

            // The raw top-level Content-Type is reported unchanged, including parameters such as
            // the boundary.
            if (m.contentType != null) {
                root.appendChild(f.createElement(MAIL_CONTENT_TYPE_EN));
                XiChild.setString(root, MAIL_CONTENT_TYPE_EN, m.contentType);
            }
        } else {
            if (m.attachments != null) {
                XiNode mimeRoot = root.appendElement(MimeSchemaReader.MIME_ELEMENT_EXPANDED_NAME);
                // This property is off by default. When on, the parts of nested multiparts are
                // listed directly as siblings, instead of as one part whose content is a nested
                // multipart.
                boolean flattenNestedAttachments = PluginProperties.getBoolean("bw.plugin.mail.receiverFlattenNestedAttachments", false);
                appendMultipartParts(m.attachments, mimeRoot, fpr, flattenNestedAttachments);
            } else if (m.discreteBody == true) {

                // A discrete body becomes a single MIME part built from the message itself. The
                // message's content headers become that part's headers.
                XiNode mimeRoot = root.appendElement(MimeSchemaReader.MIME_ELEMENT_EXPANDED_NAME);
                mimeRoot = mimeRoot.appendElement(MimeSchemaReader.QN_MIME_PART);

                XiNode headers = mimeRoot.appendElement(MimeSchemaReader.QN_MIME_HEADERS);
                appendContentHeaders(msg, headers);
                String disposition[] = msg.getHeader("content-disposition");
                if (disposition != null && disposition.length > 0) {

                    // The file name from the Content-Disposition becomes the policy's suggested
                    // name for writing the contents to a file.
                    String suggestedFileName = MimeXiNodeConversionUtils.getFileNameFromContentDisposition(disposition[0]);
                    if (fpr != null) {
                        fpr.setSuggestedFileName(suggestedFileName);
                    }
                }

                MimeXiNodeConversionUtils.fillContentsInXiNode(mimeRoot, msg, new SpinFilePolicyReader(fpr));

            }

        }

        doc.appendChild(root);

        return doc;

    }

    /**
     * from, to and subject are always written, as empty text when absent, while cc, replyTo and
     * date appear only when the message has them. from and to are added before their values are
     * set, because XiChild.setString fills an existing child.
     */
    private void appendEnvelope(XiNode root, XiFactory f, MailMessage m) {

        // write from info
        root.appendChild(f.createElement(MAIL_FROM_EN));
        if (m.from != null) {
            XiChild.setString(root, MAIL_FROM_EN, m.from);
        } else {
            XiChild.setString(root, MAIL_FROM_EN, ""); // no sender?
        }

        // write to info
        root.appendChild(f.createElement(MAIL_TO_EN));
        if (m.to != null) {
            XiChild.setString(root, MAIL_TO_EN, m.to);
        } else {
            XiChild.setString(root, MAIL_TO_EN, ""); // no receiver?
        }

        if (m.cc != null) {
            root.appendChild(f.createElement(MAIL_CC_EN));
            XiChild.setString(root, MAIL_CC_EN, m.cc);
        }
        if (m.replyTo != null) {
            root.appendChild(f.createElement(MAIL_REPLY_TO_EN));
            XiChild.setString(root, MAIL_REPLY_TO_EN, m.replyTo);
        }

        // write subject info
        root.appendChild(f.createElement(MAIL_SUBJECT_EN));
        if (m.subject != null) {
            XiChild.setString(root, MAIL_SUBJECT_EN, m.subject);
        } else {
            XiChild.setString(root, MAIL_SUBJECT_EN, ""); // no subject?
        }

        if (m.sentDate != null) {
            root.appendChild(f.createElement(MAIL_DATE_EN));

            // ISO date time format unless the old format is configured
            boolean useOldDateFormat = Engine.props.getBoolean("Plugins.mail.date.oldFormat", false);
            if (useOldDateFormat) {
                XiChild.setString(root, MAIL_DATE_EN, m.sentDate.toString());
            } else

            {
                GregorianCalendar calendar = new GregorianCalendar();
                XiChild.setString(root, MAIL_DATE_EN, XMLDateTypesParser.formatAsDateTime(m.sentDate, calendar.getTimeZone()));
            }
        }
    }

    // only headers listed in the xsd will be extracted.
    // However if there is an any element specified, all other headers of the
    // message will be extracted as well.
    private void appendHeaders(Message msg, SmElement documentSchema, XiNode doc, XiNode root, XiFactory f) throws Exception {
        // Reads which headers to extract from the output schema's "Headers" element. Element
        // particles before the first non-element particle, the wildcard, are fixed names; those
        // after it are named wildcard headers. Output order is the fixed headers, then every other
        // message header when a wildcard exists, then the named wildcard headers. For named
        // headers only the first value is written.
        XiNode headers = null;
        Iterator inputElementParticles = documentSchema.getType().getContentModel().getParticles();

        boolean headerExists = false;
        boolean hasWildCard = false;
        Vector fixedHeaders = new Vector();
        Vector wildCardHeaders = new Vector();

        while (inputElementParticles.hasNext()) {
            SmParticle particle = (SmParticle) inputElementParticles.next();

            SmParticleTerm term = particle.getTerm();
            if (!(term instanceof SmElement)) {
                continue;
            }
            SmElement term_elt = (SmElement) term;
            // Only an element named "Headers" is inspected. If several exist, their particles all
            // go into the same lists, and the first one's node receives all headers.
            if (term_elt.getName().equals("Headers")) {
                if (headers == null) {
                    headers = doc.getNodeFactory().createElement(term_elt.getExpandedName());
                }
            } else {
                continue;
            }

            Iterator headerParticles = term_elt.getType().getContentModel().getParticles();

            while (headerParticles.hasNext()) {
                particle = (SmParticle) headerParticles.next();
                term = particle.getTerm();

                if (term instanceof SmElement) {
                    String header = ((SmElement) term).getName();
                    if (hasWildCard) {
                        wildCardHeaders.add(new HeaderName(header));
                    } else {
                        fixedHeaders.add(new HeaderName(header));
                    }

                } else {
                    hasWildCard = true;
                }
            }

        }

        if (fixedHeaders.size() > 0) {
            for (int i = 0; i < fixedHeaders.size(); i++) {

                String header = ((HeaderName) fixedHeaders.get(i)).name;
                String[] headerStrs = msg.getHeader(header);
                if (headerStrs != null) {
                    headerExists = true;

                    headers.appendChild(createHeaderElement(f, header, headerStrs[0]));

                }

            }
        }

        if (hasWildCard) {
            Enumeration enum1 = msg.getAllHeaders();

            while (enum1.hasMoreElements()) {
                Header header = (Header) enum1.nextElement();

                HeaderName headerName = new HeaderName(header.getName());

                // Names listed explicitly in the schema are skipped here, ignoring case, so they
                // are not written twice. A repeated header such as Received is written once per
                // occurrence.
                if (!fixedHeaders.contains(headerName) && !wildCardHeaders.contains(headerName)) {

                    String headerVal = header.getValue();
                    if (headerVal != null) {

                        headerExists = true;
                        headers.appendChild(createHeaderElement(f, header.getName(), headerVal));
                    }
                }
            }

        }

        if (wildCardHeaders.size() > 0) {
            for (int i = 0; i < wildCardHeaders.size(); i++) {

                String header = ((HeaderName) wildCardHeaders.get(i)).name;
                String[] headerStrs = msg.getHeader(header);

                if (headerStrs != null) {
                    headerExists = true;
                    headers.appendChild(createHeaderElement(f, header, headerStrs[0]));
                }
            }
        }

        // The headers element is attached only when at least one header value was found, so the
        // output never contains an empty headers element.
        if ((headerExists) && (headers != null)) {
            root.appendChild(headers);
        }

    }

    private XiNode createHeaderElement(XiFactory f, String headerName, String headerValue) {
        XiNode header;

        // The element has no namespace and is named after the raw header name, with the value
        // typed as a string.
        header = f.createElement(ExpandedName.makeName(headerName));
        header.setTypedValue(new XsString(headerValue));
        // create element header for each of the header fields....

        return header;
    }

    /**
     * Appends one MIME part element per body part, or descends into nested multiparts when
     * flattening. A failure on one part prints the trace and continues with the next part, so one
     * bad attachment does not drop the rest.
     */
    private void appendMultipartParts(MimeMultipart mm, XiNode parent, FilePolicyReader fpr, boolean flattenNestedAttachments) {
        try {
            int numParts = mm.getCount();
            for (int i = 0; i < numParts; i++) {
                try {
                Part part = mm.getBodyPart(i);
                Object content = part.getContent();

                if (content instanceof MimeMultipart && flattenNestedAttachments) {
                    appendMultipartParts((MimeMultipart) content, parent, fpr, flattenNestedAttachments);
                } else {
                    XiNode xinodePart = parent.appendElement(MimeSchemaReader.QN_MIME_PART);

                    XiNode headers = xinodePart.appendElement(MimeSchemaReader.QN_MIME_HEADERS);
                    appendPartHeaders(part, headers);

                    if (fpr != null) {
                        // The suggested name is cleared before each part, so a part without a
                        // Content-Disposition does not inherit the previous part's file name.
                        fpr.setSuggestedFileName(null);
                    }
                    String disposition[] = part.getHeader("content-disposition");
                    if (disposition != null && disposition.length > 0) {

                        String suggestedFileName = MimeXiNodeConversionUtils.getFileNameFromContentDisposition(disposition[0]);
                        if (fpr != null) {
                            fpr.setSuggestedFileName(suggestedFileName);
                        }
                    }

                    fillPartContents(part, xinodePart, fpr);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four content headers go first into their dedicated elements. Every other header follows
     * under its own name, skipping names that match a predefined element's local name when case is
     * ignored.
     */
    private void appendPartHeaders(Part part, XiNode headers) {
        try {
            appendContentHeaders(part, headers);
            Enumeration e = part.getAllHeaders();

            while (e.hasMoreElements()) {
                Header hdr = (Header) e.nextElement();
                String hdrName = hdr.getName();
                if (isPredefinedHeader(hdrName))
                    continue;
                headers.appendElement(ExpandedName.makeName(hdrName), hdr.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A SharedFileInputStream returned by the conversion is closed, which releases the backing
     * file. A malformed content type or an unsupported encoding leaves the part without contents
     * and no trace.
     */
    private void fillPartContents(Part part, XiNode intoElement, FilePolicyReader fpr) {
        try {
            InputStream is = MimeXiNodeConversionUtils.fillContentsInXiNode(intoElement, part, new SpinFilePolicyReader(fpr));
            if (is instanceof SharedFileInputStream) {
                try {
                    is.close();
                } catch (Exception ex) {
                    // do nothing should be file..
                }
            }
        } catch (ParseException ex) {

            return;
        } catch (UnsupportedEncodingException ex) {
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for the application, image, audio and video primary types, ignoring case;
     * a null type gives false.
     */
    private boolean isDiscreteType(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        if ("application".equalsIgnoreCase(mimeType)) {
            return true;
        }
        if ("image".equalsIgnoreCase(mimeType)) {
            return true;
        }
        if ("audio".equalsIgnoreCase(mimeType)) {
            return true;
        }
        if ("video".equalsIgnoreCase(mimeType)) {
            return true;
        }

        return false;

    }

    /**
     * Returns the text before the first slash, so "text/plain; charset=UTF-8" gives "text".
     * Without a content type, String content counts as "text" and anything else as "unknown type".
     */
    private String getPrimaryType(Part part) throws Exception {
        String contentType = part.getContentType();

        if (contentType != null && !contentType.equals(""))
            return contentType.substring(0, contentType.indexOf("/"));
        else if (part.getContent() instanceof String)
            return "text";
        else
            return "unknown type";

    }

    /**
     * Returns the text between the slash and the first semicolon: "multipart/alternative;
     * boundary=x" gives "alternative", and "text/plain" gives "plain".
     */
    private String getSubType(Part part) throws Exception {
        String contentType = part.getContentType();
        if (contentType != null && !contentType.equals("")) {
            if (-1 == contentType.indexOf(";"))
                return contentType.substring(contentType.indexOf("/") + 1);
            return contentType.substring(contentType.indexOf("/") + 1, contentType.indexOf(";"));
        } else if (part.getContent() instanceof String) {
            return "plain";
        } else
            return "unknown type";

    }

    /**
     * The body's own type comes from the "type" parameter that parseContentType stored, with
     * text/plain as the default. Its bytes come from the charset parameter, or the platform
     * default charset when that is missing. For "multipart/mixed; charset=UTF-8; type=text/html",
     * the part is text/html with UTF-8 bytes.
     */
    private void addTextBodyPart(MimeMultipart multiPart, String body, ContentType parsedHeader) throws UnsupportedEncodingException {
        // Create another body part
        MimeBodyPart messageBodyPart = new MimeBodyPart();

        String typeOfBody = parsedHeader.getParameter("type");
        if (typeOfBody == null || typeOfBody.equals("")) {
            typeOfBody = "text/plain";
        }
        String encoding = parsedHeader.getParameter("charset");
        DataSource source = null;
        if ((encoding != null) && !encoding.trim().equals("")) {
            // An unsupported charset throws UnsupportedEncodingException out of this method, and
            // send reports it as BW-MAIL-100033.
            source = new DataSourceForAttachment(typeOfBody, new ByteArrayInputStream(body.getBytes(encoding)));
        } else {
            source = new DataSourceForAttachment(typeOfBody, new ByteArrayInputStream(body.getBytes()));
        }

        try {
            DataHandler dh = new DataHandler(source);

            messageBodyPart.setDataHandler(dh);

            // base64 keeps any non-ASCII body bytes intact in transit. A MessagingException below
            // leaves the multipart without a body part, with no error.
            messageBodyPart.addHeader("content-transfer-encoding", "base64");
            multiPart.addBodyPart(messageBodyPart);
        } catch (MessagingException ex) {
        }

    }

    /**
     * Like addTextBodyPart, but the contents are streamed from the file, with no charset and no
     * transfer-encoding header set here. A missing file throws FileNotFoundException to the
     * caller.
     */
    private void addFileBodyPart(MimeMultipart multiPart, File bodyFile, ContentType parsedHeader) throws FileNotFoundException {
        // Create another body part
        MimeBodyPart messageBodyPart = new MimeBodyPart();

        String typeOfBody = parsedHeader.getParameter("type");
        if (typeOfBody == null || typeOfBody.equals("")) {
            typeOfBody = "text/plain";
        }

        DataSource source = new FileDataSource(bodyFile, typeOfBody);
        try {
            DataHandler dh = new DataHandler(source);
            messageBodyPart.setDataHandler(dh);
            multiPart.addBodyPart(messageBodyPart);
        } catch (MessagingException ex) {
        }

    }

    /**
     * All three checks always run, so every missing field is reported in one pass. The resource
     * name used for the display labels is fixed.
     */
    public static boolean validate(ArrayList errors, String hostname, String username, String password) {
        boolean ok = true;

        MailPluginImplementation impl = MailPluginImplementation.getInstance();

        if (!impl.validateHostname(errors, "ae.activities.MailEventSourceResource", hostname)) {
            ok = false;
        }

        if (!impl.validateUsername(errors, "ae.activities.MailEventSourceResource", username)) {
            ok = false;
        }

        if (!impl.validatePassword(errors, "ae.activities.MailEventSourceResource", password)) {
            ok = false;
        }

        return ok;
    }

    /**
     * A read-only data source: each getInputStream call returns a new stream over the same array,
     * so the attachment can be read more than once while the message is written.
     */
    class GenericDataSource implements DataSource {
        private String name;
        private byte[] data;

        public GenericDataSource(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String getContentType() {
            return "application/octet-stream";
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return new ByteArrayInputStream(data);
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            throw new IOException("Function not supported : getOutputStream()");
        }

        @Override
        public String getName() {
            return name;
        }

    }

    /**
     * Copies only the first value of each of the four content headers into its dedicated element.
     * Each lookup has its own try, so one failure skips only that header.
     */
    private static void appendContentHeaders(Part part, XiNode headers) {
        String[] values = null;
        try {
            values = part.getHeader("content-disposition");
            if ((values != null) && (values.length >= 1)) {
                headers.appendElement(MimeSchemaReader.QN_MIME_HEADER_CONTENT_DISPOSITION, values[0]);
            }
        } catch (MessagingException e) {
        }
        try {
            values = part.getHeader("content-type");
            if ((values != null) && (values.length >= 1)) {
                headers.appendElement(MimeSchemaReader.QN_MIME_HEADER_CONTENT_TYPE, values[0]);
            }
        } catch (MessagingException e) {
        }
        try {
            values = part.getHeader("content-transfer-encoding");
            if ((values != null) && (values.length >= 1)) {
                headers.appendElement(MimeSchemaReader.QN_MIME_HEADER_CONTENT_TRANSFER_ENCODING, values[0]);
            }
        } catch (MessagingException e) {
        }
        try {
            values = part.getHeader("content-id");
            if ((values != null) && (values.length >= 1)) {
                headers.appendElement(MimeSchemaReader.QN_MIME_CONTENT_ID, values[0]);
            }
        } catch (MessagingException e) {
        }
    }

    /**
     * Compares the given name, ignoring case, with the local names of the four predefined
     * elements, and stops at the first match.
     */
    private static boolean isPredefinedHeader(String headerName) {
        boolean ret = false;
        int size = predefinedMimeHeaders.size();

        for (int i = 0; i < size; i++) {
            if (((ExpandedName) (predefinedMimeHeaders.elementAt(i))).getLocalName().equalsIgnoreCase(headerName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

}
