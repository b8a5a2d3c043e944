package com.tibco.plugin.sharepoint.ws.parameters.query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is a helper class that provides searching FormalParameters(Field Type is
 * FormalParameter in sharepoint caml)from a caml string. And fill the values
 * according to the parameter which points to its value.
 */
public class CAMLSupport {

	/**
	 * The match is reluctant, so "{$a}{$b}" yields two matches instead of one spanning both.
	 */
	private static final String regex_formalParaString = "\\{\\$.*?\\}";// match a string [{$***}]
	private static final Pattern regex_formalPara = Pattern
			.compile(regex_formalParaString);
	private static final String regex_EmptyFormal = "\\{\\$\\s*\\}"; //match a string like [{$ }]

	/**
	 * given a xml string of caml, find all the formal parameter in caml.
	 * 
	 * @param camltext
	 *            caml text
	 * @return the parameter name list in string.
	 */
	public static List<String> getFormalParametersFromCAML(String camltext) {
		List<String> list = new ArrayList<String>();
		if (camltext == null || camltext.length() <= 0)
			return list;
		Matcher m = regex_formalPara.matcher(camltext);
		String para = null;
		while (m.find()) {
			para = m.group();
			// A match of length 3 is "{$}", which has no name. Longer matches drop "{$" and "}"
			// and are trimmed, so "{$ Title }" gives "Title". Each name is listed once, in
			// first-seen order.
			if (para.length() > 3) {
				String paraName = para.substring(2, para.length() - 1);
				paraName = paraName.trim();
				if (!list.contains(paraName)) {
					list.add(paraName);
				}
			}
		}
		return list;
	}

	/**
	 * Given a map with key as parameter name and value as parameter value. It
	 * is supposed that all parameters used in caml are all in the given map.
	 * 
	 * @param camltext
	 *            CAML text, possibly with formal parameters
	 * @param map
	 *            This is a Map with key as FormalParameter name and value as
	 *            user typed value. For example, if a CAML is
	 * 
	 *            <FieldRef Name="Title" LookupId="TRUE"/> <Value
	 *            Type="Lookup">{$Title}</Value>
	 * 
	 *            then a valid map is represented by [{Title,foo}].
	 * 
	 * @return String CAML string with formal parameters substituted.
	 */
	public static String fillFormalParametersInCAML(String camltext,
			Map<String, String> map) {

		String caml = new String(camltext);
		// nothing to replace
		if (caml == null || caml.length() == 0 || map == null) {
			return caml;
		}
		
		Set<String> set = map.keySet();
		String paraName = null;
		for (Iterator<String> it = set.iterator(); it.hasNext();) {
			paraName = it.next();
			String value = map.get(paraName);
			// Spaces around the name are allowed, matching how names are trimmed when they are
			// collected.
			String regex = "\\{\\$\\s*" + paraName + "\\s*\\}";
			// the value is inserted literally, '$' and '\' are not group references
			caml = caml.replaceAll(regex, Matcher.quoteReplacement(value));
		}
		// After substitution, placeholders without a name, such as "{$ }", are removed.
		// Placeholders whose names are not in the map stay in the text.
		caml=caml.replaceAll(regex_EmptyFormal, "");
		// Newlines, carriage returns and tabs are then stripped from the whole text.
		caml=caml.replaceAll("\\n|\\r|\\t", "");
		
		return caml;
	}
}
