/*
 * Maps PDF form field names to names usable as XML Schema element names and back, and builds and
 * throws the plugin's runtime exception. Forward mapping replaces brackets, '#', space, '*', '+'
 * and backslash with fixed escape tokens, and spells out a leading digit as a word plus "zz".
 * Reverse mapping replaces the tokens with the original characters and then turns a leading number
 * word back into its digit. The two exception helpers log by message code, build an error document
 * through ErrorNodesCreator, and always end by throwing PdfPluginRuntimeException.
 */
package com.tibco.plugin.pdf.utils;

import com.tibco.plugin.pdf.exceptions.PdfPluginRuntimeException;
import com.tibco.plugin.pdf.logging.LogUtil;
import com.tibco.sdk.MMessageBundle;
import com.tibco.xml.datamodel.XiNode;

import java.util.HashMap;
import java.util.Map;

public class CommonUtils {
	
	
   /**
    * Character-to-token table for forward mapping; unmask holds the same pairs reversed, so every
    * value here is a key there.
    */
   private static final Map<String, String> mask;
   private static final Map<String, String> unmask;
   
   private static final String OPEN_SQ_ESC = "ZB";
   private static final String CLOSE_SQ_ESC = "ZC";
   private static final String POUND_ESC = "ZD";
   private static final String STAR_ESC = "ZF";
   private static final String PLUS_SIGN_ESC = "ZG";
   private static final String BACK_SLASH = "ZH";
   
   static {
      // initialize quoter name maps
      mask = new HashMap<String, String>();
      mask.put(" ", "__"); 
      mask.put("[", OPEN_SQ_ESC);
      mask.put("]", CLOSE_SQ_ESC);
      mask.put("#", POUND_ESC);
      mask.put("*", STAR_ESC);
      mask.put("+", PLUS_SIGN_ESC);
      mask.put("\\", BACK_SLASH);
      
      unmask = new HashMap<String, String>();
      unmask.put("__", " ");
      unmask.put(OPEN_SQ_ESC, "[");
      unmask.put(CLOSE_SQ_ESC, "]");
      unmask.put(POUND_ESC, "#");
      unmask.put(STAR_ESC, "*");
      unmask.put(PLUS_SIGN_ESC, "+");
      unmask.put(BACK_SLASH, "\\");
   }
       
	/**
	 * The name must be non-null and non-empty, since charAt(0) is read below.
	 */
	public static String fromPdfNameToSchemaName(String elementName){
		String outputReplaced = elementName;
		// A closing bracket is masked only when the name also holds an opening bracket.
		if(elementName.contains("[")){
		   // replaceAll takes a regex, so bracket, star, plus and backslash patterns are escaped.
		   outputReplaced = elementName.replaceAll("\\[", mask.get("["));
		   outputReplaced = outputReplaced.replaceAll("\\]", mask.get("]"));
		}
		if(elementName.contains("#")){
			outputReplaced = outputReplaced.replaceAll("#", mask.get("#"));
		}
		
		if(elementName.contains(" ")){
		   outputReplaced = outputReplaced.replaceAll(" ", mask.get(" "));
		}
		
		if(elementName.contains("*")){
			outputReplaced = outputReplaced.replaceAll("\\*", mask.get("*"));
		}
	
		if(elementName.contains("+")){
			outputReplaced = outputReplaced.replaceAll("\\+",  mask.get("+"));
		}
		
		if(elementName.contains("\\")){
			outputReplaced = outputReplaced.replaceAll("\\\\", mask.get("\\"));
		}
	
		// The first character of the unmasked input is tested; digits are never masked, so it is
		// also the first character of outputReplaced. Example: "1abc" becomes "onezzabc". A name
		// starting with another symbol keeps its masked form.
		char startChar = elementName.charAt(0);
		if( (startChar >= 'A' && startChar <= 'Z') || (startChar >= 'a' && startChar <= 'z') ){
		// do nothing
		}else if((startChar >= '0' && startChar <= '9')){
		  // replace first character with a string
		  outputReplaced = replaceNumberWithString(startChar)+ outputReplaced.substring(1, outputReplaced.length());
		}
		
		return outputReplaced;
	}
	
	/**
	 * Returns null for a non-digit; the only caller passes a character already checked to be '0'
	 * to '9'.
	 */
	private static String  replaceNumberWithString(char input){
		if(input == '0'){
			return "zerozz";
		}else if(input == '1'){
			return "onezz";
		}else if(input == '2'){
			return "twozz";
		}else if(input == '3'){
			return "threezz";
		}else if(input == '4'){
			return "fourzz";
		}else if(input == '5'){
			return "fivezz";
		}else if(input == '6'){
			return "sixzz";
		}else if(input == '7'){
			return "sevenzz";
		}else if(input == '8'){
			return "eightzz";
		}else if(input == '9'){
			return "ninezz";
		}
		return null;
	}
	
