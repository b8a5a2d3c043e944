/*
 * Plain mutable holder for three locale strings, a language code plus NLS language and territory,
 * with no validation; each field stays null until its setter is called.
 */
package com.tibco.plugin.oracleebs.concurrentprogram.datastruct;

public class LocalInfo {
	private String language_code;
	private String nls_language;
	private String nls_territory;
	public String getLanguage_code() {
		return language_code;
	}
	public void setLanguage_code(String languageCode) {
		language_code = languageCode;
	}
	public String getNls_language() {
		return nls_language;
	}
	public void setNls_language(String nlsLanguage) {
		nls_language = nlsLanguage;
	}
	public String getNls_territory() {
		return nls_territory;
	}
	public void setNls_territory(String nlsTerritory) {
		nls_territory = nlsTerritory;
	}
	
}
