/*
 * Converts one XSD atomic value into a Rendezvous message field. mapXSD2RVTypes maps each XSD uber
 * type to a Rendezvous field type code. putField looks up the value's type, has convertValue turn
 * the serialized text into the matching Java or Rendezvous object, and adds it to the message with
 * or without an explicit field id. A schema type of ipAddr, ipPort or tibrvXml overrides the
 * mapped code. getEncoding reports the Rendezvous string encoding under a Java charset name.
 */
package com.tibco.plugin.tibrv;

import com.tibco.tibrv.TibrvDate;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvIPAddr;
import com.tibco.tibrv.TibrvIPPort;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvXml;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.schema.SmType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class XSD2RVDataTypeConverter {

	/**
	 * Looked up by the value's own uber type, so a type without an entry here is added as its
	 * serialized string.
	 */
	static public HashMap mapXSD2RVTypes = new HashMap();
	
	static
	{
		// fill up the hashmap with conversion values (Rendezvous field type codes)
		mapXSD2RVTypes.put(UT.STRING, new Short((short) 8));
		mapXSD2RVTypes.put(UT.BOOLEAN, new Short((short) 9));

		mapXSD2RVTypes.put(UT.BYTE, new Short((short) 14)); // byte
		mapXSD2RVTypes.put(UT.SHORT, new Short((short) 16)); // short
		mapXSD2RVTypes.put(UT.INT, new Short((short) 18)); // int
		mapXSD2RVTypes.put(UT.INTEGER, new Short((short) 20)); // integer
		mapXSD2RVTypes.put(UT.LONG, new Short((short) 20)); // long

		mapXSD2RVTypes.put(UT.UNSIGNED_BYTE, new Short((short) 15)); // byte
		mapXSD2RVTypes.put(UT.UNSIGNED_SHORT, new Short((short) 17)); // short
		mapXSD2RVTypes.put(UT.UNSIGNED_INT, new Short((short) 19)); // int
		mapXSD2RVTypes.put(UT.UNSIGNED_LONG, new Short((short) 21)); // unsigned long
		
		mapXSD2RVTypes.put(UT.FLOAT, new Short((short) 24));
		mapXSD2RVTypes.put(UT.DOUBLE, new Short((short) 25));

		// byte array
		mapXSD2RVTypes.put(UT.BASE64_BINARY, new Short((short) 7));
		mapXSD2RVTypes.put(UT.HEX_BINARY, new Short((short) 7));

		// date and time
		mapXSD2RVTypes.put(UT.DATE, new Short((short) 3));
		// TIME and the partial-date types below use the string code 8, so they are sent as strings
		// rather than dates.
		mapXSD2RVTypes.put(UT.TIME, new Short((short) 8));
		mapXSD2RVTypes.put(UT.DATETIME, new Short((short) 3));

		mapXSD2RVTypes.put(UT.POSITIVE_INTEGER, new Short((short) 20));
		mapXSD2RVTypes.put(UT.NON_NEGATIVE_INTEGER, new Short((short) 20));
		mapXSD2RVTypes.put(UT.NEGATIVE_INTEGER, new Short((short) 20));
		mapXSD2RVTypes.put(UT.NON_POSITIVE_INTEGER, new Short((short) 20));

		mapXSD2RVTypes.put(UT.YEAR_MONTH, new Short((short) 8));
		mapXSD2RVTypes.put(UT.YEAR, new Short((short) 8));
		mapXSD2RVTypes.put(UT.MONTH_DAY, new Short((short) 8));
		mapXSD2RVTypes.put(UT.DAY, new Short((short) 8));
		mapXSD2RVTypes.put(UT.MONTH, new Short((short) 8));
		// DECIMAL shares the double code 25 and is parsed with Double.
		mapXSD2RVTypes.put(UT.DECIMAL, new Short((short) 25));				
	}
	
	static public void putField(TibrvMsg msg, XmlTypedValue ut, String fieldName
								,int id, SmType type) throws TibrvException
	{
		// Only the first atom is used; its serialized form is what convertValue parses for most
		// codes.
		XmlAtomicValue atom = ut.getAtom(0);		
		String origValue = atom.getSerializedForm(null);
		XmlUberType uberType = atom.getUberType();
		Short valShort = (Short) mapXSD2RVTypes.get(uberType);
		// Unmapped types are added as their serialized text with string code 8 and the given id.
		if(valShort != null)
		{
			Object value = convertValue(valShort.shortValue(), origValue, atom, type);
			// The handler only sets elementType to the ipAddr, ipPort or tibrvXml types, which
			// select codes 27, 26 and 47 in place of the mapped code.
			if (type != null)
			{
				if (TibrvMsgXmlContentHandler.IPADDR_EXPANDED_NAME.equals(type.getExpandedName()))
					msg.add(fieldName, value, (short) 27, id);
				else if (TibrvMsgXmlContentHandler.IPPORT_EXPANDED_NAME.equals(type.getExpandedName()))
					msg.add(fieldName, value, (short) 26, id);
				else if (TibrvMsgXmlContentHandler.TIBRVXML_EXPANDED_NAME.equals(type.getExpandedName()))
					msg.add(fieldName, value, (short) 47, id);
				
			}				
			else
				msg.add(fieldName, value, valShort.shortValue(), id);
		}			
		else
			msg.add(fieldName, origValue, (short) 8, id);
		
	}
	
	/**
	 * Same conversion as the overload above but adds the field without an id; unmapped types use
	 * the plain name-and-value add.
	 */
	static public void putField(TibrvMsg msg, XmlTypedValue ut, String fieldName, SmType type) throws TibrvException
	{		
		XmlAtomicValue atom = ut.getAtom(0);
		String origValue = atom.getSerializedForm(null);
		XmlUberType uberType = atom.getUberType();
		Short valShort = (Short) mapXSD2RVTypes.get(uberType);
		if (valShort == null)
			msg.add(fieldName, origValue);
		else 
		{			
			Object value = convertValue(valShort.shortValue(), origValue, atom, type);
			if (type != null)
			{
				if (TibrvMsgXmlContentHandler.IPADDR_EXPANDED_NAME.equals(type.getExpandedName()))
					msg.add(fieldName, value, (short) 27);
				else if (TibrvMsgXmlContentHandler.IPPORT_EXPANDED_NAME.equals(type.getExpandedName()))
					msg.add(fieldName, value, (short) 26);
				else if (TibrvMsgXmlContentHandler.TIBRVXML_EXPANDED_NAME.equals(type.getExpandedName()))
					msg.add(fieldName, value, (short) 47);
			}				
			else
				msg.add(fieldName, value, valShort.shortValue());				
					
		}	
	}

	/**
	 * Switches on the Rendezvous code rather than the uber type; codes shared by several XSD types
	 * test the uber type again inside their case.
	 */
	private static Object convertValue(short valShort, String origValue, XmlAtomicValue atom, SmType type) {
		XmlUberType uberType = atom.getUberType();
		
		Object value = null; 
		switch(valShort)
		{
		case 8:
			// Code 8 covers strings, time and the partial dates: time goes through the time cast,
			// partial dates keep their string form, and an ipAddr or tibrvXml type builds the
			// matching Rendezvous object.
			if (uberType.isA(UT.TIME)) {
				try {
					value = atom.castAsTime().castAsString();
				} catch (XmlAtomicValueCastException e) {
					e.printStackTrace();
				}
			}
			else if (uberType.isA(UT.YEAR_MONTH) || uberType.isA(UT.YEAR) || 
					 uberType.isA(UT.MONTH_DAY) || uberType.isA(UT.DAY) || 
					 uberType.isA(UT.MONTH)) {
				value = atom.castAsString();
			}
			else if (type != null) {
				if (TibrvMsgXmlContentHandler.IPADDR_EXPANDED_NAME.equals(type.getExpandedName())) {
					// InetAddress.getByName accepts a literal address or a host name; if it cannot
					// be resolved, value stays null.
					try {InetAddress iAddr = InetAddress.getByName(origValue);value = new TibrvIPAddr(iAddr);
					} catch (UnknownHostException e) { }
				} else if (TibrvMsgXmlContentHandler.TIBRVXML_EXPANDED_NAME.equals(type.getExpandedName())) {
					// getBytes uses the platform default charset.
					value = new TibrvXml(origValue.getBytes());
				}
			}			
			else
				value = origValue;
			break;
		case 9:
				value = new Boolean(origValue);
			break;
		case 14:
			// The Byte, Short, Integer and Long constructors parse decimal text and throw
			// NumberFormatException when it is outside their range.
			value = new Byte(origValue);
			break;
		case 15:
			// unsignedByte goes up to 255, so it is parsed into a Short.
			value = new Short(origValue);
			break;
		case 16:
		case 17:			
			// An ipPort type wraps the parsed number in TibrvIPPort; otherwise unsignedShort (17),
			// up to 65535, needs an Integer while short (16) fits a Short.
			if (type != null) {
				if (TibrvMsgXmlContentHandler.IPPORT_EXPANDED_NAME.equals(type.getExpandedName()))
			 		value = new TibrvIPPort(new Integer(origValue));				
			}
			else {					
					if (valShort == 16)
						value = new Short(origValue);
					else
						value = new Integer(origValue);
				}						
			break;
		case 18:
		case 19:							
				// unsignedInt (code 19) goes above the int range, so it is parsed into a Long.
				if (valShort == 19)
					value = new Long(origValue);
				else
					value = new Integer(origValue);					
			break;
		case 20:
			// Code 20 covers INTEGER, LONG and the four sign-restricted integer types, all read as
			// Long.
			value = new Long(origValue);
			break;
		case 21:
			value = new Long(origValue);
			break;
		case 24:
			value = new Float(origValue);
			break;
		case 25:
			value = new Double(origValue);
			break;
		case 7:
			// Both binary types use code 7; the uber type decides which cast produces the bytes.
			try {
				if (uberType.isA(UT.BASE64_BINARY))
					value = atom.castAsBase64Binary();
				else if (uberType.isA(UT.HEX_BINARY))
					value = atom.castAsHexBinary();
			}
			catch (XmlAtomicValueCastException e) {				
				e.printStackTrace();
			}	
			break;
		case 3:
			try {					
				// XSD months run from 1 to 12 while GregorianCalendar months start at 0, so month
				// 3 becomes 2; the calendar is set to midnight in the default time zone.
				if (uberType.isA(UT.DATE)) {
					XsDate date = atom.castAsDate();
					int year = date.getYear();
					int month = date.getMonth()-1;
					int day = date.getDayOfMonth();
					GregorianCalendar cal = new GregorianCalendar(year, month, day);
					Date millisec = cal.getTime();						
					value = new TibrvDate(millisec);
				} else if (uberType.isA(UT.DATETIME)) {
					XsDateTime dateTime = atom.castAsDateTime();
					// A dateTime is converted through its span since the epoch in milliseconds, so
					// no calendar fields are rebuilt.
					Date millisec = new Date(dateTime.getTimeSpanSinceEpoch().getTotalMilliSecondsAsLong());
					value = new TibrvDate(millisec);				
				}

			} catch (XmlAtomicValueCastException e) {				
				e.printStackTrace();
			}	
			break;
		default:
			// Any code without its own case is sent as the serialized text.
			value = origValue;
			break;
		}
		return value;
	}
	
	public static String getEncoding()
	{
		// Rendezvous may report ISO8859-1, which Java names ISO-8859-1; every other encoding name
		// is returned unchanged.
		String str = TibrvMsg.getStringEncoding();
		if ("ISO8859-1".equals(str))
			str = "ISO-8859-1";
		return str;
	}
}
