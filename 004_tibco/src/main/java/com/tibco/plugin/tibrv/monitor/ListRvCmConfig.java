/*
 * Hawk AMI info method getRvCmConfig, which reports the configuration of every certified
 * transport. onInvoke gets RvCmConfigInfo entries from RvCmUtils and turns each one into a row of
 * six parameters, indexed by CM Name. A null or empty list gives a single blank row. Any failure
 * becomes AmiException 5003.
 */
package com.tibco.plugin.tibrv.monitor;

import COM.TIBCO.hawk.ami.AmiConstants;
import COM.TIBCO.hawk.ami.AmiException;
import COM.TIBCO.hawk.ami.AmiMethod;
import COM.TIBCO.hawk.ami.AmiParameter;
import COM.TIBCO.hawk.ami.AmiParameterList;

import java.util.Vector;

public class ListRvCmConfig extends AmiMethod {

	public ListRvCmConfig() {
		super("getRvCmConfig", "Get information about all the TibrvCm transports", AmiConstants.METHOD_TYPE_INFO);
	}

	public AmiParameterList getArguments() {
		return null;
	}

	/**
	 * Declares the return shape with one blank row so that the column names and types are known;
	 * the timeout column is a long.
	 */
	public AmiParameterList getReturns() {

		AmiParameterList returns = new AmiParameterList();
		addRow(returns, "", "", "", "", "", 0);
		return returns;
	}

	public String[] getIndexName() {
		return new String[] { "CM Name" };
	}


	public AmiParameterList onInvoke(AmiParameterList params) throws AmiException {


		try {

			// A null result and an empty result are both shown as one blank row, not as no rows.
			Vector result = RvCmUtils.listRvCmConfig();
			if (result == null || result.size() == 0) {
				return emptyResult();
			}

			return buildResult(result);

		} catch (Exception e) {
			throw new AmiException(5003,
					e.getLocalizedMessage());
		}

	}

	private AmiParameterList emptyResult() {
		AmiParameterList returns = new AmiParameterList();
		addRow(returns, "", "", "", "", "", 0);
		return returns;
	}

	private AmiParameterList buildResult(Vector listTransportsResults)
			throws Exception {
		AmiParameterList returns = new AmiParameterList();


		for (int j = 0; j < listTransportsResults.size(); j++) {
			RvCmConfigInfo cmConfig = (RvCmConfigInfo) listTransportsResults
					.elementAt(j);

			// The timeout is a double and the long cast truncates it to whole seconds, so 7.9
			// becomes 7.
			addRow(returns, cmConfig.getCertifiedName(), cmConfig.getService(),
					cmConfig.getDaemon(), cmConfig.getNetwork(), cmConfig
							.getLedgerFile(), (long) cmConfig.getCmTimeout());

		}

		return returns;
	}

	/**
	 * Each call appends six parameters in a fixed order. Rows exist only through this order, so
	 * every row must use the same sequence.
	 */
	private void addRow(AmiParameterList returns, String cmName,
			String service, String daemon, String network, String ledgerFile,
			long timeout) {

		returns.add(new AmiParameter("CM Name",
				"name used for Cerfified Delivery", cmName));


		returns.add(new AmiParameter("Service",
				"service parameter for the Tibrv daemon", service));

		returns.add(new AmiParameter("Daemon",
				"daemon parameter for the Tibrv daemon", daemon));

		returns.add(new AmiParameter("Network",
				"network parameter for the Tibrv daemon", network));


		returns.add(new AmiParameter("Ledger File",
				"ledger file name for certified delivery", ledgerFile));

		returns.add(new AmiParameter("CM Timeout (sec)",
				"timeout value for certified delivery", timeout));
	}

}
