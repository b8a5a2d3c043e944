package com.tibco.plugin.mongodb.outbound;

import com.mongodb.WriteConcern;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.mongodb.Constants;
import com.tibco.plugin.mongodb.common.CollectionAwareMongoDBActivity;
import com.tibco.plugin.mongodb.util.PluginUtils;
import com.tibco.plugin.mongodb.util.StringUtils;
import com.tibco.xml.datamodel.XiNode;

/**
 * BaseMongoDBOutboundActivity base class for outbound activities.
 *
 */
public abstract class BaseMongoDBOutboundActivity extends CollectionAwareMongoDBActivity {
	/**
	 * Null means no activity-level write concern, so getWriteConcern falls back to the default the
	 * caller passes in.
	 */
	protected WriteConcern writeConcern = null;
	protected String writeConcernString = "";
	protected boolean isContinueOnError;

	@Override
	public void setConfigParms(XiNode configParams, RepoAgent agent) throws ActivityException {
		super.setConfigParms(configParams, agent);

		// If the base configuration failed, stop before reading this class's fields; they keep
		// their initial values.
		if (configError != null) {
			setInputOutputClassError();
			return;
		}

		writeConcernString = PluginUtils.getConfigFieldValue(configParams,
				BaseMongoDBOutboundActivityUI.FLD_WRITE_CONCERN_EXP_NAME);
		// An empty setting leaves writeConcern null, so the database or collection default
		// applies.
		if (!StringUtils.isEmpty(writeConcernString)) {
			writeConcern = WriteConcernWrapper.getValueFromString(writeConcernString);
		} else {
			writeConcern = null;
		}
		
		// Boolean.valueOf yields false for a missing value or any text other than "true" in any
		// case.
		isContinueOnError = Boolean.valueOf(PluginUtils.getConfigFieldValue(configParams, Constants.ELEM_CONTINUE_ON_ERROR_EXP_NAME));
	}
	
	/**
	 * Get the write concern for this operation. If the write concern is not set 
	 * at activity level then use the one which is associated with the database 
	 * or collection. 
	 * 
	 * @param defaultWriteConcern - default write concern
	 * @return the write concern for this operation
	 */
	protected WriteConcern getWriteConcern(WriteConcern defaultWriteConcern) {
		return (writeConcern != null) ? writeConcern : defaultWriteConcern;
	}
}
