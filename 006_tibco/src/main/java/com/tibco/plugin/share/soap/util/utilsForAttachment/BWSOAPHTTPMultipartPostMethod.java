package com.tibco.plugin.share.soap.util.utilsForAttachment;

import com.tibco.io.ProxyInputStream;
import com.tibco.net.mime.MutableBodyMimePart;
import com.tibco.spin.utils.BWFileInputStream;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.impl.transport.DefaultTransportEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.MultipartPostMethod;

public class BWSOAPHTTPMultipartPostMethod extends MultipartPostMethod {

	protected TransportMessage m_msg;
	protected long messageLength;

	/**
	 * Fixed byte counts added per header besides its value (its name, ": " and the line break),
	 * used to predict the multipart size before the body is written.
	 */
	static int contentIdOverhead = 14;
	static int contentTypeOverhead = 16;
	static int dispositionOverhead = 23;
	static int encodingOverhead = 29;

	public BWSOAPHTTPMultipartPostMethod(TransportMessage message) {
		super();
		m_msg = message;
		// The length is computed once here, so attachments changed after construction are not
		// reflected in it.
		configureMessageLength();
	}

	protected boolean writeRequestBody(HttpState state, HttpConnection conn)
			throws IOException, HttpException {

		try {
			sendMessage(conn.getRequestOutputStream());
		} catch (HttpException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		return true;
	}

	public boolean sendMessage(java.io.OutputStream os) throws IOException,
			HttpException {
		try {
			MutableBodyMimePart mimePart = com.tibco.xml.soap.helpers.MimeHelper
					.createMimePart(m_msg, false);

			mimePart.setOutputStream(os);
			mimePart.writePart();
			os.flush();

		} catch (HttpException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		return true;
	}

	public long getRequestContentLength() {
		return messageLength;
	}

	/**
	 * The total counts one boundary line per entity, each entity's headers and content, and a
	 * closing boundary. Example: boundary "abc" gives a separator of 5, so the closing line adds
	 * 9.
	 */
	public void configureMessageLength() {
		if (null != m_msg) {
			// boundary length plus the two leading dashes
			int SepLength = m_msg.getContentBoundary().length() + 2;

			DefaultTransportEntity body = (DefaultTransportEntity) m_msg.getBody();
			messageLength += SepLength + 2;
			computeEntityLength(body);

			Iterator iter = m_msg.getAttachments();

			// the iterator is consumed here, so collect the attachments to reset it afterwards
			List attList = new ArrayList();
			int attCount = 0;

			while (iter.hasNext()) {
				DefaultTransportEntity att = (DefaultTransportEntity) iter
						.next();
				messageLength += SepLength + 2;
				computeEntityLength(att);

				attList.add(att);
				attCount++;
			}

			messageLength += SepLength + 4;  // the final closing boundary
			// The attachment iterator was used up while counting; a fresh one over the same
			// entities is put back so the send can still walk them.
			m_msg.setAttachments(attList.iterator());

		}
	}

	private void computeEntityLength(DefaultTransportEntity body) {
		long be = 0;

		if (null != body.getContentType())
			be += body.getContentType().length()
					+ BWSOAPHTTPMultipartPostMethod.contentTypeOverhead;

		Map headers = body.getAdditionalHeaders();
		String encoding = null; // keep in scope for default value if necessary
		if (null != headers && headers.size() > 0) {
			String disp = (String) headers.get("content-disposition");
			if (null != disp)
				be += disp.length()
						+ BWSOAPHTTPMultipartPostMethod.dispositionOverhead;
			encoding = (String) headers.get("content-transfer-encoding");
		}

		if (null != encoding)
			be += BWSOAPHTTPMultipartPostMethod.encodingOverhead
					+ encoding.length();
		else
			be += 6 // length of the default encoding when none is given
					+ BWSOAPHTTPMultipartPostMethod.encodingOverhead;

		if (null != body.getContentID())
			be += body.getContentID().length()
					+ BWSOAPHTTPMultipartPostMethod.contentIdOverhead;

		// the blank line after the headers and the line break after the content
		be += 4;

		// the content stream is always a ProxyInputStream:
		ProxyInputStream pinltakaz = null;

		try {
			// The cast fails with ClassCastException if the content stream is any other kind of
			// stream.
			pinltakaz = (ProxyInputStream) body.getContentStream();

			if (null != pinltakaz) {
				InputStream is = pinltakaz.getTargetInputStream();

				if (null != is)
					if (is instanceof BWFileInputStream)
						be += ((BWFileInputStream) is).getFileLength();
					else
						be += is.available();
			}
		} catch (IOException e) {
		}

		// On an IOException the content is not counted, but the header bytes still are.
		messageLength += be;
	}
}
