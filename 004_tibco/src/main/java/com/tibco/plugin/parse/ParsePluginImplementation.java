/*
 * Collects the configuration names, one property name and the label and value lists used for the
 * parse activity's settings. The class only holds constants and has no behaviour.
 */
package com.tibco.plugin.parse;

public class ParsePluginImplementation {
  public static final String PARSE_ACT_SHARED_CFG = "ParseSharedConfig";
  public static final String COL_SEPARATOR = "ColumnSeparator";
  public static final String COL_SEPARATOR_RULE = "ColSeparatorRule";
  public static final String LINE_SEPARATOR = "LineSeparator";
  public static final String DATA_FORMAT = "DataFormat";
  public static final String OFFSET_STRING = "OffsetString";
  public static final String LINE_LENGTH = "LineLength";
  public static final String FORMAT_TYPE = "FormatType";
  public static final String SKIP_BLANK_LINES = "SkipBlankLines";
  public static final String INPUT_TYPE = "InputType";
  public static final String ENCODING = "Encoding";
  public static final String TEXT_STREAM = "text";
  public static final String FILE_NAME = "fileName";
  public static final String START_RECORD = "startRecord";
  public static final String NO_OF_RECORDS = "noOfRecords";
  /**
   * These two fill-character names differ only in capitalisation and are kept as separate keys.
   */
  public static final String FILL_CHARACTER513 = "FillCharacter";
  public static final String FILL_CHARACTER512 = "fillCharacter";
  public static final String HEADER_INCLUDED = "HeaderIncluded";
  public static final String SPECIFY_START_RECORD = "SpecifyStartRecord";
  public static final String STRICT_VALIDATION = "StrictValidation";
  public static final String SKIPBYTE = "SkipHeaderCharacters";
  public static final String FILL_CHARACTER2 ="fillCharacter2";
  public static final String COMPAT20 ="compat20";



  /**
   * Names a property in dotted form, unlike the short configuration names around it.
   */
  public static final String PROPERTY_ENFORCE_LINE_LENGTH="bw.plugin.parseData.enforceLineLength";
  public static final String CONTINUE_ON_ERROR = "ContinueonError";
  /**
   * Two display labels, delimiter separated and fixed format. The column separator rule list below
   * also has exactly two entries.
   */
  public static final String[] formatTypeList =  {"Delimiter separated", "Fixed format"};
  public static final String[] colSeparatorRuleList = {"Treat all characters as entered as a single column separator string",
                                                   "Treat each character entered as a potential column separator"};

  /**
   * Input type and encoding each offer two labels.
   */
  public static final String[] inputTypeLabels = {"String", "File"};
  public static final String[] encodingLabels = {"ASCII", "UNICODE"};

  public static final String[] fillCharLabels = {"Space", "Dash", "Others"};

  /**
   * Matches fillCharLabels by index. Space maps to a single space and Dash to "-". Others stays as
   * the literal word instead of a character.
   */
  public static final String[] fillCharValues = {" ", "-", "Others"};


}//ParsePluginImplementation
