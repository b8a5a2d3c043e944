package com.tibco.plugin.sharepoint.activities;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.ConnectionUtils;
import com.tibco.plugin.sharepoint.exceptions.SharePointPluginException;
import com.tibco.plugin.sharepoint.ws.client.SPConnection;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

import java.io.File;
import java.net.URI;

/**
 * The common base of the SharePoint activities: the input and output classes the subclasses
 * build, the connection their configuration names, the site metadata the "Get Metadata" tool
 * saved in the project.
 */
public abstract class AbstractSPActivity extends Activity {

	private static final long serialVersionUID = 1L;

	/**
	 * These fields are transient, so they are not serialized with the activity and are null
	 * afterwards until a subclass sets them again.
	 */
	protected transient SmElement inputClass;
	protected transient SmElement outputClass;
	protected transient ActivityContext activityContext;

	/** The time an activity's call may take, from its configuration. */
	protected abstract long getSeparatedThreadTimeoutInMilliSec();

	@Override
	public void init(ActivityContext context) throws ActivityException {
		super.init(context);
		this.activityContext = context;
	}

	@Override
	public SmElement getInputClass() {
		return inputClass;
	}

	@Override
	public SmElement getOutputClass() {
		return outputClass;
	}

	/**
	 * The connection of the shared resource the configuration names, on the sub-web the second
	 * configuration field names (none: the site itself).
	 */
	protected SPConnection getSPConnection(ExpandedName sharedResourceField, ExpandedName subWebField)
			throws ActivityException {
		// An unset or empty shared-resource path fails before any lookup.
		String referencePath = XiChild.getString(configParms, sharedResourceField);
		if (isNullOrEmptyString(referencePath)) {
			throw new SharePointPluginException("BW-SharePoint-140004", "SharePoint Connection is not configured");
		}
		SPConnection connection;
		try {
			connection = ConnectionUtils.getSPConnectionFromRepository(referencePath, repoAgent);
		} catch (Exception e) {
			// Any lookup failure is reported under the same code as an unset connection.
			throw new SharePointPluginException(e, "BW-SharePoint-140004", e.toString());
		}
		// With no sub-web field the connection stays on the site's own URL. With one, the value
		// may be null when the field is absent.
		if (subWebField != null) {
			connection.setURL(connection.getURL(), XiChild.getString(configParms, subWebField));
		}
		// The timeout is applied to every connection returned, after its URL is set.
		connection.setTimeoutInMilliSeconds(getSeparatedThreadTimeoutInMilliSec());
		return connection;
	}

	protected SharePointMetaDataRepo getMetaDataRepo(RepoAgent agent) {
		return metaDataRepo(agent);
	}

	/** The metadata the "Get Metadata" tool saved in the project folder (read by file path). */
	static SharePointMetaDataRepo metaDataRepo(RepoAgent agent) {
		// The repository URI must be a file: URI, or URI.create or the File constructor throws
		// IllegalArgumentException.
		final File project = new File(URI.create(agent.getRepoURI()));
		// Every resource path resolves to an absolute folder under the project, ending in a
		// separator, so the metadata is read straight from the saved files.
		RepoAgent files = new RepoAgent(project) {
			@Override
			public String getRepoURI(String resourcePath) {
				return new File(project, resourcePath).getAbsolutePath() + File.separator;
			}
		};
		// A new cache is built on every call. The panel keeps its own copy so it reads the files
		// only once.
		return new SharePointMetaDataRepoCache(files);
	}

	protected boolean isNullOrEmptyString(String string) {
		return string == null || string.length() == 0;
	}
}
