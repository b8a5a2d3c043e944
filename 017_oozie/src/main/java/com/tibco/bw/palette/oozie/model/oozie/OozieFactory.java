/*
 * Creates SubmitJob, GetJobInfo and KeyValueProperty objects; eINSTANCE holds whatever
 * OozieFactoryImpl.init returns, which is a registered factory when one exists.
 */
package com.tibco.bw.palette.oozie.model.oozie;

import com.tibco.bw.palette.oozie.model.oozie.impl.OozieFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface OozieFactory extends EFactory {
	OozieFactory eINSTANCE = OozieFactoryImpl
			.init();

	SubmitJob createSubmitJob();

	GetJobInfo createGetJobInfo();

	KeyValueProperty createKeyValueProperty();

	OoziePackage getOoziePackage();
}
