package com.tibco.plugin.edk.bw.wizard.pages.validate;

import com.tibco.plugin.edk.bw.Messages;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkAttribute;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkDataModel;
import com.tibco.plugin.edk.bw.wizard.model.devkit.DkResource;

import java.io.File;
import java.util.Locale;

import javax.lang.model.SourceVersion;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;

/**
 * The checks of the wizard's fields. A check that fails shows its message on the page (when there
 * is one) and answers true for "invalid".
 */
public class PageValidateHelper {
	/**
	 * "jpeg" is accepted here; the icon generator writes such pictures as jpg.
	 */
	private static final String[] ICON_EXTENSIONS = { "png", "gif", "jpg", "jpeg" };

	private final WizardPage page;

	public PageValidateHelper(WizardPage page) {
		this.page = page;
	}

	/**
	 * Always answers true, so a check can return fail(...) directly; with no page the message is
	 * dropped.
	 */
	private boolean fail(String message) {
		if (page != null) {
			page.setErrorMessage(message);
		}
		return true;
	}

	/**
	 * A name must start with a letter and hold only letters, digits and '_'.
	 */
	public boolean isInvalidName(String name, String label) {
		// Blank names and names with spaces fail first, so charAt(0) below always has a character.
		if (name == null || name.trim().isEmpty()) {
			return fail(NLS.bind(Messages.CBPluginConfigPage_VALIDATE_NAME_ERROR, label));
		}
		if (name.indexOf(' ') > -1) {
			return fail(NLS.bind(Messages.CBPluginConfigPage_VALIDATE_NAME_SPACE_ERROR, label));
		}
		// Character.isLetter accepts any Unicode letter, so "Größe" passes.
		if (!Character.isLetter(name.charAt(0))) {
			return fail(NLS.bind(Messages.CBPluginConfigPage_VALIDATE_NAME_START_ERROR, label));
		}
		// '_' is allowed only after the first character: "Send_Mail" passes, "_Send" has already
		// failed above.
		for (char c : name.toCharArray()) {
			if (!Character.isLetterOrDigit(c) && c != '_') {
				return fail(NLS.bind(Messages.CBPluginConfigPage_VALIDATE_NAME_CHARACTER_ERROR, label));
			}
		}
		return false;
	}

	public boolean isJavaKeyword(String name, String label) {
		// SourceVersion.isKeyword is true for keywords such as "class" and also for the literals
		// true, false and null.
		if (name != null && SourceVersion.isKeyword(name)) {
			return fail(NLS.bind(Messages.CBResourceConfigPage_VALIDATE_NAME_JAVA_KEYWORD, label, name));
		}
		return false;
	}

	/**
	 * The palette's display name must be given and hold none of the characters an ecore
	 * annotation can't keep ('&', '<', '"').
	 */
	public boolean isInvalidPaletteDisPlayName(String name) {
		if (name == null || name.trim().isEmpty() || name.indexOf('&') > -1 || name.indexOf('<') > -1
				|| name.indexOf('"') > -1) {
			return fail(Messages.CBPluginInfoPage_VALIDATE_PROJECT_PLUGIN_BASE_DISPLAY_NAME_ERROR);
		}
		return false;
	}

	/**
	 * An icon must be an existing picture file (png, gif, jpg).
	 */
	public boolean isInvalidIconFile(String path, boolean isResourceIcon) {
		// A null path is checked as the empty path, which is no file, so it fails with "null" in
		// the message.
		File file = new File(path == null ? "" : path.trim());
		if (!file.isFile()) {
			return fail(NLS.bind(Messages.CBPluginConfigPage_VALIDATE_ICON_PATH_ERROR, path));
		}
		String name = file.getName().toLowerCase(Locale.ENGLISH);
		// Only the name is checked, ignoring case ("Icon.PNG" passes); the file's content isn't
		// read.
		for (String extension : ICON_EXTENSIONS) {
			if (name.endsWith("." + extension)) {
				return false;
			}
		}
		return fail(NLS.bind(Messages.CBPluginConfigPage_VALIDATE_ICON_EXTENSION_ERROR, path));
	}

	/**
	 * A resource name must not be taken (in any case) by another resource of the palette.
	 */
	public boolean isInvalidResourceName(String name, DkDataModel dataModel) {
		for (DkResource resource : dataModel.getResources()) {
			// Every resource in the model counts: "mail" clashes with "Mail".
			if (resource.getResourceName() != null && resource.getResourceName().equalsIgnoreCase(name)) {
				return fail(NLS.bind(Messages.CBPluginConfigPage_DUPLICATE_NAME_WARNING, name));
			}
		}
		return false;
	}

	/**
	 * An attribute's section must be named, start with a letter and hold only letters and digits.
	 */
	public boolean isInvalidSection(DkAttribute attribute) {
		// Unlike names, sections may not hold '_'.
		String section = attribute.getControlSection();
		if (section == null || section.trim().isEmpty()) {
			return fail(NLS.bind(Messages.CBPluginConfigPage_VALIDATE_SECTION_NAME_ERROR, attribute.getAttributeName()));
		}
		// A leading space fails here, as it is not a letter.
		if (!Character.isLetter(section.charAt(0))) {
			return fail(NLS.bind(Messages.CBPluginConfigPage_VALIDATE_SECTION_NAME_START_ERROR, section));
		}
		for (char c : section.toCharArray()) {
			if (!Character.isLetterOrDigit(c)) {
				return fail(NLS.bind(Messages.CBPluginConfigPage_VALIDATE_SECTION_NAME_CHARACTER_ERROR, section));
			}
		}
		return false;
	}

	/**
	 * A date attribute's default value, when given, is an XML Schema date, time or dateTime
	 * (2024-01-31, 12:00:00, 2024-01-31T12:00:00).
	 */
	public boolean isValidDateValue(String controlType, String value) {
		// Unlike the other checks, true means valid and no message is set; no default at all is
		// valid.
		if (value == null || value.trim().isEmpty()) {
			return true;
		}
		try {
			// Any XML Schema date or time form parses, so "2024" or "--01-31" pass as well;
			// surrounding spaces are trimmed first.
			DatatypeFactory.newInstance().newXMLGregorianCalendar(value.trim());
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		} catch (DatatypeConfigurationException e) {
			// A factory that can't be created counts as invalid.
			return false;
		}
	}
}
