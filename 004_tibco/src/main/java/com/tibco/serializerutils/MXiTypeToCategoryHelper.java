package com.tibco.serializerutils;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.impl.DefaultType;
import com.tibco.xml.util.NameMangler;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * there many be case where our container tool set does not have access to
 * a type specific information. To Identify the category the type,
 * this class may be used.
 * 
 */
public class MXiTypeToCategoryHelper {

  /** ae schema namespace */
  private static final String AE_NS = "http://www.tibco.com/xmlns/ae2xsd/2002/05";
  /** xml schema namespace */
  private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

  // the generated names of ae schema types are built from schema uris
  // such as "/AESchemas/sequence/ae/xxx.aeschema" by replacing the
  // schema folder with one of the prefixes below

  protected static final String PREFIX_PUBLIC = "/tibco/public/";
  // prefix of the public sequence folder
  protected static String PRE_SEQUENCE = "/tibco/public/sequence/";
  // this is the most common prefix of a generated name
  protected static final String PREFIX_SEQ = PRE_SEQUENCE;

  
  /**
   * Used for paths under "ae/" that are neither standard sequences nor scalars.
   */
  protected static final String PREFIX_SEQ_AECLASS = "/tibco/public/sequence/ae/class/";

  // field name used to fetch the type information from bw internal node.
  private static final ExpandedName TYPE_NAME = ExpandedName.makeName(AE_NS, "type");

  // field name which holds the ae class name
  private static final ExpandedName TYPENAME_NAME = ExpandedName.makeName(AE_NS, "typename");

  /** extension of url used for schema in BW */
  public static final String EXT_SCHEMA = ".aeschema";

  /** prefix of uri used for schema references in BW */
  public static final String PREFIX_URI_SCHEMA = "/AESchemas/";
  /**
   * Cached lengths are used to strip the prefix and extension without recomputing them.
   */
  public static final int PREFIX_URI_SCHEMA_LEN = PREFIX_URI_SCHEMA.length();

  /** marker put in front of paths that are not under the schema folder */
  protected static final String NON_DEFAULT_SCHEMA_FOLDER =
      "__NON__DEFAULT__SCHEMA__FOLDER__";

  /** length of EXT_SCHEMA */
  public static final int EXT_SCHEMA_LEN = EXT_SCHEMA.length();

/** path prefix of the standard ae sequences */
  protected static final String NON_STANDARD_SEQ = "sequence/ae";



  /**translate url from BW to GN */
  static void appendSchemaPath(String url, String typeName, StringBuffer buf) {
    if (url.startsWith(PREFIX_URI_SCHEMA)) {
      url = url.substring(PREFIX_URI_SCHEMA_LEN);
    }
    else {
      // path is not under the schema folder, mark it
      buf.append(NON_DEFAULT_SCHEMA_FOLDER);
    }
    if (url.endsWith(EXT_SCHEMA)) {
      url = url.substring(0, url.length() - EXT_SCHEMA_LEN);
    }
    buf.append(url);
    if (typeName != null) {
      buf.append('/');
      buf.append(typeName);
    }
  }


  /**
   * this returns GN uri from the BW schema uri
   *
   * @param typeUri String
   * @param typeName String
   *
   * @return String
   */
  protected static String sequenceUriToGn(String typeUri, String typeName) {

    StringBuffer id = new StringBuffer();

    if (typeUri.startsWith(MXiTypeToCategoryHelper.PREFIX_URI_SCHEMA)) {
      String path = typeUri.substring(MXiTypeToCategoryHelper.PREFIX_URI_SCHEMA_LEN);

      // path will be in the form of sequence/ae/pubsub.aeschema
      // or class/ae/public.aeschema etc
      if (path.endsWith(EXT_SCHEMA)) {
        path = path.substring(0, path.length() - EXT_SCHEMA_LEN);
      }

      // The checks run in this order, so "sequence/ae..." is matched before the general non-"ae"
      // case. Example: "/AESchemas/ae/foo.aeschema" with "T" gives
      // "/tibco/public/sequence/ae/class/ae/foo/T".
      if (path.startsWith(NON_STANDARD_SEQ)) {
        // standard sequence, placed under the public folder
        id.append(PREFIX_PUBLIC);
        id.append(path);
      }
      else if (path.startsWith("ae/scalar/ae")) {
    	  // a scalar like: "ae/scalar/aeinteger.aeschema"
    	  id.append(PREFIX_SEQ);
          id.append(path);
      }
      else if (!path.startsWith("ae")) {
        // eg sequence/MFG/Material.aeschema
        id.append(PREFIX_SEQ);
        id.append(path);
      }
      else {
        // anything else under the ae folder is treated as a class
        id.append(PREFIX_SEQ_AECLASS);
        id.append(path);
      }

      if(typeName != null) {
          id.append('/');
          id.append(typeName);
      }

    }
    else {
      // complete path is to be used to create fully qualified name
      id.append(PREFIX_SEQ);
      appendSchemaPath(typeUri, typeName, id);
    }

    return id.toString();
  }

