/*
 * Creates the model's objects and converts its enumerations to and from strings. init prefers a
 * factory already registered for the package's namespace URI and builds a new one otherwise.
 * create dispatches on an EClass's classifier ID to one of the typed create methods, each
 * returning a fresh implementation object. createFromString looks an enum literal up by its string
 * and rejects unknown strings, while convertToString returns the literal's string form.
 */
package com.tibco.plugin.edk.model.framework.impl;

import com.tibco.plugin.edk.model.framework.*;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model's factory: makes the instance of each class and converts the
 * enums to and from their literals.
 */
public class FrameworkFactoryImpl extends EFactoryImpl implements FrameworkFactory {
	/**
	 * The registered factory of the package's namespace, else a new one.
	 */
	public static FrameworkFactory init() {
		try {
			// The registry lookup returns null when nothing is registered, and any exception
			// during it is logged rather than thrown; both paths end in a new factory.
			FrameworkFactory theFrameworkFactory = (FrameworkFactory) EPackage.Registry.INSTANCE
					.getEFactory("http://xsd.tns.tibco.com/plugin/edk/model/framework");
			if (theFrameworkFactory != null) {
				return theFrameworkFactory;
			}
		} catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new FrameworkFactoryImpl();
	}

	public FrameworkFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		// Each case matches one of the package's classifier ID constants; any other ID ends in an
		// IllegalArgumentException that names the class.
		switch (eClass.getClassifierID()) {
			case FrameworkPackage.ARTIFACT : return createArtifact();
			case FrameworkPackage.PLUGIN_EXTENSION : return createPluginExtension();
			case FrameworkPackage.RELEASE_UNIT : return createReleaseUnit();
			case FrameworkPackage.FEATURE : return createFeature();
			case FrameworkPackage.FEATURE_MEMBER : return createFeatureMember();
			case FrameworkPackage.FEATURE_REQUIRE : return createFeatureRequire();
			case FrameworkPackage.PLUGIN : return createPlugin();
			case FrameworkPackage.HELP_DOC_PLUGIN : return createHelpDocPlugin();
			case FrameworkPackage.MODEL_PLUGIN : return createModelPlugin();
			case FrameworkPackage.EXPORT_PACKAGE : return createExportPackage();
			case FrameworkPackage.IMPORTED_PACKAGE : return createImportedPackage();
			case FrameworkPackage.PLUGIN_REQUIRE : return createPluginRequire();
			case FrameworkPackage.EXTERNAL_LIB_PLUGIN : return createExternalLibPlugin();
			case FrameworkPackage.EXTERNAL_LIB : return createExternalLib();
			default :
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		switch (eDataType.getClassifierID()) {
			// Each case looks the string up with the enum's get(String), and enumValue turns a
			// null result into an exception. For example, "MODEL" yields
			// ReleaseUnitType.MODEL_LITERAL, but "model" throws because the match is exact.
			case FrameworkPackage.RELEASE_UNIT_TYPE : return enumValue(eDataType, initialValue, ReleaseUnitType.get(initialValue));
			case FrameworkPackage.IT_DEVELOPMENT_MODE : return enumValue(eDataType, initialValue, ItDevelopmentMode.get(initialValue));
			case FrameworkPackage.BT_CATEGORY : return enumValue(eDataType, initialValue, BTCategory.get(initialValue));
			case FrameworkPackage.MODEL_SOURCE_TYPE : return enumValue(eDataType, initialValue, ModelSourceType.get(initialValue));
			default :
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * The check shared by every enum conversion returns the found literal unchanged, and when
	 * nothing matched it throws, naming the offending string and the data type.
	 */
	private Object enumValue(EDataType eDataType, String initialValue, Object result) {
		if (result == null)
			throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	@Override
	public String convertToString(EDataType eDataType, Object instanceValue) {
		switch (eDataType.getClassifierID()) {
			case FrameworkPackage.RELEASE_UNIT_TYPE :
			case FrameworkPackage.IT_DEVELOPMENT_MODE :
			case FrameworkPackage.BT_CATEGORY :
			case FrameworkPackage.MODEL_SOURCE_TYPE :
				// A literal converts back through toString, which for an AbstractEnumerator is its
				// literal string, so passing the result to createFromString gives back the same
				// literal; null stays null.
				return instanceValue == null ? null : instanceValue.toString();
			default :
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * ArtifactImpl, FeatureImpl and the other implementations here have protected constructors, so
	 * outside their package instances are obtained through these methods.
	 */
	public Artifact createArtifact() { return new ArtifactImpl(); }
	public PluginExtension createPluginExtension() { return new PluginExtensionImpl(); }
	public ReleaseUnit createReleaseUnit() { return new ReleaseUnitImpl(); }
	public Feature createFeature() { return new FeatureImpl(); }
	public FeatureMember createFeatureMember() { return new FeatureMemberImpl(); }
	public FeatureRequire createFeatureRequire() { return new FeatureRequireImpl(); }
	public Plugin createPlugin() { return new PluginImpl(); }
	public HelpDocPlugin createHelpDocPlugin() { return new HelpDocPluginImpl(); }
	public ModelPlugin createModelPlugin() { return new ModelPluginImpl(); }
	public ExportPackage createExportPackage() { return new ExportPackageImpl(); }
	public ImportedPackage createImportedPackage() { return new ImportedPackageImpl(); }
	public PluginRequire createPluginRequire() { return new PluginRequireImpl(); }
	public ExternalLibPlugin createExternalLibPlugin() { return new ExternalLibPluginImpl(); }
	public ExternalLib createExternalLib() { return new ExternalLibImpl(); }

	public FrameworkPackage getFrameworkPackage() {
		return (FrameworkPackage) getEPackage();
	}
}
