package com.tibco.bw.palette.hadoop.model.hadoop.impl;

import com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopFactory;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.Hive;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyValueProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.MapReduce;
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;
import com.tibco.bw.palette.hadoop.model.hadoop.WaitForJobCompletion;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Factory</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class HadoopFactoryImpl extends EFactoryImpl implements HadoopFactory {
	/**
	 * Creates the default factory implementation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static HadoopFactory init() {
		try {
			HadoopFactory theHadoopFactory = (HadoopFactory)EPackage.Registry.INSTANCE.getEFactory(HadoopPackage.eNS_URI);
			if (theHadoopFactory != null) {
				return theHadoopFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new HadoopFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public HadoopFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
			case HadoopPackage.HIVE: return createHive();
			case HadoopPackage.PIG: return createPig();
			case HadoopPackage.MAP_REDUCE: return createMapReduce();
			case HadoopPackage.WAIT_FOR_JOB_COMPLETION: return createWaitForJobCompletion();
			case HadoopPackage.HADOOP_ABSTRACT_OBJECT: return createHadoopAbstractObject();
			case HadoopPackage.KEY_VALUE_PROPERTY: return createKeyValueProperty();
			case HadoopPackage.KEY_PROPERTY: return createKeyProperty();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public Hive createHive() {
		HiveImpl hive = new HiveImpl();
		return hive;
	}

	@Override
	public Pig createPig() {
		PigImpl pig = new PigImpl();
		return pig;
	}

	@Override
	public MapReduce createMapReduce() {
		MapReduceImpl mapReduce = new MapReduceImpl();
		return mapReduce;
	}

	@Override
	public WaitForJobCompletion createWaitForJobCompletion() {
		WaitForJobCompletionImpl waitForJobCompletion = new WaitForJobCompletionImpl();
		return waitForJobCompletion;
	}

	@Override
	public HadoopAbstractObject createHadoopAbstractObject() {
		HadoopAbstractObjectImpl hadoopAbstractObject = new HadoopAbstractObjectImpl();
		return hadoopAbstractObject;
	}

	@Override
	public KeyValueProperty createKeyValueProperty() {
		KeyValuePropertyImpl keyValueProperty = new KeyValuePropertyImpl();
		return keyValueProperty;
	}

	@Override
	public KeyProperty createKeyProperty() {
		KeyPropertyImpl keyProperty = new KeyPropertyImpl();
		return keyProperty;
	}

	@Override
	public HadoopPackage getHadoopPackage() {
		return (HadoopPackage)getEPackage();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @deprecated
	 * @generated
	 */
	@Deprecated
	public static HadoopPackage getPackage() {
		return HadoopPackage.eINSTANCE;
	}

} //HadoopFactoryImpl
