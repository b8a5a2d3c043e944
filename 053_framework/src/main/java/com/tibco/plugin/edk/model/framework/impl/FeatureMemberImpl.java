/*
 * Gives typed access to a feature member's id, version, download size, install size and unpack
 * flag, forwarding each accessor to reflective eGet or eSet with its feature from the package
 * literals.
 */
package com.tibco.plugin.edk.model.framework.impl;

import com.tibco.plugin.edk.model.framework.FeatureMember;
import com.tibco.plugin.edk.model.framework.FrameworkPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An implementation of the model object '<em><b>FeatureMember</b></em>': its features are kept
 * reflectively (no static features), by the package's metadata.
 */
public class FeatureMemberImpl extends EObjectImpl implements FeatureMember {
	protected FeatureMemberImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return FrameworkPackage.Literals.FEATURE_MEMBER;
	}

	@Override
	protected int eStaticFeatureCount() {
		return 0;
	}

	public int getDownloadSize() {
		// Numeric values are stored boxed. The getter casts the reflective result to Integer and
		// unboxes it, so it depends on that value being a non-null Integer, while the setter boxes
		// with Integer.valueOf.
		return ((Integer) eGet(FrameworkPackage.Literals.FEATURE_MEMBER__DOWNLOAD_SIZE, true)).intValue();
	}

	public void setDownloadSize(int value) {
		eSet(FrameworkPackage.Literals.FEATURE_MEMBER__DOWNLOAD_SIZE, Integer.valueOf(value));
	}

	public String getId() {
		return (String) eGet(FrameworkPackage.Literals.FEATURE_MEMBER__ID, true);
	}

	public void setId(String value) {
		eSet(FrameworkPackage.Literals.FEATURE_MEMBER__ID, value);
	}

	public int getInstallSize() {
		return ((Integer) eGet(FrameworkPackage.Literals.FEATURE_MEMBER__INSTALL_SIZE, true)).intValue();
	}

	public void setInstallSize(int value) {
		eSet(FrameworkPackage.Literals.FEATURE_MEMBER__INSTALL_SIZE, Integer.valueOf(value));
	}

	public boolean isUnpack() {
		// The flag is boxed the same way: it is read back as a Boolean and unboxed, and written
		// with Boolean.valueOf.
		return ((Boolean) eGet(FrameworkPackage.Literals.FEATURE_MEMBER__UNPACK, true)).booleanValue();
	}

	public void setUnpack(boolean value) {
		eSet(FrameworkPackage.Literals.FEATURE_MEMBER__UNPACK, Boolean.valueOf(value));
	}

	public String getVersion() {
		return (String) eGet(FrameworkPackage.Literals.FEATURE_MEMBER__VERSION, true);
	}

	public void setVersion(String value) {
		eSet(FrameworkPackage.Literals.FEATURE_MEMBER__VERSION, value);
	}
}