  /**
   * map type name to corresponding category
   */
  private static Hashtable categoryTable = null;

  /**
     * map the type to the corresponding string value including its facets.
     *
     * @param type SmType
     * @param facetType int
     * @return String
     */
    public static String getTypestring(SmType type, int facetType) {
    	String base = "";

  		if(type instanceof DefaultType ) {
  			DefaultType t = (DefaultType) type;
  			// Derivation method 2 names the base type only when one is found. Otherwise base stays
  			// "" and a facet suffix starts with ".".
  			if(t.getDerivationMethod() == 2) {
  				SmType baseType = t.getBaseType();
  				if(baseType != null) {
  					if(baseType instanceof DefaultType) {
  						DefaultType tt = (DefaultType) baseType;
  						base = tt.getName();
  					}
  					else {
  						base = baseType.getName();
  					}
  				}
  			}
  		}
  		else{
  			if((type.getDerivationMethod() == 2)
  				&&(type.getBaseType() != null)) {
  				base = type.getBaseType().getName();
  			}
  		}

	    // For facet types 9 and 11 the maxLength value is appended, and for 10 totalDigits and
	    // then fractionDigits, for example "decimal.10.2". A missing required facet makes the
	    // result null. Any other facet type returns the base name unchanged.
	    switch (facetType) {
	      case 9:
	      case 11: {
	        SmTypeFacet f = type.getFacet(SmTypeFacet.FACET_MAXLENGTH_NAME);
	        if (f != null) {
	          base = base.concat(".").concat(f.getStringValue());
	        }
	        else {
	          base = null;
	        }
	        break;
	      }
	      case 10: {
	        SmTypeFacet f = type.getFacet(SmTypeFacet.FACET_TOTALDIGITS_NAME);
	        if (f != null) {
	          base = base.concat(".").concat(f.getStringValue());
	          SmTypeFacet f1 = type.getFacet(SmTypeFacet.FACET_FRACTIONDIGITS_NAME);
	          if (f1 != null) {
	            base = base.concat(".").concat(f1.getStringValue());
	          }
	        }
	        else {
	          base = null;
	        }
	        break;
	      }
	    }
     return base;
    }



  /**
   * get the category for the specified type name.
 *
 * @param aetypename a Name of the ae category.
 * @return category as int.
 */
public static int getCategory(ExpandedName aetypename) {
	String name = aetypename.getTypeName().getLocalName();
	 String namespace = aetypename.getTypeName().getNamespaceURI();
    // The table is built lazily without locking, so concurrent first calls may each build it.
    if (categoryTable == null) {
    	initCategoryTable();
    }
    if(namespace.equals(AE_NS)||namespace.equals(XSD_NS)){
    	Object ob = categoryTable.get(name);
        if (ob != null) {
          return ((Integer) ob).intValue();
        }
    }

    // 99 marks a name that is not in an ae or XSD namespace or not in the table.
    return 99;
  }

  /**
 * get the category for the specified type name and namespace.
 * @param tname  local name of the type.
 * @param namespace namespace of the type.
 * @return category as int.
 */

  public static int getCategory(String tname, String namespace) {
	// treat untyped atomic also as string for all the ae related methods
		 if (tname.equals("untypedAtomic")) {
			tname = "string";
			namespace = XSD_NS;
		}
    if (categoryTable == null) {
    	initCategoryTable();
    }
    if(namespace.equals(AE_NS)||namespace.equals(XSD_NS)){
    	Object ob = categoryTable.get(tname);
        if (ob != null) {
          return ((Integer) ob).intValue();
        }
    }

    return 99;
  }

  /**
   * get the category for the specified type. The type name is looked up first,
   * then the ae:type meta attribute.
   *
   * @param type the schema type.
   * @return category as int.
   */

