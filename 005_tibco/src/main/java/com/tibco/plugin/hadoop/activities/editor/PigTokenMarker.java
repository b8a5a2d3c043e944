package com.tibco.plugin.hadoop.activities.editor;

/**
 * Marker for Pig Latin scripts: the Pig keywords, with the same strings and "--" comments as
 * HiveQL.
 */
public class PigTokenMarker extends HiveQLTokenMarker {

	/**
	 * Lower case, as the case-insensitive lookup requires. Only this set differs from HiveQL;
	 * strings and comments are marked the same way.
	 */
	private static final String[] PIG_KEYWORDS = { "and", "any", "as", "asc", "by", "cogroup", "cross", "define",
			"desc", "describe", "distinct", "dump", "explain", "filter", "flatten", "foreach", "generate", "group",
			"illustrate", "import", "inner", "into", "is", "join", "limit", "load", "mapreduce", "not", "null", "or",
			"order", "outer", "parallel", "register", "returns", "sample", "split", "store", "stream", "through",
			"union", "using" };

	public PigTokenMarker() {
		super(PIG_KEYWORDS);
	}
}
