/*
 * Shared string constants for the decoders and encoders that extend this class: element names in
 * the business message tree, caret-delimited AE metadata markers, AE directory settings and the
 * namespace prefix given to created elements.
 */
package com.tibco.bw.sharedresource.bc.runtime.transport;

public class B2BCodec<N> {

	protected static final String ELEMENT_BODY = "body";
	/**
	 * Holds the same text as ELM_STRINGDATA and ELM_BODYDETAILS; isHaveBodySchema compares the
	 * body's only child name against it.
	 */
	protected static final String ELEMENT_BODYDETAILS = "stringData";

	protected static final String ELM_B2BCLOSURE = "B2BClosure"; 
	protected static final String ELM_SYSTEMCLOSURE = "systemClosure"; 
	protected static final String ELM_USERCLOSURE = "userClosure"; 
	protected static final String ELM_STRINGDATA = "stringData"; 
	protected static final String ELM_BODYDETAILS = "stringData";		
	
	protected static final String AE_META_NAMESPACE = "http://www.tibco.com/ns/aemeta";

	protected static final String AE_CLASS = "^class^";
	protected static final String AE_DATA = "^data^";
	protected static final String AE_IDX = "^idx^";
	protected static final String AE_PREFIXLIST = "^prefixList^";
	protected static final String AE_PFMT = "^pfmt^";
	protected static final String AE_TYPE = "^type^";
	protected static final String AE_VER = "^ver^";
	protected static final String AE_VALUE = "^value^";
	protected static final String AE_DEFAULT = "default";	
	protected static final String AE_SCALAR = "/tibco/public/scalar/ae";
	protected static final String AE_BINARY = "binary";	

	protected static final String AEDIR = "aeDir";
	protected static final String AELOCAL = "aeLocal";
	protected static final String DECLAEDIR = "declAEDir";
	protected static final String DECLAETYPE = "declAEType";
	protected static final String AESEQUENCEGN = "sequenceGN";

	/**
	 * These public names repeat the values of ELEMENT_BODY and AE_DATA for callers outside the
	 * package.
	 */
	public static final String FLD_BODY = "body";
	public static final String FLD_DATA = "^data^";

	/**
	 * Includes the trailing colon and is passed as the prefix argument of every createElement call
	 * in B2BJmsDecoder.
	 */
	public static final String NS_PREFIX = "ns0:";
}