	/**
	 * Only a prefix counts; replaceFirst swaps that first occurrence, and null means no number
	 * word, so the caller keeps its value.
	 */
	private static String  replaceStringRepOfNumberWithNumber(String input){
		if(input.startsWith("zerozz")){
			return input.replaceFirst("zerozz", "0");
		}else if(input.startsWith("onezz")){
			 return input.replaceFirst("onezz", "1");
		}else if(input.startsWith("twozz")){
			return input.replaceFirst("twozz", "2");
		}else if(input.startsWith("threezz")){
			return input.replaceFirst("threezz", "3");
		}else if(input.startsWith("fourzz")){
			return input.replaceFirst("fourzz", "4");
		}else if(input.startsWith("fivezz")){
			return input.replaceFirst("fivezz", "5");
		}else if(input.startsWith("sixzz")){
			return input.replaceFirst("sixzz", "6");
		}else if(input.startsWith("sevenzz")){
			return input.replaceFirst("sevenzz", "7");
		}else if(input.startsWith("eightzz")){
			return input.replaceFirst("eightzz", "8");
		}else if(input.startsWith("ninezz")){
			return input.replaceFirst("ninezz", "9");
		}
		return null;
	}
	
	
	/**
	 * Reverses fromPdfNameToSchemaName by replacing each escape token wherever it appears.
	 */
	public static String fromSchemaNameToPdfName(String elementName){
		String outputReplaced = elementName;
		
		if(elementName.contains(OPEN_SQ_ESC)){
			outputReplaced = elementName.replaceAll(OPEN_SQ_ESC, unmask.get(OPEN_SQ_ESC));
			outputReplaced = outputReplaced.replaceAll(CLOSE_SQ_ESC, unmask.get(CLOSE_SQ_ESC));
		}
		
		if(elementName.contains(POUND_ESC)){
			outputReplaced = outputReplaced.replaceAll(POUND_ESC, unmask.get(POUND_ESC));
		}
		if(elementName.contains("__")){
			outputReplaced = outputReplaced.replaceAll("__", unmask.get("__"));
		}
		if(elementName.contains(STAR_ESC)){
			outputReplaced = outputReplaced.replaceAll(STAR_ESC, unmask.get(STAR_ESC));
		}
		if(elementName.contains(PLUS_SIGN_ESC)){
			outputReplaced = outputReplaced.replaceAll(PLUS_SIGN_ESC,unmask.get(PLUS_SIGN_ESC));
		}
		if(elementName.contains(BACK_SLASH)){
			outputReplaced = outputReplaced.replaceAll(BACK_SLASH,unmask.get(BACK_SLASH));
		}
		//Check if first value is a string zerozz, onezz etc.
		String checkIfElemStartsWithNum = replaceStringRepOfNumberWithNumber(outputReplaced);
		if(checkIfElemStartsWithNum != null){
			outputReplaced = checkIfElemStartsWithNum;
		}
		
		return outputReplaced;
	}
	
   public static void main(String[] args){
	   // Round trip: "[0]*#abcd*#++" maps to "ZB0ZCZFZDabcdZFZDZGZG" and back to "[0]*#abcd*#++";
	   // the leading '[' is not a digit, so no number word is added.
	   String test = "[0]*#abcd*#++";
	   String schemaName = CommonUtils.fromPdfNameToSchemaName(test);
	   System.out.println("schema name "+schemaName);
	   String pdfName = CommonUtils.fromSchemaNameToPdfName(schemaName);
	   System.out.println("pdf name "+pdfName);
   }
   
    /**
     * Never returns normally; with no cause supplied, a RuntimeException carrying the bundle
     * message becomes both the error node's content and the thrown exception's cause.
     */
    public static void createThrowAndLogNewRuntimeException(String errorCode, String exceptionType, String... parameters) 
    throws PdfPluginRuntimeException {
           // log the error trace -- based on the error code
           LogUtil.errorTrace(errorCode, parameters);
           // now create a new runtime exception
           RuntimeException re = new RuntimeException(MMessageBundle.getMessage(errorCode, parameters));
           // create an error node 
           XiNode errorNode = ErrorNodesCreator.createErrorNodeAndThrowException(exceptionType, re);
           
           throw new PdfPluginRuntimeException(MMessageBundle.getMessage(errorCode, parameters), errorNode, re);
    
    }  
    
    /**
     * Unlike the helper above, the caller's exception is logged, described in the error node, and
     * kept as the cause.
     */
    public static void throwAndLogPdfException(String messageCode, String errorType,
    		Exception e, String... parameters) throws PdfPluginRuntimeException{
    	// log the error trace -- based on the error code
        LogUtil.errorTrace(messageCode, e, parameters);
         // create an error node 
        XiNode errorNode = ErrorNodesCreator.createErrorNodeAndThrowException(errorType, e);
    	throw new PdfPluginRuntimeException(MMessageBundle.getMessage(messageCode, parameters), errorNode, e); 
    }
	 
}
