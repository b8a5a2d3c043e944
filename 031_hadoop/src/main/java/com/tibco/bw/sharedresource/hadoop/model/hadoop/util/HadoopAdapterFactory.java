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

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * Adapter factory for the hadoop model. Every createXXX method here returns null, so createAdapter
 * yields null for any target until a subclass overrides the create methods it needs.
 */
public class HadoopAdapterFactory extends AdapterFactoryImpl {
	/**
	 * The cached model package.
	 * 
	 */
	protected static HadoopPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory.
	 * 
	 */
	public HadoopAdapterFactory() {
		// The field is static and shared by all factories. It is filled only on the first
		// construction, and every later instance reuses the same package reference.
		if (modelPackage == null) {
			modelPackage = HadoopPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * 
	 * This implementation returns <code>true</code> if the object is either
	 * the model's package or is an instance object of the model.
	 * 
	 * @return whether this factory is applicable for the type of the object.
	 * 
	 */
	@Override
	public boolean isFactoryForType(Object object) {
		// An identity match on the package object itself also counts as a supported type.
		if (object == modelPackage) {
			return true;
		}
		// An EObject qualifies only when its EClass sits directly in this package. Instances of
		// classes from other packages return false here, even though HadoopSwitch could still
		// reach a model case through their supertypes.
		if (object instanceof EObject) {
			if (((EObject) object).eClass().getEPackage() == modelPackage) {
				return true;
			} else {
				return false;
			}
		}
		// Anything else, including null and non-EObject values, is never supported.
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods.
	 * 
	 */
	protected HadoopSwitch<Adapter> modelSwitch = new HadoopSwitch<Adapter>() {
		/**
		 * This implementation returns the adapter returned by
		 * {@link #createHCatalogConnectionAdapter() createHCatalogConnectionAdapter}
		 */
		@Override
		public Adapter caseHCatalogConnection(HCatalogConnection object) {
			// Each case forwards to its create method. A null result lets HadoopSwitch fall
			// through to caseSubstitutableObject and then defaultCase, so an override here takes
			// precedence over those two.
			return createHCatalogConnectionAdapter();
		}

		/**
		 * This implementation returns the adapter returned by
		 * {@link #createTableConfigurationAdapter() createTableConfigurationAdapter}
		 */
		@Override
		public Adapter caseTableConfiguration(TableConfiguration object) {
			return createTableConfigurationAdapter();
		}

		/**
		 * This implementation returns the adapter returned by
		 * {@link #createDatabaseAdapter() createDatabaseAdapter}
		 */
		@Override
		public Adapter caseDatabase(Database object) {
			return createDatabaseAdapter();
		}

		/**
		 * This implementation returns the adapter returned by
		 * {@link #createNameValuePairAdapter() createNameValuePairAdapter}
		 */
		@Override
		public Adapter caseNameValuePair(NameValuePair object) {
			return createNameValuePairAdapter();
		}

		/**
		 * This implementation returns the adapter returned by
		 * {@link #createTableAdvancedAdapter() createTableAdvancedAdapter}
		 */
		@Override
		public Adapter caseTableAdvanced(TableAdvanced object) {
			return createTableAdvancedAdapter();
		}

		/**
		 * This implementation returns the adapter returned by
		 * {@link #createTableAdapter() createTableAdapter}
		 */
		@Override
		public Adapter caseTable(Table object) {
			return createTableAdapter();
		}

		/**
		 * This implementation returns the adapter returned by
		 * {@link #createTableColumnRowAdapter() createTableColumnRowAdapter}
		 */
		@Override
		public Adapter caseTableColumnRow(TableColumnRow object) {
			return createTableColumnRowAdapter();
		}

		/**
		 * This implementation returns the adapter returned by
		 * {@link #createPartitionColumnRowAdapter() createPartitionColumnRowAdapter}
		 */
		@Override
		public Adapter casePartitionColumnRow(PartitionColumnRow object) {
			return createPartitionColumnRowAdapter();
		}

		/**
		 * This implementation returns the adapter returned by
		 * {@link #createTablePropertiesRowAdapter() createTablePropertiesRowAdapter}
		 */
		@Override
		public Adapter caseTablePropertiesRow(TablePropertiesRow object) {
			return createTablePropertiesRowAdapter();
		}

		/**
		 * This implementation returns the adapter returned by
		 * {@link #createDatabasePropertiesRowAdapter() createDatabasePropertiesRowAdapter}
		 */
		@Override
		public Adapter caseDatabasePropertiesRow(DatabasePropertiesRow object) {
			return createDatabasePropertiesRowAdapter();
		}

		/**
		 * This implementation returns the adapter returned by
		 * {@link #createSubstitutableObjectAdapter() createSubstitutableObjectAdapter}
		 */
		@Override
		public Adapter caseSubstitutableObject(SubstitutableObject object) {
			// Reached for any of the ten model classes whose specific create method returned null,
			// because HadoopSwitch tries SubstitutableObject second for every one of them.
			return createSubstitutableObjectAdapter();
		}

		/**
		 * This implementation returns the adapter returned by
		 * {@link #createEObjectAdapter() createEObjectAdapter}
		 */
		@Override
		public Adapter defaultCase(EObject object) {
			// Last step of every dispatch. It is also used for EClasses outside this package whose
			// chain of first supertypes never reaches it.
			return createEObjectAdapter();
		}

	};

	/**
	 * Creates an adapter for the <code>target</code>.
	 * 
	 * @param target
	 *            the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 * 
	 */
	@Override
	public Adapter createAdapter(Notifier target) {
		// The cast assumes every target is an EObject. Any other Notifier causes a
		// ClassCastException instead of a null adapter.
		return modelSwitch.doSwitch((EObject) target);
	}

	/**
	 * Creates a new adapter for a <code>HCatalogConnection</code>.
	 * This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway.
	 * @return the new adapter.
	 * 
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection
	 */
	public Adapter createHCatalogConnectionAdapter() {
		// Null means "no adapter from this case", and dispatch moves on to
		// createSubstitutableObjectAdapter. Override this to give HCatalogConnection its own
		// adapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '<em>Table Configuration</em>'.
	 * This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway.
	 * @return the new adapter.
	 * 
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration
	 */
	public Adapter createTableConfigurationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '<em>Database</em>'.
	 * This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway.
	 * @return the new adapter.
	 * 
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.Database
	 */
	public Adapter createDatabaseAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '<em>Name Value Pair</em>'.
	 * This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway.
	 * @return the new adapter.
	 * 
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.NameValuePair
	 */
	public Adapter createNameValuePairAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '<em>Table Advanced</em>'.
	 * This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway.
	 * @return the new adapter.
	 * 
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced
	 */
	public Adapter createTableAdvancedAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '<em>Table</em>'.
	 * This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway.
	 * @return the new adapter.
	 * 
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.Table
	 */
	public Adapter createTableAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '<em>Table Column Row</em>'.
	 * This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway.
	 * @return the new adapter.
	 * 
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.TableColumnRow
	 */
	public Adapter createTableColumnRowAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '<em>Partition Column Row</em>'.
	 * This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway.
	 * @return the new adapter.
	 * 
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow
	 */
	public Adapter createPartitionColumnRowAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '<em>Table Properties Row</em>'.
	 * This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway.
	 * @return the new adapter.
	 * 
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.TablePropertiesRow
	 */
	public Adapter createTablePropertiesRowAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '<em>Database Properties Row</em>'.
	 * This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway.
	 * @return the new adapter.
	 * 
	 * @see com.tibco.bw.sharedresource.hadoop.model.hadoop.DatabasePropertiesRow
	 */
	public Adapter createDatabasePropertiesRowAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '<em>Substitutable Object</em>'.
	 * This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway.
	 * @return the new adapter.
	 * 
	 * @see com.tibco.neo.svar.svarmodel.SubstitutableObject
	 */
	public Adapter createSubstitutableObjectAdapter() {
		// Overriding only this method gives one adapter to all ten model classes, except those
		// whose specific create method returns non-null.
		return null;
	}

	/**
	 * Creates a new adapter for the default case.
	 * This default implementation returns null.
	 * @return the new adapter.
	 * 
	 */
	public Adapter createEObjectAdapter() {
		// Whatever this returns becomes the result of createAdapter when nothing earlier matched,
		// including when it is null.
		return null;
	}

}
