package com.tibco.plugin.tibrv.monitor;

/**
 * One CM transport's configuration as shown by ListRvCmConfig. cmTimeout is in seconds and kept as
 * a double.
 */
public class RvCmConfigInfo {
	String certifiedName;

	String service;

	String daemon;

	String network;

	String ledgerFile;

	double cmTimeout;

	/**
	 * Short form for transports without daemon details. Service, daemon and network become empty
	 * strings rather than null.
	 */
	public RvCmConfigInfo(String certifiedName, String ledgerFile,
			double cmTimeout) {
		this(certifiedName, "", "", "", ledgerFile, cmTimeout);
	}

	public RvCmConfigInfo(String certifiedName, String service, String daemon,
			String network, String ledgerFile, double cmTimeout) {

		this.certifiedName = certifiedName;
		this.service = service;
		this.daemon = daemon;
		this.network = network;
		this.ledgerFile = ledgerFile;
		this.cmTimeout = cmTimeout;
	}

	/**
	 * @return Returns the certifiedName.
	 */
	public String getCertifiedName() {
		return certifiedName;
	}

	/**
	 * @param certifiedName
	 *            The certifiedName to set.
	 */
	public void setCertifiedName(String certifiedName) {
		this.certifiedName = certifiedName;
	}

	/**
	 * @return Returns the service.
	 */
	public String getService() {
		return service;
	}

	/**
	 * @param service
	 *            The service to set.
	 */
	public void setService(String service) {
		this.service = service;
	}

	/**
	 * @return Returns the daemon.
	 */
	public String getDaemon() {
		return daemon;
	}

	/**
	 * @param daemon
	 *            The daemon to set.
	 */
	public void setDaemon(String daemon) {
		this.daemon = daemon;
	}

	/**
	 * @return Returns the network.
	 */
	public String getNetwork() {
		return network;
	}

	/**
	 * @param network
	 *            The network to set.
	 */
	public void setNetwork(String network) {
		this.network = network;
	}

	/**
	 * @return Returns the ledgerFile.
	 */
	public String getLedgerFile() {
		return ledgerFile;
	}

	/**
	 * @param ledgerFile
	 *            The ledgerFile to set.
	 */
	public void setLedgerFile(String ledgerFile) {
		this.ledgerFile = ledgerFile;
	}

	/**
	 * @return Returns the cmTimeout.
	 */
	public double getCmTimeout() {
		return cmTimeout;
	}

	/**
	 * @param cmTimeout
	 *            The cmTimeout to set.
	 */
	public void setCmTimeout(double cmTimeout) {
		this.cmTimeout = cmTimeout;
	}

}
