/*
 * Routes an EObject to a type-specific case method and returns that method's result, with fallback
 * through supertypes. The public doSwitch takes the object's EClass. If that class belongs to this
 * package, the switch runs on its classifier ID. Otherwise it climbs to the class's first
 * supertype and repeats, and a class with no supertypes goes to defaultCase. Within a package
 * class, a null from the specific case falls back to caseHadoopAbstractObject for four of the
 * types, then to defaultCase. Every case method returns null here, so subclasses override only
 * what they handle.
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

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class HadoopSwitch<T> {

    /**
     * This field is static and shared by all switches. The constructor fills it once from
     * HadoopPackage.eINSTANCE.
     */
    protected static HadoopPackage modelPackage;

    public HadoopSwitch() {
        if (modelPackage == null) {
            modelPackage = HadoopPackage.eINSTANCE;
        }
    }

    public T doSwitch(final EObject theEObject) {
        return doSwitch(theEObject.eClass(), theEObject);
    }

    /**
     * Package membership is tested by identity against the class's container. Only the first
     * supertype is followed, so other supertypes of a class with several are never tried. For
     * example, a class from another package whose first supertype is Hive reaches Hive and then
     * runs the HIVE case.
     */
    protected T doSwitch(final EClass theEClass, final EObject theEObject) {
        if (theEClass.eContainer() == modelPackage) {
            return doSwitch(theEClass.getClassifierID(), theEObject);
        } else {
            final List<EClass> eSuperTypes = theEClass.getESuperTypes();
            return eSuperTypes.isEmpty() ? defaultCase(theEObject) : doSwitch(eSuperTypes.get(0), theEObject);
        }
    }

    /**
     * The ID is only meaningful as a HadoopPackage classifier ID, because any other number lands
     * in the default branch.
     */
    protected T doSwitch(final int classifierID, final EObject theEObject) {
        switch ( classifierID ) {
            // The first non-null result wins. For a Hive, caseHive is tried first, then
            // caseHadoopAbstractObject, then defaultCase, and a null from all three returns null.
            case HadoopPackage.HIVE:
            {
                final Hive hive = (Hive) theEObject;
                T result = caseHive(hive);
                if (result == null) {
                    result = caseHadoopAbstractObject(hive);
                }
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            case HadoopPackage.PIG:
            {
                final Pig pig = (Pig) theEObject;
                T result = casePig(pig);
                if (result == null) {
                    result = caseHadoopAbstractObject(pig);
                }
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            case HadoopPackage.MAP_REDUCE:
            {
                final MapReduce mapReduce = (MapReduce) theEObject;
                T result = caseMapReduce(mapReduce);
                if (result == null) {
                    result = caseHadoopAbstractObject(mapReduce);
                }
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            case HadoopPackage.WAIT_FOR_JOB_COMPLETION:
            {
                final WaitForJobCompletion waitForJobCompletion = (WaitForJobCompletion) theEObject;
                T result = caseWaitForJobCompletion(waitForJobCompletion);
                if (result == null) {
                    result = caseHadoopAbstractObject(waitForJobCompletion);
                }
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            // No more general model class is checked here, so only defaultCase follows.
            case HadoopPackage.HADOOP_ABSTRACT_OBJECT:
            {
                final HadoopAbstractObject hadoopAbstractObject = (HadoopAbstractObject) theEObject;
                T result = caseHadoopAbstractObject(hadoopAbstractObject);
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            // This type and KeyProperty go straight from their own case to defaultCase, with no
            // abstract-object step.
            case HadoopPackage.KEY_VALUE_PROPERTY:
            {
                final KeyValueProperty keyValueProperty = (KeyValueProperty) theEObject;
                T result = caseKeyValueProperty(keyValueProperty);
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            case HadoopPackage.KEY_PROPERTY:
            {
                final KeyProperty keyProperty = (KeyProperty) theEObject;
                T result = caseKeyProperty(keyProperty);
                if (result == null) {
                    result = defaultCase(theEObject);
                }
                return result;
            }
            // Covers IDs not listed above.
            default:
                return defaultCase(theEObject);
        }
    }

    /**
     * A non-null return ends dispatch, while null passes the object on to the next, more general
     * case.
     */
    public T caseHive(final Hive object) {
        return null;
    }

    public T casePig(final Pig object) {
        return null;
    }

    public T caseMapReduce(final MapReduce object) {
        return null;
    }

    public T caseWaitForJobCompletion(final WaitForJobCompletion object) {
        return null;
    }

    public T caseHadoopAbstractObject(final HadoopAbstractObject object) {
        return null;
    }

    public T caseKeyValueProperty(final KeyValueProperty object) {
        return null;
    }

    public T caseKeyProperty(final KeyProperty object) {
        return null;
    }

    /**
     * This returns null here, so doSwitch as a whole can return null when no case is overridden.
     */
    public T defaultCase(final EObject object) {
        return null;
    }

}
