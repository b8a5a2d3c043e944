package com.tibco.bw.sharedresource.bc.model.bcsr.util;

import com.tibco.bw.sharedresource.bc.model.bcsr.BCAEInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCCertificate;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperation;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperationInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchema;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchemaInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
import com.tibco.neo.svar.svarmodel.SubstitutableObject;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * 
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage
 * @generated
 */
public class BcsrAdapterFactory extends AdapterFactoryImpl {
    /**
     * The cached model package.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected static BcsrPackage modelPackage;

    /**
     * Creates an instance of the adapter factory.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public BcsrAdapterFactory() {
        if (modelPackage == null) {
            modelPackage = BcsrPackage.eINSTANCE;
        }
    }

    /**
     * Returns whether this factory is applicable for the type of the object.
     * <!-- begin-user-doc -->
     * This implementation returns <code>true</code> if the object is either the model's package or is an instance object of the model.
     * <!-- end-user-doc -->
     * @return whether this factory is applicable for the type of the object.
     * @generated
     */
    public boolean isFactoryForType(Object object) {
        if (object == modelPackage) {
            return true;
        }
        if (object instanceof EObject) {
            return ((EObject)object).eClass().getEPackage() == modelPackage;
        }
        return false;
    }

    /**
     * The switch that delegates to the <code>createXXX</code> methods.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected BcsrSwitch<Adapter> modelSwitch =
        new BcsrSwitch<Adapter>() {
            @Override
            public Adapter caseBCConnection(BCConnection object) {
                return createBCConnectionAdapter();
            }
            @Override
            public Adapter caseBCOperation(BCOperation object) {
                return createBCOperationAdapter();
            }
            @Override
            public Adapter caseBCCertificate(BCCertificate object) {
                return createBCCertificateAdapter();
            }
            @Override
            public Adapter caseBCSchema(BCSchema object) {
                return createBCSchemaAdapter();
            }
            @Override
            public Adapter caseBCSchemaInfo(BCSchemaInfo object) {
                return createBCSchemaInfoAdapter();
            }
            @Override
            public Adapter caseBCOperationInfo(BCOperationInfo object) {
                return createBCOperationInfoAdapter();
            }
            @Override
            public Adapter caseBCAEInfo(BCAEInfo object) {
                return createBCAEInfoAdapter();
            }
            @Override
            public Adapter caseSubstitutableObject(SubstitutableObject object) {
                return createSubstitutableObjectAdapter();
            }
            @Override
            public Adapter defaultCase(EObject object) {
                return createEObjectAdapter();
            }
        };

    /**
     * Creates an adapter for the <code>target</code>.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param target the object to adapt.
     * @return the adapter for the <code>target</code>.
     * @generated
     */
    public Adapter createAdapter(Notifier target) {
        return modelSwitch.doSwitch((EObject)target);
    }


    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection <em>BC Connection</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection
     * @generated
     */
    public Adapter createBCConnectionAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bw.sharedresource.bc.model.bcsr.BCOperation <em>BC Operation</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCOperation
     * @generated
     */
    public Adapter createBCOperationAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bw.sharedresource.bc.model.bcsr.BCCertificate <em>BC Certificate</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCCertificate
     * @generated
     */
    public Adapter createBCCertificateAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bw.sharedresource.bc.model.bcsr.BCSchema <em>BC Schema</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCSchema
     * @generated
     */
    public Adapter createBCSchemaAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bw.sharedresource.bc.model.bcsr.BCSchemaInfo <em>BC Schema Info</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCSchemaInfo
     * @generated
     */
    public Adapter createBCSchemaInfoAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bw.sharedresource.bc.model.bcsr.BCOperationInfo <em>BC Operation Info</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCOperationInfo
     * @generated
     */
    public Adapter createBCOperationInfoAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bw.sharedresource.bc.model.bcsr.BCAEInfo <em>BCAE Info</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bw.sharedresource.bc.model.bcsr.BCAEInfo
     * @generated
     */
    public Adapter createBCAEInfoAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.neo.svar.svarmodel.SubstitutableObject <em>Substitutable Object</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.neo.svar.svarmodel.SubstitutableObject
     * @generated
     */
    public Adapter createSubstitutableObjectAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for the default case.
     * <!-- begin-user-doc -->
     * This default implementation returns null.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @generated
     */
    public Adapter createEObjectAdapter() {
        return null;
    }

}
