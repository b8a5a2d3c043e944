/*
 * Static text helpers that keep no state beyond one precompiled pattern: blank checks,
 * control-character trimming, {n} placeholder filling, a flag-driven character comparison, text
 * forms of arrays, code points, streams and exceptions, common-substring search and a URL-decoding
 * test. Every equals and diffIndex overload calls the six-flag diffIndex, and each equals treats
 * its -1 as equal. The isEmpty and isAllEmpty overloads default to trimming and end in the
 * three-argument isEmpty, which mergeParams and isEncoded also use. File reading goes through the
 * stream readers, which buffer all bytes before decoding.
 */
package cn.torvinor.datar.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Strings {

	public static boolean isEmpty(String str){
		return isEmpty(str, true);
	}
	public static boolean isEmpty(String str, boolean trimed){
		return isEmpty(str, trimed, false);
	}
	/**
	 * Null or zero length is empty in every mode. trimed wins over trimInvisible and uses
	 * String.trim, which drops all chars up to ' '. With only trimInvisible, the string is empty
	 * when every char is \n, \r, \t, \b or \f, so a single space makes it non-empty. With neither
	 * flag, any non-zero length is non-empty.
	 */
	public static boolean isEmpty(String str, boolean trimed, boolean trimInvisible){
		if(str == null || str.length() == 0) return true;
		if(trimed){
			str = str.trim();
			return "".equals(str);
		}else if(trimInvisible){
			for(int i = 0; i < str.length(); i++){
				char c = str.charAt(i);
				if('\n' == c || '\r' == c || '\t' == c || '\b' == c || '\f' == c){
					continue;
				}
				return false;
			}
			return true;
		}else{
			return "".equals(str);
		}
	}
	
	public static boolean isAllEmpty(String... strs){
		return isAllEmpty(true, strs);
	}
	public static boolean isAllEmpty(boolean trimed, String... strs){
		return isAllEmpty(trimed, false, strs);
	}
	
	/**
	 * A null or empty array counts as all empty; once an element is non-empty the && stops calling
	 * isEmpty, though the loop still runs to the end.
	 */
	public static boolean isAllEmpty(boolean trimed, boolean trimInvisible, String... strs){
		if(strs == null || strs.length == 0) return true;
		boolean isAllEmpty = true;
		for(String str : strs){
			isAllEmpty = isAllEmpty && isEmpty(str, trimed, trimInvisible);
		}
		return isAllEmpty;
	}
	
	/**
	 * 除了通常的String#trim方法，还提供对其他无法显示的字符的去除。
	 * @param str
	 * @param trimInvisible
	 * @return
	 */
	public static String trim(String str, boolean trimInvisible){
		if(str == null || str.length() == 0){
			return str;
		}
		// Only \n, \r, \t, \b and \f are stripped, not spaces. The first pass drops leading ones,
		// the reverse turns trailing ones into leading ones for the second pass, and a second
		// reverse restores order: "\t a\n" becomes " a".
		if(trimInvisible){
			StringBuilder s = new StringBuilder();
			for(int i = 0; i < str.length(); i++){
				char c = str.charAt(i);
				if(s.length() != 0 || '\n' != c && '\r' != c && '\t' != c && '\b' != c && '\f' != c){
					s.append(c);
				}
			}
			str = s.reverse().toString();
			s = new StringBuilder();
			for(int i = 0; i < str.length(); i++){
				char c = str.charAt(i);
				if(s.length() != 0 || '\n' != c && '\r' != c && '\t' != c && '\b' != c && '\f' != c){
					s.append(c);
				}
			}
			return s.reverse().toString();
		}else{
			return str.trim();
		}
	}
	/**
	 * Two spaces per level; a zero or negative depth gives an empty string.
	 */
	public static String tabs(int depth){
		if(depth == 0) return "";
		StringBuilder b = new StringBuilder();
		for(int i = 0; i < depth; i++){
			b.append("  ");
		}
		return b.toString();
	}
	private static final Pattern PATTERN_PARAMS = Pattern.compile("\\{(\\d+)\\}");
	public static String mergeParams(String msg, String... params){
		// isEmpty trims, so a whitespace-only msg comes back unchanged.
		if(isEmpty(msg) || params == null || params.length == 0){
			return msg;
		}
		// 匹配格式{n}中的n
		Matcher m = PATTERN_PARAMS.matcher(msg);
		// The matcher keeps scanning the original msg even after msg is reassigned, and replace
		// swaps every copy of the token, so later finds of a repeated {0} change nothing. An
		// out-of-range or null param leaves its token: "{0}-{1}" with ("a") gives "a-{1}". An
		// index too big for int makes parseInt throw NumberFormatException.
		while(m.find()){
			int index = Integer.parseInt(m.group(1));
			if(index >= params.length) continue;
			String replacer = params[index];
			if(replacer == null) continue;
			msg = msg.replace(m.group(), replacer);
		}
		return msg;
	}
	
	public static boolean equals(String srcStr, String destStr, boolean ignoreReturnKey){
		int index = diffIndex(srcStr, destStr, ignoreReturnKey, false, false, false);
		if(index == -1) return true;
		return false;
	}
	public static int diffIndex(String srcStr, String destStr){
		return diffIndex(srcStr, destStr, false, false, false, false); 
	}
	public static int diffIndex(String srcStr, String destStr, boolean ignoreReturnKey){
		return diffIndex(srcStr, destStr, ignoreReturnKey, false, false, false); 
	}
	
	public static boolean equals(String srcStr, String destStr, boolean ignoreReturnKey, boolean ignoreCase){
		int index = diffIndex(srcStr, destStr, ignoreReturnKey, ignoreCase, false, false);
		if(index == -1) return true;
		return false;
	}
	public static int diffIndex(String srcStr, String destStr, boolean ignoreReturnKey, boolean ignoreCase){
		return diffIndex(srcStr, destStr, ignoreReturnKey, ignoreCase, false, false); 
	}

	public static boolean equals(String srcStr, String destStr, boolean ignoreReturnKey, boolean ignoreCase, boolean needTrim){
		int index = diffIndex(srcStr, destStr, ignoreReturnKey, ignoreCase, false, needTrim);
		if(index == -1) return true;
		return false;
	}
	public static int diffIndex(String srcStr, String destStr, boolean ignoreReturnKey, boolean ignoreCase, boolean needTrim){
		return diffIndex(srcStr, destStr, ignoreReturnKey, ignoreCase, false, needTrim); 
	}
	
	public static boolean equals(String srcStr, String destStr, boolean ignoreReturnKey, boolean ignoreCase, boolean ignoreNoDisplay, boolean needTrim){
		int index = diffIndex(srcStr, destStr, ignoreReturnKey, ignoreCase, ignoreNoDisplay, needTrim);
		if(index == -1) return true;
		return false;
	}
	
	/**
	 * @param srcStr
	 * @param destStr
	 * @param ignoreReturnKey 是否忽略回车字符'\r'
	 * @param ignoreCase 是否忽略大小写
	 * @param ignoreNoDisplay 是否忽略所有不可显示字符
	 * @param needTrim 是否需要trim
	 * @return 如果相等，则为-1；否则为第一个不相等处字符的索引。
	 */
	public static int diffIndex(String srcStr, String destStr, boolean ignoreReturnKey, boolean ignoreCase, boolean ignoreNoDisplay, boolean needTrim){
		needTrim = needTrim || ignoreNoDisplay;
		
		// The same reference, including both null, is equal; exactly one null reports a difference
		// at 0.
		if(srcStr == destStr) return -1;
		if(srcStr == null || destStr == null) return 0;
		if(srcStr.length() == 0 && destStr.length() == 0) return -1;
		
		// Chars are read with charAt(i++), so every returned index is one past the compared char
		// in srcStr: "ab" against "ac" with no flags returns 2.
		int j = 0, i = 0; // procedure index
		
		// 0xFFFF marks that no char has been read yet, so the end checks can tell an exhausted
		// side from one that ended on a real char.
		char s = (char)0xFFFF, d = (char)0xFFFF;
		
		if(needTrim){
			/*先Trim工作，
			 * 对于z和z+blank,需要返回-1*/
			while(i < srcStr.length() && (s = srcStr.charAt(i++)) <= ' ');
			while(j < destStr.length() && (d = destStr.charAt(j++)) <= ' ');
			
			// Both sides blank or empty counts as equal; if only one side ran out, the other
			// side's first non-blank char makes them differ.
			if(i == srcStr.length() && j == destStr.length() && (i == 0 || s <= ' ') && (j == 0 || d <= ' ')) return -1;
			if((i == srcStr.length()) != (j == destStr.length())) return i;
			
			if(ignoreCase && Character.isUpperCase(s)){
				s = Character.toLowerCase(s);
			}
			if(ignoreCase && Character.isUpperCase(d)){
				d = Character.toLowerCase(d);
			}
			if(s != d){
				return i;
			}
		}
		
		// With only ignoreReturnKey set, "\r\nx" and "\nx" compare equal, because the leading '\r'
		// is skipped and the rest matches.
		if(ignoreReturnKey){
			/*先忽略开头的回车'\r'*/
			while(i < srcStr.length() && (s = srcStr.charAt(i++)) == 0x0D);	// 去除回车字符
			while(j < destStr.length() && (d = destStr.charAt(j++)) == 0x0D);	// 去除回车字符
			
			if(i == srcStr.length() && j == destStr.length() && (i == 0 || s == 0x0D) && (j == 0 || d == 0x0D)) return -1;
			if((i == srcStr.length()) != (j == destStr.length())) return i;
			
			if(ignoreCase && Character.isUpperCase(s)){
				s = Character.toLowerCase(s);
			}
			if(ignoreCase && Character.isUpperCase(d)){
				d = Character.toLowerCase(d);
			}
			if(s != d){
				return i;
			}
		}
		
		// With no flags each side gives its next char. ignoreNoDisplay skips chars up to ' ', and
		// ignoreReturnKey skips '\r'; each then compares the first kept pair, case-folded, and
		// returns when the chars differ or only one side runs out.
		while(i < srcStr.length() && j < destStr.length()) {
			if(!ignoreNoDisplay && !ignoreReturnKey){
				s = srcStr.charAt(i++);
				d = destStr.charAt(j++);
			}else{
				if(ignoreNoDisplay){
					while(i < srcStr.length() && (s = srcStr.charAt(i++)) <= ' ');
					while(j < destStr.length() && (d = destStr.charAt(j++)) <= ' ');
					
					if(i == srcStr.length() && j == destStr.length() && s <= ' ' && d <= ' ') return -1;
					if((i == srcStr.length()) != (j == destStr.length())) return i;
					
					if(ignoreCase && Character.isUpperCase(s)){
						s = Character.toLowerCase(s);
					}
					if(ignoreCase && Character.isUpperCase(d)){
						d = Character.toLowerCase(d);
					}
					if(s != d){
						return i;
					}
				}
				
				if(ignoreReturnKey){
					while(i < srcStr.length() && (s = srcStr.charAt(i++)) == 0x0D);//去除回车字符
					while(j < destStr.length() && (d = destStr.charAt(j++)) == 0x0D);//去除回车字符
					
					if(i == srcStr.length() && j == destStr.length() && s == 0x0D && d == 0x0D) return -1;
					if((i == srcStr.length()) != (j == destStr.length())) return i;
					
					if(ignoreCase && Character.isUpperCase(s)){
						s = Character.toLowerCase(s);
					}
					if(ignoreCase && Character.isUpperCase(d)){
						d = Character.toLowerCase(d);
					}
					if(s != d){
						return i;
					}
				}
			}
			
			if(s == d) continue;
			
			// Two different blanks, such as ' ' and '\t', are equal only when needTrim is set and
			// both sides hold only blanks to the end. With needTrim, "a b" against "a\tb" still
			// returns 3.
			if(s <= ' ' && d <= ' '){
				if(needTrim){
					while(i < srcStr.length() && (s = srcStr.charAt(i++)) <= ' ');
					while(j < destStr.length() && (d = destStr.charAt(j++)) <= ' ');
					
					if(i == srcStr.length() && j == destStr.length() && s <= ' ' && d <= ' ') return -1;
					return i;
				}else{
					return i;
				}
			}
			
			if(s <= ' ' || d <= ' '){
				return i;
			}
			
			if(ignoreCase && Character.isUpperCase(s)){
				s = Character.toLowerCase(s);
			}
			if(ignoreCase && Character.isUpperCase(d)){
				d = Character.toLowerCase(d);
			}
			
			if(s != d){
				return i;
			}
		}
		
		if(i == srcStr.length() && j == destStr.length()) return -1;
		
		/*重置s和d，再处理剩余串*/
		s = (char)0xFFFF;
		d = (char)0xFFFF;
		if(needTrim){
			/*Trim剩余串!*/
			while(i < srcStr.length() && (s = srcStr.charAt(i++)) <= ' ');
			while(j < destStr.length() && (d = destStr.charAt(j++)) <= ' ');
			
			if(i == srcStr.length() && j == destStr.length() && (s <= ' ' || s == 0xFFFF) && (d <= ' ' || d == 0xFFFF)) return -1;
			if(i == srcStr.length() || j == destStr.length()) return i;
			
			if(ignoreCase && Character.isUpperCase(s)){
				s = Character.toLowerCase(s);
			}
			if(ignoreCase && Character.isUpperCase(d)){
				d = Character.toLowerCase(d);
			}
			if(s != d){
				return i;
			}
		}
		
		if(ignoreReturnKey){
			/*忽略剩余串开头的回车'\r'*/
			while(i < srcStr.length() && (s = srcStr.charAt(i++)) == 0x0D);	// 去除回车字符
			while(j < destStr.length() && (d = destStr.charAt(j++)) == 0x0D);	// 去除回车字符
			
			if(i == srcStr.length() && j == destStr.length()) return -1;
			if(i == srcStr.length() || j == destStr.length()) return i;
			
			if(ignoreCase && Character.isUpperCase(s)){
				s = Character.toLowerCase(s);
			}
			if(ignoreCase && Character.isUpperCase(d)){
				d = Character.toLowerCase(d);
			}
			if(s != d){
				return i;
			}
		}
		
		// Reached when neither tail mode ran. The remaining tail on one side then means a
		// difference at i, unless a tail mode ran and left s and d equal.
		return ((needTrim || ignoreReturnKey) && s == d) ? -1 : i;
	}
	
	/**
	 * Arrays of any element type, primitive ones included, are read by reflection and printed as
	 * [a, b]. Elements use their own toString, so a nested array is not expanded; a null array or
	 * element prints as "null".
	 */
	public static String valueOf(Object obj){
		if(obj == null){
			return "null";
		}
		
		if(obj.getClass().isArray()){
			int len = Array.getLength(obj);
			StringBuilder s = new StringBuilder("[");
			for(int i = 0; i < len; i++){
				Object o = Array.get(obj, i);
				if(o == null){
					s.append("null");
				}else{
					s.append(o.toString());
				}
				if(i != len - 1){
					s.append(", ");
				}
			}
			s.append("]");
			return s.toString();
		}
		return obj.toString();
	}
	
	/**
	 * unicode字符（如中文）会以10进制显示，不易理解，故用此方法来获取unicode表示
	 */
	public static String valueOfUnicode(int ch){
		StringBuilder sb = new StringBuilder("\\u");
		String ss = Integer.toHexString(ch);
		for(int k = 0; k < 4 - ss.length(); k++){
			sb.append('0');
		}
		sb.append(ss.toUpperCase());
		return sb.toString();
	}
	
	/**
	 * Latin字符（如分号）会以10进制显示，不易理解，故用此方法来获取其HEX表示
	 */
	public static String valueOfLatin(int ch){
		// Pads to two hex digits: ';' (59) gives \x3B and 10 gives \x0A.
		StringBuilder sb = new StringBuilder("\\x");
		String ss = Integer.toHexString(ch);
		for(int k = 0; k < 2 - ss.length(); k++){
			sb.append('0');
		}
		sb.append(ss.toUpperCase());
		return sb.toString();
	}
	
	/**
	 * 获取文件的文本内容  
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static String valueOf(File file) throws IOException{
		InputStream inStream = null;
		// The stream is closed in finally even when reading or decoding throws.
		try {
			inStream = new FileInputStream(file);
			return valueOf(inStream);
		} finally {
			if(inStream != null){
				inStream.close();
			}
		}
	}
	
	/**
	 * 获取输入流的UTF-8文本内容
	 * @param inStream
	 * @return
	 */
	public static String valueOf(InputStream inStream) throws IOException {
		return valueOf(inStream, "UTF-8");
	}
	
	/**
	 * 获取输入流的文本内容
	 * @param inStream
	 * @param encoding 文本文件的编码格式
	 * @return
	 */
	public static String valueOf(InputStream inStream, String encoding) throws IOException {
		// Reads to the end of the stream in 1 KB chunks and decodes once at the end, so a
		// multi-byte char split across two reads still decodes whole. The caller closes the
		// stream. An unknown encoding throws UnsupportedEncodingException, an IOException.
		ByteArrayOutputStream outStream = null;
		outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while((len = inStream.read(buffer)) != -1){
			outStream.write(buffer, 0, len);
		}
		return new String(outStream.toByteArray(), encoding);
	}
	
	public static String errorMessage(Throwable e){
		// flush pushes buffered text into the byte array before it is read; both writing and
		// decoding use the platform default charset.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        PrintStream ps = new PrintStream(baos);  
        e.printStackTrace(ps);
        ps.flush();
        return new String(baos.toByteArray());
	}
	
	public static String errorSimpleMessage(Throwable e){
		// The fallback order is message, localized message, the cause searched the same way, then
		// the class name, and blank text counts as missing. The recursive call always ends in a
		// class name, so the outer class name is used only when there is no cause.
		String errorMsg = e.getMessage();
		if(errorMsg == null || "".equals(errorMsg.trim())){
			errorMsg = e.getLocalizedMessage();
		}
		if((errorMsg == null || "".equals(errorMsg.trim())) && e.getCause() != null){
			errorMsg = errorSimpleMessage(e.getCause());
		}
		if(errorMsg == null || "".equals(errorMsg.trim())){
			errorMsg = e.getClass().getName();
		}
		return errorMsg;
	}
	
	/**
	 * Returns null on a null input, when len exceeds either length, or when nothing is found. When
	 * the lengths are equal, srcStr is taken as the longer one.
	 */
	public static String[] match(String srcStr, String destStr, int len, boolean caseSensitive){
		if(srcStr == null || destStr == null) return null;
		if(len > srcStr.length() || len > destStr.length()) return null;
		
		/*先得到较短串和较长串*/
		boolean isTheShort = srcStr.length() < destStr.length() ? true : false;
		String lStr = isTheShort ? destStr : srcStr;
		String sStr = isTheShort ? srcStr : destStr;
		
		if(!caseSensitive){
			lStr = lStr.toLowerCase();
			sStr = sStr.toLowerCase();
		}
		
		// A len of 1 or less returns the whole shorter string without comparing anything.
		if(len <= 1) return new String[]{sStr};
		/*先简单判断*/
		if(len == sStr.length() && lStr.contains(sStr)) return new String[]{sStr};
		
		// Each diagonal alignment is scanned for runs of equal chars, and every run of at least
		// len chars is kept; the set drops runs found at several offsets. For "abcd" and "xbcy"
		// with len 2, offset 0 yields "bc".
		Set<String> matched = new HashSet<String>();
		
		// 较长串移动匹配
		for (int i = 0; i <= lStr.length() - len; i++){
			// 较短串不动
			int k = 0, j = 0;
			for (;;) {
				/*此时0&i=i;较短串的起始流动匹配位置为j，则长串对应位置为：j+i*/
				int li = j + i;
				if(j == sStr.length() || li >= lStr.length()) break;
				char lCh = lStr.charAt(li);
				char sCh = sStr.charAt(j);
				if (lCh == sCh) {
					k++;
				} else {
					if(k >= len){
						matched.add(sStr.substring(j - k, j));
					}
					k = 0;
				}
				j++;
			}
			if(k >= len){
				matched.add(sStr.substring(j - k, j));
			}
		}
		
		// 较短串移动匹配
		for (int i = 1; i <= sStr.length() - len; i++){ // i=0时已比较
			// 较长串不动
			int k = 0, j = 0;
			// The second pass offsets the shorter string, comparing lStr[j] with sStr[j+i], so its
			// runs are taken from the longer string.
			for (;;) {
				/*较长串的起始流动匹配位置为j，则短串对应位置为：j+i*/
				int si = j + i;
				if(j == sStr.length() - 1 || si >= sStr.length()) break;
				char lCh = lStr.charAt(j);
				char sCh = sStr.charAt(si);
				if (lCh == sCh) {
					k++;
				} else {
					if(k >= len){
						matched.add(lStr.substring(j - k, j));
					}
					k = 0;
				}
				j++;
			}
			if(k >= len){
				matched.add(lStr.substring(j - k, j));
			}
		}
		
		return matched.size() == 0 ? null : matched.toArray(new String[0]) ;
	}
	
	
	/**
	 * Check whether the string is encoded.
	 * @param msg
	 * @return true if msg is null or empty, or if URL-decoding changes it; false otherwise or if an UnsupportedEncodingException occurs
	 */
	public static boolean isEncoded(String msg){
		return isEncoded(msg, "UTF-8");
	}
	
	/**
	 * Check whether the string is encoded.
	 * @param msg
	 * @param encoding 
	 * @return true if msg is null or empty, or if URL-decoding changes it; false otherwise or if an UnsupportedEncodingException occurs
	 */
	public static boolean isEncoded(String msg, String encoding){
		// isEmpty trims, so a null, empty or whitespace-only msg counts as encoded.
		if(isEmpty(msg)) return true;
		
		try {
			// URLDecoder also turns '+' into a space, so "a+b" counts as encoded. A malformed
			// escape such as a lone '%' throws IllegalArgumentException, which gives false.
			String decoded = URLDecoder.decode(msg, encoding);
			return !msg.equals(decoded);
		} catch (UnsupportedEncodingException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