  public static int getCategory(SmType type) {
    if (categoryTable == null) {
      initCategoryTable();
    }
    String tname = null;
    String namespace= null;
    DefaultType t = null;
    if(type instanceof DefaultType){
        t = (DefaultType)type;
        ExpandedName exname = t.getExpandedName();
        if(exname != null){
        	tname = exname.getLocalName();
        	namespace = exname.getNamespaceURI();
        }
      }
    else{
    	tname = type.getName();
    	namespace = type.getNamespace();
    }
    if((namespace != null)&&(tname != null)){
        if((namespace.equals(AE_NS))||(namespace.equals(XSD_NS))){
        	Object ob = categoryTable.get(tname);
            if (ob != null) {
              return ((Integer) ob).intValue();
            }
        }
        // anyType outside the ae and XSD namespaces still maps to category 27.
        if(tname.equals("anyType"))
        	return 27;
    }

    // If the name lookup fails, the ae:type meta attribute is tried next. When that also fails, 0
    // is returned, which is the same value as "class".
    String catname = null;
    if (t != null) {
      catname = t.getMetaForeignAttributeValue(TYPE_NAME);
    }
    else {
        // this is for annotaion
        Iterator itr = type.getMetaForeignAttributes();
        SmMetaForeignAttribute sma;
        if(itr != null)
        	while(itr.hasNext()){
        		sma = (SmMetaForeignAttribute)itr.next();
        		if(sma.getName().equals("type")){
        			catname = sma.getValue();
        			break;
        		}
        	}
    }
    if (catname != null) {
      Object ob = categoryTable.get(catname);
      if (ob != null) {
        return ((Integer) ob).intValue();
      }
    }

    return 0;
  }

  /**
 * get the  aeclass name from the meta data of the type, or the unmangled
 * type name if there is none.
 * @param stm the schema type
 * @return ae Class name
 */
  public static String getAeClassNameFromExpandName(SmType stm) {
  	 String cname  = null;
// The labelled block lets the attribute search stop at the first "typename" match.
ENM:{
  	 if(stm instanceof DefaultType){
  	  	 DefaultType type = (DefaultType)stm;
  	  	 cname = type.getMetaForeignAttributeValue(TYPENAME_NAME);
  	 }else{
  		Iterator itr = stm.getMetaForeignAttributes();
  		SmMetaForeignAttribute sma;
  		if(itr != null)
  			while(itr.hasNext()){
  				sma = (SmMetaForeignAttribute)itr.next();
  				if(sma.getName().equals("typename")){
  					cname = sma.getValue();
  					break ENM;
  				}
  			}

  	 }
  }
  	 if(cname != null) return cname;
  	 // With no typename metadata, the unmangled schema type name is returned instead.
  	 cname = NameMangler.unmangle(stm.getName());
  	 return cname;
   }


  private static void initCategoryTable() {
    categoryTable = new Hashtable(50);

    categoryTable.put("class", new Integer(0));
    categoryTable.put("sequence", new Integer(1));
    categoryTable.put("union", new Integer(4));
    categoryTable.put("interval", new Integer(6));
    categoryTable.put("time", new Integer(7));
    categoryTable.put("date", new Integer(8));
    categoryTable.put("char", new Integer(9));
    categoryTable.put("charString", new Integer(9));
    categoryTable.put("fixed", new Integer(10));
    categoryTable.put("binary", new Integer(11));
    categoryTable.put("boolean", new Integer(12));
    categoryTable.put("byte", new Integer(13));
    categoryTable.put("i1", new Integer(14));
    categoryTable.put("i2", new Integer(15));
    categoryTable.put("i4", new Integer(16));
    categoryTable.put("i8", new Integer(17));
    categoryTable.put("ui1", new Integer(18));
    categoryTable.put("ui2", new Integer(19));
    categoryTable.put("ui4", new Integer(20));
    categoryTable.put("ui8", new Integer(21));
    categoryTable.put("string", new Integer(22));
    categoryTable.put("r4", new Integer(23));
    categoryTable.put("r8", new Integer(24));
    categoryTable.put("dateTimetz", new Integer(25));
    categoryTable.put("dateTime", new Integer(26));
    categoryTable.put("void", new Integer(27));
    categoryTable.put("anyType", new Integer(27));
    categoryTable.put("assocList", new Integer(5));
    //things taken from xsd library
    categoryTable.put("base64Binary", new Integer(11));
    // This overwrites the earlier "byte" entry, so "byte" maps to 14, the same as i1, rather than
    // 13.
    categoryTable.put("byte", new Integer(14));
    categoryTable.put("short", new Integer(15));
    categoryTable.put("int", new Integer(16));
    categoryTable.put("long", new Integer(17));
    categoryTable.put("unsignedByte", new Integer(18));
    categoryTable.put("unsignedShort", new Integer(19));
    categoryTable.put("unsignedInt", new Integer(20));
    categoryTable.put("unsignedLong", new Integer(21));
    categoryTable.put("float", new Integer(23));
    categoryTable.put("double", new Integer(24));
    categoryTable.put("decimal", new Integer(10));    
    categoryTable.put("duration", new Integer(6));
  }
}
