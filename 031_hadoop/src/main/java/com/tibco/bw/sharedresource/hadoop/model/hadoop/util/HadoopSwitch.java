package com.tibco.bw.sharedresource.hadoop.model.hadoop.util;

import com.tibco.bw.sharedresource.hadoop.model.hadoop.Database;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.DatabasePropertiesRow;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.NameValuePair;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.Table;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableColumnRow;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TablePropertiesRow;
import com.tibco.neo.svar.svarmodel.SubstitutableObject;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Dispatches on the EClass of an object. For a model class it calls that class's case method, then
 * caseSubstitutableObject, then defaultCase, and stops at the first non-null result. Because null
 * means "not handled", null cannot serve as a real result value.
 */
public class HadoopSwitch<T> {
	/**
	 * The cached model package
	 * 
	 */
	protected static HadoopPackage modelPackage;

	/**
	 * Creates an instance of the switch.
	 * 
	 */
	public HadoopSwitch() {
		// Static and shared by all switch instances. It is assigned only on the first
		// construction.
		if (modelPackage == null) {
			modelPackage = HadoopPackage.eINSTANCE;
		}
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns
	 * a non null result; it yields that result.
	 * 
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * 
	 */
	public T doSwitch(EObject theEObject) {
		// A null argument throws NullPointerException at eClass().
		return doSwitch(theEObject.eClass(), theEObject);
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns
	 * a non null result; it yields that result.
	 * 
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * 
	 */
	protected T doSwitch(EClass theEClass, EObject theEObject) {
		// Only EClasses contained directly in this package use the ID switch. Other classes climb
		// through their first supertype only, so any further supertypes are never consulted. A
		// class with no supertypes goes to defaultCase.
		if (theEClass.eContainer() == modelPackage) {
			return doSwitch(theEClass.getClassifierID(), theEObject);
		} else {
			List<EClass> eSuperTypes = theEClass.getESuperTypes();
			return eSuperTypes.isEmpty() ? defaultCase(theEObject)
					: doSwitch(eSuperTypes.get(0), theEObject);
		}
	}

	/**
	 * Calls <code>caseXXX</code> for each class of the model until one returns
	 * a non null result; it yields that result.
	 * 
	 * @return the first non-null result returned by a <code>caseXXX</code> call.
	 * 
	 */
	protected T doSwitch(int classifierID, EObject theEObject) {
		// IDs 0 to 9 must match the classifier IDs in HadoopPackage. If they drift apart, the
		// casts below throw ClassCastException or call the wrong case.
		switch (classifierID) {
		case 0: {
			HCatalogConnection hCatalogConnection = (HCatalogConnection) theEObject;
			T result = caseHCatalogConnection(hCatalogConnection);
			// Passing the model object straight to caseSubstitutableObject compiles only because
			// each of these ten types is a SubstitutableObject. This makes SubstitutableObject the
			// shared second step for all of them.
			if (result == null)
				result = caseSubstitutableObject(hCatalogConnection);
			// defaultCase runs last, and its result is returned as is, even when it is null.
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 1: {
			TableConfiguration tableConfiguration = (TableConfiguration) theEObject;
			T result = caseTableConfiguration(tableConfiguration);
			if (result == null)
				result = caseSubstitutableObject(tableConfiguration);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 2: {
			Database database = (Database) theEObject;
			T result = caseDatabase(database);
			if (result == null)
				result = caseSubstitutableObject(database);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 3: {
			NameValuePair nameValuePair = (NameValuePair) theEObject;
			T result = caseNameValuePair(nameValuePair);
			if (result == null)
				result = caseSubstitutableObject(nameValuePair);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 4: {
			TableAdvanced tableAdvanced = (TableAdvanced) theEObject;
			T result = caseTableAdvanced(tableAdvanced);
			if (result == null)
				result = caseSubstitutableObject(tableAdvanced);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 5: {
			Table table = (Table) theEObject;
			T result = caseTable(table);
			if (result == null)
				result = caseSubstitutableObject(table);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 6: {
			TableColumnRow tableColumnRow = (TableColumnRow) theEObject;
			T result = caseTableColumnRow(tableColumnRow);
			if (result == null)
				result = caseSubstitutableObject(tableColumnRow);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 7: {
			PartitionColumnRow partitionColumnRow = (PartitionColumnRow) theEObject;
			T result = casePartitionColumnRow(partitionColumnRow);
			if (result == null)
				result = caseSubstitutableObject(partitionColumnRow);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 8: {
			TablePropertiesRow tablePropertiesRow = (TablePropertiesRow) theEObject;
			T result = caseTablePropertiesRow(tablePropertiesRow);
			if (result == null)
				result = caseSubstitutableObject(tablePropertiesRow);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		case 9: {
			DatabasePropertiesRow databasePropertiesRow = (DatabasePropertiesRow) theEObject;
			T result = caseDatabasePropertiesRow(databasePropertiesRow);
			if (result == null)
				result = caseSubstitutableObject(databasePropertiesRow);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		// IDs outside 0 to 9 skip the SubstitutableObject step and go straight to defaultCase.
		default:
			return defaultCase(theEObject);
		}
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>HCatalog Connection</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>HCatalog Connection</em>'.
	 */
	public T caseHCatalogConnection(HCatalogConnection object) {
		// Returning non-null here ends the dispatch, so caseSubstitutableObject and defaultCase
		// are not called for this object.
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Table Configuration</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Table Configuration</em>'.
	 */
	public T caseTableConfiguration(TableConfiguration object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Database</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Database</em>'.
	 */
	public T caseDatabase(Database object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Name Value Pair</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Name Value Pair</em>'.
	 */
	public T caseNameValuePair(NameValuePair object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Table Advanced</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Table Advanced</em>'.
	 */
	public T caseTableAdvanced(TableAdvanced object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Table</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Table</em>'.
	 */
	public T caseTable(Table object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Table Column Row</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Table Column Row</em>'.
	 */
	public T caseTableColumnRow(TableColumnRow object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Partition Column Row</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Partition Column Row</em>'.
	 */
	public T casePartitionColumnRow(PartitionColumnRow object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Table Properties Row</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Table Properties Row</em>'.
	 */
	public T caseTablePropertiesRow(TablePropertiesRow object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Database Properties Row</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Database Properties Row</em>'.
	 */
	public T caseDatabasePropertiesRow(DatabasePropertiesRow object) {
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>Substitutable Object</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>Substitutable Object</em>'.
	 */
	public T caseSubstitutableObject(SubstitutableObject object) {
		// Shared fallback for all ten model classes. A non-null result here hides defaultCase for
		// them.
		return null;
	}

	/**
	 * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
	 * This implementation returns null;
	 * returning a non-null result will terminate the switch.
	 * @param object the target of the switch.
	 * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
	 */
	public T defaultCase(EObject object) {
		// Final step of every dispatch path. Its return value is passed back unchanged.
		return null;
	}

}
