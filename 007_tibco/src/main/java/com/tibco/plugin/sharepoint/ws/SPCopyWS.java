package com.tibco.plugin.sharepoint.ws;

import com.tibco.plugin.sharepoint.ws.om.enums.SPFieldType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.plugin.sharepoint.ws.soap.CopyStub;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;

/**
 * Client for the SharePoint Copy web service. Each instance owns one CopyStub, built on the
 * configuration context prepared by the base class.
 */
public class SPCopyWS extends SPServiceBase {

	private CopyStub webserviceStub = null;

	public SPCopyWS(URL webServiceURL, ServiceConfig config)
			throws GeneralSecurityException, IOException {
		super(webServiceURL, config);

		// The stub needs the base class's configuration context, so it can only be created after
		// super() returns. prepareWebService then has to run before any call goes through the
		// stub.
		this.webserviceStub = new CopyStub(this.configurationContext);
		prepareWebService(this.webserviceStub);
	}

	/**
	 * upload a file to sharepoint document library
	 * 
	 * @param DestinationUrl
	 *            the destination document library url which the file is
	 *            uploaded to.
	 * @param fieldValpairs
	 *            the document fields values.
	 * @param Stream
	 *            file stream
	 * @param overwirte
	 *            whether an existing file is overwritten
	 * @return the copy result for the destination
	 * @throws RemoteException
	 */
	public CopyStub.CopyResult uploadFile(String DestinationUrl,
			Map<SPField, String> fieldValpairs, byte[] Stream, boolean overwirte)
			throws RemoteException {
		// Only one destination is sent, so the service returns one result per call and index 0 is
		// read below.
		String[] DestinationUrls = { DestinationUrl };
		List<CopyStub.FieldInformation> list = new ArrayList<CopyStub.FieldInformation>();
		// A null or empty map sends an empty field array rather than null, because copyIntoItems
		// iterates over Fields without a null check. Field order follows the map's key iteration
		// order.
		if (null != fieldValpairs && fieldValpairs.size() > 0) {
			for (SPField field : fieldValpairs.keySet()) {
				CopyStub.FieldInformation fieldInfo = new CopyStub.FieldInformation();
				fieldInfo.setInternalName(field.getName());
				fieldInfo.setDisplayName(field.getDisplayName());
				fieldInfo.setId(getFieldId(field));
				fieldInfo.setType(new FieldTypeEx(field.getType()));
				// The value is looked up per key, so a key mapped to null is sent with a null
				// value.
				fieldInfo.setValue(fieldValpairs.get(field));
				list.add(fieldInfo);
			}
		}

		CopyStub.FieldInformation[] fieldInfos = new CopyStub.FieldInformation[0];
		fieldInfos = list.toArray(fieldInfos);

		String sourceURL = DestinationUrl;
		// When overwriting, the source URL is set to a fixed string that differs from the
		// destination. Otherwise the source equals the destination.
		if (overwirte) {
			sourceURL = "http://void(0)";
		}

		CopyStub.CopyResult[] results = this.copyIntoItems(sourceURL,
				DestinationUrls, fieldInfos, Stream);
		// An empty result array from the service throws ArrayIndexOutOfBoundsException here.
		return results[0];
	}

	/**
	 * Same as the map overload, but the field array is passed through unchanged. A null fieldVals
	 * array throws in copyIntoItems.
	 */
	public CopyStub.CopyResult uploadFile(String DestinationUrl,
			CopyStub.FieldInformation[] fieldVals, byte[] Stream,
			boolean overwirte) throws RemoteException {

		String[] DestinationUrls = new String[1];
		DestinationUrls[0] = DestinationUrl;

		String sourceURL = DestinationUrl;
		if (overwirte) {
			sourceURL = "http://void(0)";
		}

		CopyStub.CopyResult[] results = this.copyIntoItems(sourceURL,
				DestinationUrls, fieldVals, Stream);
		return results[0];
	}

	/**
	 * 
	 * @param SourceUrl
	 *            The URL of the document to be copied
	 * @param DestinationUrls
	 * @param Fields
	 *            Document Library Field Values
	 * @param Stream
	 *            Byte Array
	 * @return the copy results
	 * @throws RemoteException
	 */
	public CopyStub.CopyResult[] copyIntoItems(String SourceUrl,
			String[] DestinationUrls, CopyStub.FieldInformation[] Fields,
			byte[] Stream) throws RemoteException {
		// Prepare Parameters for CopyIntoItems Method
		CopyStub.CopyIntoItems paras = new CopyStub.CopyIntoItems();

		// Create and prepared DestinationUrlCollection parameters
		CopyStub.DestinationUrlCollection urls = new CopyStub.DestinationUrlCollection();
		// A null DestinationUrls or Fields array throws NullPointerException in these loops.
		for (String url : DestinationUrls)
			urls.addString(url);
		paras.setDestinationUrls(urls);

		// Create and prepare FieldInformationCollection parameters
		CopyStub.FieldInformationCollection fileInfos = new CopyStub.FieldInformationCollection();
		for (CopyStub.FieldInformation fi : Fields)
			fileInfos.addFieldInformation(fi);
		paras.setFields(fileInfos);

		paras.setSourceUrl(SourceUrl);

		// Convert Stream to DataHandler Object
		DataHandler handler = new DataHandler(Stream,
				"application/octet-stream");
		paras.setStream(handler);

		// Call Remote Web Service with Parameters
		CopyStub.CopyIntoItemsResponse response = webserviceStub
				.copyIntoItems(paras);

		// Returns one CopyResult per destination URL, in the order the service reports them.
		CopyStub.CopyResult[] results = response.getResults().getCopyResult();

		return results;
	}

	private static CopyStub.Guid getFieldId(SPField field) {
		String id = field.getId();
		// A 38-character id is taken to be a 36-character GUID wrapped in one delimiter on each
		// side, and both ends are stripped. For example, "{" + 36 chars + "}" becomes the 36
		// chars. Any other length, including an unwrapped 36-character id, is replaced by the
		// fixed zero GUID below. A null id throws NullPointerException.
		if (id.length() == 38) {
			id = id.substring(1, 37);
		} else {
			id = "00000000-0000-0000-0000-000000000000";
		}
		CopyStub.Guid guid = new CopyStub.Guid();
		guid.setGuid(id);
		return guid;
	}

	// Field type built from the name of any SPFieldType value.
	private static class FieldTypeEx extends CopyStub.FieldType {

		private static final long serialVersionUID = -8119134685923314942L;

		protected FieldTypeEx(String value, boolean isRegisterValue) {
			super(value, isRegisterValue);
		}

		/**
		 * The enum constant's name() is sent as the field type, so SPFieldType constant names must
		 * match the type names the service accepts. The true flag registers the value with the
		 * FieldType base.
		 */
		public FieldTypeEx(SPFieldType type) {
			super(type.name(), true);
		}
	}
}
