/*
 * Converts between XML Schema dateTime values and Java dates while keeping the value's time zone.
 * Reading yields a TimeZonedDate holding the instant and a zone taken from the value's GMT offset.
 * Writing a TimeZonedDate uses its stored zone, and other cases fall back to DateTimeConverter.
 * Both register methods install one shared, lazily created instance built for Date.class.
 */
package com.tibco.plugin.share.java;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.conversion.XmlReflectorHandler;
import com.tibco.xml.conversion.xsd.DateTimeConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsGregorianSupport;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPattern;

import java.util.Date;

public class TimeZonedDateConverter extends DateTimeConverter {

    public TimeZonedDateConverter(ExpandedName expandedName, Class javaType) {
        super(expandedName, javaType);
    }
    
    /**
     * Returns null for an empty typed value. Only the first atom is read.
     */
    public Object convertSimpleType(XmlTypedValue typedValue)
        throws ConversionException {
        Object convertedValue = null;
                                                                                                                                           
        if (!typedValue.isEmpty()) {
            try {
                // The shared instance is built with Date.class, so it takes this branch; other
                // java types go to the base converter.
                if (getJavaType() == Date.class) {
					XsDateTime xsDateTime = typedValue.getAtom(0).castAsDateTime();
                    convertedValue = new TimeZonedDate(xsDateTime.getTimeSinceEpoch().longValue(), TimeZoneSupport.getTimeZone(xsDateTime.getGmtOffset()));
                } else {
                	convertedValue = super.convertSimpleType(typedValue);
                }
            } catch (XmlAtomicValueCastException e) {
                // A first atom that cannot be cast to dateTime becomes a ConversionException
                // naming the value's class.
                String className = (typedValue != null) ? typedValue.getClass().getName() : "NULL";
                throw new ConversionException(
                    "TimeZonedDateConverter.convertSimpleType: cannot convert a " + className +
                        " to an XsDateTime object.", null);
            } catch (ArrayIndexOutOfBoundsException e) {
                // no atom present: result stays null
            }
        }
        return convertedValue;
    }

	/**
	 * Only a TimeZonedDate is written with its own zone; a plain Date or any other value goes to
	 * the base converter.
	 */
	public XmlTypedValue convertToTypedValue(Object value) throws ConversionException {
		if (value instanceof TimeZonedDate) {
			TimeZonedDate dateTime = (TimeZonedDate)value;
			return XsGregorianSupport.createDateTime(dateTime, dateTime.getTimeZone());
		}
		return super.convertToTypedValue(value);
	}
	
    /**
     * Registers the same shared converter four times: for Date and for TimeZonedDate, each once
     * under the xs:dateTime name and once with a null name.
     */
    public static void register(TypeConverterHandler typeConverterHandler) {
    	typeConverterHandler.addConverter(getConverter(),
            XSDL.DATETIME.getExpandedName(), (XPathPattern) null,
            Date.class);

    	typeConverterHandler.addConverter(getConverter(), null, (XPathPattern) null,
                Date.class);

    	typeConverterHandler.addConverter(getConverter(),
                XSDL.DATETIME.getExpandedName(), (XPathPattern) null,
                TimeZonedDate.class);

		typeConverterHandler.addConverter(getConverter(), null, (XPathPattern) null,
            TimeZonedDate.class);

	}
    
    public static void register(XmlReflectorHandler rh) {
    	rh.addReflector(getConverter());
        
    }
    /**
     * Synchronized so that concurrent first calls cannot create two instances; every later call
     * returns the same object.
     */
    public static synchronized TimeZonedDateConverter getConverter() {
    	if (instance == null) {
    		instance = new TimeZonedDateConverter(XSDL.DATETIME.getExpandedName(), Date.class);
    	}
        return instance;
    }

	private static TimeZonedDateConverter instance;
}
