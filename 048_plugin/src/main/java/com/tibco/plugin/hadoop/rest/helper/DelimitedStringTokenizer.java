package com.tibco.plugin.hadoop.rest.helper;

import java.io.IOException;

/**
 * Parses the data using the delimiter provided by the user
 * 
 */
public class DelimitedStringTokenizer {

	/**
	 * Column separator rules, followed by the tokenizer state: delimiters,
	 * quote chars and the string being parsed
	 * 
	 * */
	public static final String[] colSeparatorRuleList = { "Treat all characters as entered as a single column separator string",
			"Treat each character entered as a potential column separator"};	
    /**
     * mCurrentPosition is the next index to read in mStr, and mMaxPosition is mStr.length().
     */
    private int mCurrentPosition;
    private int mMaxPosition;
    private String mStr;
    private String mDelimiters = COL_SEPARATOR;
    private String mDelimitersRule;	
    /**
     * Only element 0 is tested first; a full match makes the character an end-of-line.
     */
    private char[] mLineSeparator;
    private String mQuoteChars;
    private boolean mReturnDelimiters;
    private boolean mEscapedDoubleQuotes;
       
    private static String LINE_DELIMITERS="\r\n";
    private static String COL_SEPARATOR =",";
    private StringBuffer cb;
    /**
     * The character most recently read; nextToken carries it over from one call to the next.
     */
    char c;
   
 
    private int ctype;
    private int ptype;
    private static final int CT_DELIMITER = 1;
    private static final int CT_ALPHA = 4;
    private static final int CT_QUOTE = 8;
    private static final int CT_EOL= 16;
    public static final int TT_EOL = 10;
    public static final int TT_WORD = -3;
    public static final int TT_DELIMITER = -4;
	private static final int TT_NOTHING = -5;
    public String sval;
    

    /**
	 * This is the default constructor of the class where it sets the default
	 * quote character;
	 * */
    private DelimitedStringTokenizer() {
        quoteChar('"');
    }

    /**
     * holds a string and a delimiter for parsing the string.
     */
    
    public DelimitedStringTokenizer( String str, char[] lineSeparator, String delim, final String delimRule, final boolean returnTokens) {
        // str must not be null. A null or empty delim keeps the default comma.
        this();
        mCurrentPosition = 0;

        mStr = str;
        mMaxPosition = str.length();
        if(delim!=null && !delim.equals("") ){
        	mDelimiters = delim;
        }
        mReturnDelimiters = returnTokens;
        mDelimitersRule=delimRule;
        mLineSeparator=lineSeparator;
    }


    /**
     * Specifies the character that the parser must recognize as double quote.
     *
     * @param ch
     *            the character to recognize as double quote
     */
    public void quoteChar( char ch ) {
        mQuoteChars = "" + ch;
    }

    /**
     * Returns the current character, sets ctype and moves forward one. At the end it sets CT_EOL
     * and returns 0.
     */
    private char read() throws IOException {
    	   	
        if( mCurrentPosition >= mMaxPosition ) {
            ctype = CT_EOL;
            return (char) 0;
        }
       
        
        final char c = mStr.charAt( mCurrentPosition );
        boolean lineSep=false;
         
         if( isDelimiter( c ) ) {
        	 ctype= CT_DELIMITER;
        	 
         }
        else if( mQuoteChars.indexOf( c ) >= 0 ) 
            ctype = CT_QUOTE;           
        else if(c==mLineSeparator[0]){
        	StringBuffer sb=new StringBuffer();
        	sb.append(c);
        	for(int i=0;i<mLineSeparator.length-1;i++){
        		// Compares the characters that follow c with the rest of the separator.
        		if( mCurrentPosition+i+1 >= mMaxPosition )
        			break;
        		char d= mStr.charAt( mCurrentPosition+i+1);
        		if( d==mLineSeparator[i+1] )
        			sb.append(d);        		
        		else 
        			break;		
        		}
        	
        	if(sb.toString().equals(String.valueOf(mLineSeparator)))
        		lineSep=true;
        	if(lineSep){
        		 ctype = CT_EOL;
        		 }
        	else
        		 ctype = CT_ALPHA;
        	}
        else 
        	ctype = CT_ALPHA;
		
        mCurrentPosition++;        
        return c;
    }

    /**
     * A multi-character delimiter under the whole-string rule must match in full. On a match the
     * position is moved to the delimiter's last character, so read's increment steps past it.
     */
    private boolean isDelimiter(char ch) {   	
    	int len=this.mDelimiters.length();
    	boolean isDelim=false;
    	// For a one-character delimiter, or the per-character rule, any character in mDelimiters
    	// counts.
    	if(len == 1 || mDelimitersRule!=null &&  mDelimitersRule.equals(colSeparatorRuleList[1])){
    		if (mDelimiters.indexOf(ch) >= 0)
         		isDelim=true;
    		}
        else {
        	if(mCurrentPosition+len>mMaxPosition)
        			return isDelim;
        	String s= mStr.substring(mCurrentPosition,  mCurrentPosition+len);
        	if( s.equals(mDelimiters)){
        		  isDelim=true;
        		  mCurrentPosition+=len-1;
        	}
        }
       
    	return isDelim;
    }

