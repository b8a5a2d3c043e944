/*
 * Builds EMF adapters for objects of the Hadoop model package by dispatching on their class
 * through a HadoopSwitch. isFactoryForType accepts the package object itself or any EObject whose
 * class belongs to that package. createAdapter runs the switch, and each case calls the matching
 * create method. Every create method here returns null, so a subclass overrides only those it
 * needs. A null from a specific case lets the switch fall through to the more general case, and
 * from there to createEObjectAdapter.
 */
package com.tibco.bw.palette.hadoop.model.hadoop.util;

import com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.Hive;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyValueProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.MapReduce;
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;
import com.tibco.bw.palette.hadoop.model.hadoop.WaitForJobCompletion;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

public class HadoopAdapterFactory extends AdapterFactoryImpl {

    /**
     * This field is static, so all factory instances share one package reference, taken from
     * HadoopPackage.eINSTANCE.
     */
    protected static HadoopPackage       modelPackage;

    /**
     * The null check means that only the first construction assigns the field, and later instances
     * reuse the same reference.
     */
    public HadoopAdapterFactory() {
        if (modelPackage == null) {
            modelPackage = HadoopPackage.eINSTANCE;
        }
    }

    /**
     * Both checks compare packages by identity. For example, a Hive object's class belongs to the
     * Hadoop package and yields true. A String, or an EObject from another package, yields false.
     */
    @Override
    public boolean isFactoryForType(final Object object) {
        if (object == modelPackage) {
            return true;
        }
        if (object instanceof EObject) {
            if (((EObject) object).eClass().getEPackage() == modelPackage) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Because the create methods return null by default, a Hive first tries createHiveAdapter,
     * then createHadoopAbstractObjectAdapter, then createEObjectAdapter. So overriding only
     * createHadoopAbstractObjectAdapter gives Hive, Pig, MapReduce and WaitForJobCompletion
     * objects that same adapter.
     */
    protected HadoopSwitch<Adapter> modelSwitch = new HadoopSwitch<Adapter>() {

                                                    @Override
                                                    public Adapter caseHive(final Hive object) {
                                                        return createHiveAdapter();
                                                    }

                                                    @Override
                                                    public Adapter casePig(final Pig object) {
                                                        return createPigAdapter();
                                                    }

                                                    @Override
                                                    public Adapter caseMapReduce(final MapReduce object) {
                                                        return createMapReduceAdapter();
                                                    }

                                                    @Override
                                                    public Adapter caseWaitForJobCompletion(final WaitForJobCompletion object) {
                                                        return createWaitForJobCompletionAdapter();
                                                    }

                                                    @Override
                                                    public Adapter caseHadoopAbstractObject(final HadoopAbstractObject object) {
                                                        return createHadoopAbstractObjectAdapter();
                                                    }

                                                    @Override
                                                    public Adapter caseKeyValueProperty(final KeyValueProperty object) {
                                                        return createKeyValuePropertyAdapter();
                                                    }

                                                    @Override
                                                    public Adapter caseKeyProperty(final KeyProperty object) {
                                                        return createKeyPropertyAdapter();
                                                    }

                                                    @Override
                                                    public Adapter defaultCase(final EObject object) {
                                                        return createEObjectAdapter();
                                                    }
                                                };

    /**
     * The target is cast to EObject, so a Notifier that is not an EObject throws
     * ClassCastException. The result is null unless some reached create method is overridden.
     */
    @Override
    public Adapter createAdapter(final Notifier target) {
        return modelSwitch.doSwitch((EObject) target);
    }

    /**
     * A null return means there is no Hive-specific adapter, and the switch moves on to the
     * abstract-object case.
     */
    public Adapter createHiveAdapter() {
        return null;
    }

    public Adapter createPigAdapter() {
        return null;
    }

    public Adapter createMapReduceAdapter() {
        return null;
    }

    public Adapter createWaitForJobCompletionAdapter() {
        return null;
    }

    /**
     * The switch reaches this shared fallback for Hive, Pig, MapReduce, WaitForJobCompletion and
     * HadoopAbstractObject objects, but not for the two property types.
     */
    public Adapter createHadoopAbstractObjectAdapter() {
        return null;
    }

    public Adapter createKeyValuePropertyAdapter() {
        return null;
    }

    public Adapter createKeyPropertyAdapter() {
        return null;
    }

    /**
     * This is the last resort. It is also reached for objects outside the package whose supertype
     * chain finds no class of this package.
     */
    public Adapter createEObjectAdapter() {
        return null;
    }

}