    /**
     * Looks at the next character without moving; only single delimiter characters are tested, not
     * whole strings.
     */
    private char peek() throws IOException {
        if( mCurrentPosition >= mMaxPosition ) {
            ctype = CT_EOL;
            return (char) 0;
        }

        final char c = mStr.charAt( mCurrentPosition );
        if( mDelimiters.indexOf( c ) >= 0 )
            ptype = CT_DELIMITER;
        else if( mQuoteChars.indexOf( c ) >= 0 )
            ptype = CT_QUOTE;
        else
            ptype = CT_ALPHA;
        return c;
    }


    /**
     * Tells whether or not there are more tokens in this tokenizer.
     *
     * @return true if and only if there is at least one token in the string
     *         after the current position; false otherwise.
     */
    public boolean hasMoreTokens() {
    	// Once an end-of-line has been classified there are no more tokens, whatever the position.
    	if(ctype==CT_EOL)
    			return false;
        if( mCurrentPosition <= mMaxPosition ){
        	return true;
        }
        return false;
    }


    private void skipDelimiters() {
        while( !mReturnDelimiters && mCurrentPosition < mMaxPosition ) {
            if( !( mDelimiters.indexOf( mStr.charAt( mCurrentPosition ) ) >= 0 ) )
                break;
            mCurrentPosition++;
        }
    }

    /**
     * parse a token . This is a main methodology of the class where it parses
     * the tokens
     * 
     * @return the next token in this tokenizer's string.
     * 
     * 
     * */
    
    public int nextToken()
    throws IOException
{	
    sval = null;
    int pos=0;
    boolean firstChar = true;
     	
    cb= new StringBuffer(1024);
    // After the line end, one TT_EOL with an empty sval is returned, and the position steps past
    // the end.
    if(ctype==CT_EOL){  
    	sval="";
    	mCurrentPosition++;
        return TT_EOL;
    }
    
    
    // The first character is read only at the start; later calls reuse c, which was read when the
    // last token ended.
    if(mCurrentPosition==0)
    	c = read();
    
    while( ctype != CT_DELIMITER && ctype != CT_EOL ) {
    	if(firstChar && ctype==CT_QUOTE){
    		firstChar=false;
    		int prevPos=pos;
        	pos=processQuoteChars();
        	if(!mEscapedDoubleQuotes)
        		break;
        	// a doubled quote at the start of a token is kept as a literal quote
        	mEscapedDoubleQuotes=false;
        	c='"';
        	pos=prevPos;
    	}
    	else{
    		firstChar=false;
    		// A quote inside a token followed by another quote keeps just one of the pair.
    		if(ctype==CT_QUOTE){
    			peek();
    			if(ptype==CT_QUOTE)c=read();
    		}
    	}
    	cb.append(c) ;
    	pos++;
    	c = read();
    	if(ctype==CT_EOL)
    		break;
    }
    if( pos>0 )
    {
    	sval=  cb.substring(0,pos);
        
        return TT_WORD;
    }
    if( mReturnDelimiters && ctype==CT_DELIMITER )
    {
    	sval=""+c;
    	c = read();
        return TT_DELIMITER;
    }
    
    else {
    	c = read();
    	return TT_NOTHING;
    }
}



	/**
	 * Reads a quoted field into cb and returns how many characters went in. A quote followed at
	 * once by another quote sets mEscapedDoubleQuotes and returns 1.
	 */
	private int processQuoteChars(){
		
		sval =null;
	    int pos = 0;
	    int endChar =  CT_EOL;
	    try {
	    	c = read();
	        	
	        if(pos==0 && ctype == CT_QUOTE){
	        	mEscapedDoubleQuotes=true;
	        	pos++;
	        	return pos;
	        }
	        while( ctype != endChar) {
	        	if(ctype==CT_QUOTE){
	        		c=read();
	        		if(ctype==CT_DELIMITER)
	        			return pos;
	        		else endChar=CT_DELIMITER;
	        	}
	        	else{
	        		cb.append(c);
	        		c=read();
	        		if(ctype==CT_EOL)
	        			return pos;
	        		pos++;

	        	}        	
	        }
	      } catch ( Exception e ) {
	            // Read failures are printed and swallowed, so the count so far is returned.
	            e.printStackTrace();
	       }
	    
		return pos;
	}
}
