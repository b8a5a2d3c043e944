/*
 * Runs a timer event source that reads a start time, a run-once flag, an interval and a unit from
 * configParms, turns them into a first fire time and a repeat interval in milliseconds, and
 * schedules a Reminder with itself as the observer. On each reminder callback it builds an XML
 * document holding the current date and time parts and passes it to context.newEvent. Repeating
 * timers of a day or longer are deactivated and then activated again after every fire, so that the
 * next fire time is worked out again against month lengths and daylight saving time. The output
 * schema is built once in a static initializer and shared by every instance.
 */
package com.tibco.plugin.timer;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.util.Reminder;
import com.tibco.pe.util.ReminderObserver;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimerEventSource extends EventSource implements ReminderObserver {
	/**
	 * True between a successful activate and the next deactivate; activate returns at once while
	 * it is set, so a second call never schedules a second reminder.
	 */
	private boolean m_active = false;

	private Reminder m_reminder = null;

	/**
	 * Holds the raw interval count from the configuration, then, once scaled, the milliseconds
	 * between fires, with a floor of 1000.
	 */
	private long m_Interval = 0;
	private boolean m_onlyOnce;
	/**
	 * Milliseconds in one unit of the chosen frequency index; a run-once timer leaves it unchanged
	 * from any earlier activation.
	 */
	private long m_period = 0;
	
	// used by getDstOffset()
	private static long HOUR_MILLIS = 60 * 60 * 1000;
	
	/**
	 * An interval or unit at or above this length turns on the daylight saving correction and the
	 * re-activation after each fire.
	 */
	private static long DAY_MILLIS = 24 * HOUR_MILLIS;
	
	// Names
	public static final String TIMER_SCHEMA = "TimerConfgiSchema";

	public static final String TIMER_OUTPUT = "TimerOutputSchema";
	
	public static final String CONFIG = "TimerConfig";
	
	public static final ExpandedName INTERVAL = ExpandedName.makeName("TimeInterval");
	
	public static final ExpandedName START_TIME = ExpandedName.makeName("StartTime");
	
	public static final ExpandedName FREQUENCY = ExpandedName.makeName("Frequency");

	public static final String NAMESPACE = "www.tibco.com/plugin/Timer";
	
	public static final ExpandedName FREQUENCY_INDEX = ExpandedName.makeName("FrequencyIndex");
	public static final String FLAG = "Flag";
	public static final String UNIT = "Unit";
	public static final String AMPM = "AmPm";
	public static final String COUNTER = "Counter";
	
	private static final String DATE_PATTERN = "yyyy MMM dd HH:mm:ss z";
	

	// output_attributes
	public static final ExpandedName TIME_NOW	= ExpandedName.makeName("Now");

	public static final ExpandedName HOUR = ExpandedName.makeName("Hour");

	public static final ExpandedName MINUTE = ExpandedName.makeName("Minute");

	public static final ExpandedName SECOND = ExpandedName.makeName("Second");

	public static final ExpandedName WEEK = ExpandedName.makeName("Week");
	
	public static final ExpandedName YEAR = ExpandedName.makeName("Year");

	public static final ExpandedName MONTH = ExpandedName.makeName("Month");

	public static final ExpandedName DAY = ExpandedName.makeName("Day");

	public static final ExpandedName DATE = ExpandedName.makeName("Date");

	public static final ExpandedName TIME = ExpandedName.makeName("Time");
	
	public static final ExpandedName DAY_OF_MONTH = ExpandedName.makeName("Day_Of_Month");
	
	/**
	 * Set only in the Month branch of activate; it keeps the unscaled interval as a count of
	 * months for calendar stepping.
	 */
	private long month_interval = 0;
	
	private String month_frequency = null;

	public TimerEventSource()
	{
	}

	public void init(EventSourceContext _context)
		throws ActivityException
	{
		super.init(_context);
	}

	public void destroy()
	{
		// Do nothing
	}

	// daylight saving time misalignment correction for day-or-longer intervals
	private long getDstOffset(long startTime, long start) {
		// Compares the default time zone's daylight saving state at the two instants. It returns
		// minus one hour when only the second instant is in DST, plus one hour when only the first
		// is, and only for day-or-longer timers; otherwise it returns 0.
		long offset = 0;
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(new Date(startTime));
		
		boolean dst = calendar.getTimeZone().inDaylightTime(new Date(startTime));
		
		Calendar calendar2 = new GregorianCalendar();
		calendar2.setTime(new Date(start));
		boolean dst2 = calendar2.getTimeZone().inDaylightTime(new Date(start));
		
		// When both instants share the same DST state, no shift is needed and the offset stays 0.
		if(dst || dst2) {
			if(!dst && dst2) {	//start time is not in DST, but trying start is on DST
				if(m_period >= DAY_MILLIS || m_Interval >= DAY_MILLIS) {
					//so start is too early by 1 hour
					offset = -HOUR_MILLIS;
				}
			}
			else if(dst && !dst2){	//start time is in DST, but start is not on DST
				if(m_period >= DAY_MILLIS || m_Interval >= DAY_MILLIS) {
					//so start is too late by 1 hour
					offset = HOUR_MILLIS;
				}
			}
		}
		
		return offset;
		
	}
	
	protected Date parseDate(String target) {
		Date date = null;
		
		// Patterns with a zone are tried before those without, so a trailing zone is read when one
		// is present.
		String[] patterns ={"yyyy MMM dd HH:mm:ss z", "yyyy MM dd HH:mm:ss z", "dd-MM-yyyy HH:mm:ss z", "yyyy MMM dd HH:mm:ss", "yyyy MM dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss"};
		
		
		//try parsing the date in various possible formats
		for(int i = 0; i < patterns.length; i++){
		
			SimpleDateFormat formatter = new SimpleDateFormat(patterns[i]); 
			formatter.setLenient(true); 
			
			try {
				// parse with a ParsePosition returns null rather than throwing on a mismatch, so
				// the loop moves on to the next pattern; text after a matched prefix is ignored.
				date = formatter.parse(target, new ParsePosition(0)); 
			}
			catch(Exception e) {
			}

			
			if(date != null){ //date string successfully parsed by current pattern
				break;
			}
		}
		return date;
	}
	
	public void activate()
		throws ActivityException
	{
		if (m_active)
			return;
		long start;
		
		try {
		
			// StartTime is first read as epoch milliseconds; a value that is not a number falls
			// through to date parsing.
			start = XiChild.getLong(configParms, START_TIME);
		
		} catch (XmlAtomicValueCastException e) {
		
			String startString = XiChild.getString(configParms, START_TIME);
			// Only strings containing a slash, dot, colon or space are tried as dates; anything
			// else, null included, fails with DATE_PATTERN given as the expected format.
			if (startString!=null && (startString.indexOf("/") != -1 || startString.indexOf(".") != -1 || startString.indexOf(":") != -1 || startString.indexOf(" ") != -1)) {
				Date startDate = parseDate(startString);
				if(startDate == null){ // not parsed by any of the patterns in parseDate()
					
					throw new InvalidStartTimeException("BW-TIMER-100000",startString,DATE_PATTERN);
				}
				start = startDate.getTime();
			} else {
				throw new InvalidStartTimeException("BW-TIMER-100000",startString,DATE_PATTERN);
			}
		}
		String frequency = XiChild.getString(configParms, FREQUENCY);
		
		// A Frequency of "true" or "0" makes the timer fire once.
		if ("true".equals(frequency) || "0".equals(frequency)) {
			m_onlyOnce = true;
		} else {
			m_onlyOnce = false;
		}
		
		if (!m_onlyOnce) {
			// Get time interval
			try {
				m_Interval = XiChild.getLong(configParms, INTERVAL, 0);
				
				
				String frequencyIndex = XiChild.getString(configParms, FREQUENCY_INDEX, SECOND.getLocalName());
						
				// calculate millisecond
				m_period = 1;
				if (SECOND.getLocalName().equals(frequencyIndex)) {
					m_period = 1000;
				} else if (MINUTE.getLocalName().equals(frequencyIndex)) {
					m_period = 1000 * 60;					
				} else if (HOUR.getLocalName().equals(frequencyIndex)) {
					m_period = 1000 * 60 * 60;
				} else if (DAY.getLocalName().equals(frequencyIndex)) {
					m_period = 1000 * 60 * 60 * 24;
				} else if (WEEK.getLocalName().equals(frequencyIndex)) {
					m_period = 1000 * 60 * 60 * 24 * 7;
				} else if (MONTH.getLocalName().equals(frequencyIndex)) {
					long now = System.currentTimeMillis();
					Date date = new Date(now);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					// A month is taken as the day count of the month current at activation; a
					// 30-day month gives 2592000000 per unit.
					m_period = (1000L * 60 * 60 * 24) * calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
					this.month_interval = m_Interval;
					this.month_frequency = frequencyIndex;
				} else if (YEAR.getLocalName().equals(frequencyIndex)) {
					m_period = ((1000L * 60 * 60 * 24)*365);
				}
				
				// For example, an interval of 5 with unit Minute gives 5 * 60000 = 300000.
				m_Interval *= m_period;
		
			} catch (Exception e) {
				// Any failure while reading or scaling falls back to one second.
				m_Interval = 1000;
			}
		}
		// The floor also covers run-once timers, whose interval stays 0 until here.
		m_Interval = m_Interval > 1000 ? m_Interval :1000;
		
		// By default the first fire is now, which is used by a run-once timer whose start has
		// already passed.
		long now = System.currentTimeMillis();
		long begin = now;
		if (!m_onlyOnce) {
			if (now > start) {
				if (MONTH.getLocalName().equals(this.month_frequency)) {
					Calendar startCal = new GregorianCalendar();
					startCal.setTime(new Date(start));
					int startDay = startCal.get(Calendar.DAY_OF_MONTH);
					Calendar currentCal = Calendar.getInstance();
					currentCal.setTime(new Date(now));
					
					int currentYear = currentCal.get(Calendar.YEAR);
					int currentMonth = currentCal.get(Calendar.MONTH);
					
					// step the start calendar forward by the month interval until it reaches or
					// passes the current month and year
					while(true) {
						// The day is clamped to the month's length: a start day of 31 becomes 30
						// in a 30-day month. The original startDay is kept, so later months go
						// back to 31.
						startCal.set(Calendar.DAY_OF_MONTH, Math.min(startDay, startCal.getActualMaximum(Calendar.DAY_OF_MONTH)));
						int startMonth = startCal.get(Calendar.MONTH);
						int startYear = startCal.get(Calendar.YEAR);
						if (startYear > currentYear || (startYear == currentYear && startMonth >= currentMonth)) {
							// A month past the current one is later than now, so it is the
							// fire date. If now equals startCal exactly, neither branch runs
							// and begin stays at now.
							if (currentCal.getTimeInMillis() < startCal.getTimeInMillis()) {
								begin = startCal.getTimeInMillis();
							} else if (currentCal.getTimeInMillis() > startCal.getTimeInMillis()) {
								startCal.add(Calendar.MONTH, (int)this.month_interval);
								begin = startCal.getTimeInMillis();
							}
							if (this.m_period < DAY_MILLIS && this.m_Interval < DAY_MILLIS) {
								break;
							}
							
							// Applies the DST difference between now and the chosen fire date.
							begin += getDstOffset(now, begin);
							break;
						}
						// The month is behind, so it moves on by the month interval.
						startCal.add(Calendar.MONTH, Math.max(1, (int)this.month_interval));
					}
				} else {
					
					// Shifts start by one hour when start and now differ in DST for day-or-longer
					// timers.
					start += getDstOffset(start, now);
					
					// Rounds up to the next whole interval after now. With start 0, now 250000 and
					// interval 100000: 250000 / 100000 = 2, plus 1 is 3, so multiple is 300000.
					long multiple = ((( (now-start) / m_Interval) + 1) * m_Interval); 
					long begin2 = start + multiple;
					begin = begin2;
					
					if (m_period >= DAY_MILLIS || m_Interval >= DAY_MILLIS) {
						Long offset = getDstOffset(now, start + multiple);
						begin += offset;
						
						Calendar calendar = new GregorianCalendar();
						calendar.setTime(new Date(now));
						// When the instant one hour before the candidate is not in DST, a
						// minus-one-hour correction is dropped and begin stays at start +
						// multiple.
						if(! calendar.getTimeZone().inDaylightTime(new Date(start + multiple - HOUR_MILLIS))) {	//not inDaylightTime 1-hour before
							if (offset.longValue() == -HOUR_MILLIS) {
								begin = start + multiple;	//don't correct
							}
						}
						
					}

				}
			} else begin = start;
		} else if (now < start){
			// A run-once timer with a future start waits for it; a repeating one with a future
			// start also begins at start.
			begin = start;
		}

		// Run-once timers get a fire count of 1; repeating ones get Integer.MAX_VALUE.
		int fire = m_onlyOnce ? 1 : Integer.MAX_VALUE ;
		
		// The reminder receives the first fire time, the interval, the fire count, this object as
		// observer and the engine's reminder queue.
		m_reminder = new Reminder(begin, m_Interval, fire, this, engine.getReminderQueue());
		
		m_active = true;
	}

	public void deactivate()
	{
		// The reminder is cancelled and dropped, so a later activate builds a new one from fresh
		// configuration.
		if (m_active)
		{
			m_active = false;
			if (m_reminder != null)
			{
				m_reminder.cancel();
				m_reminder = null;
			}
		}
	}

	public SmElement getOutputClass()
	{
		return outputElement;
	}

	public boolean isActive()
	{
		return m_active;
	}
	
	/**
	 * Raises an event with a newly built document. For repeating timers of a day or longer it
	 * deactivates before activating, because activate does nothing while m_active is set. If
	 * activate throws, the stack trace is printed and the timer stays inactive, since m_active is
	 * set only at the end of activate.
	 */
	public void itsTime(Reminder reminder, long time)
	{
		// fire event now
		context.newEvent(buildEventDocument(), null);
		
		// for day-or-longer repeating timers, reschedule so the next fire time is recomputed
		if((m_period >= DAY_MILLIS || m_Interval >= DAY_MILLIS) && !m_onlyOnce){
			try {
				deactivate();
				activate();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * All fields come from one GregorianCalendar taken at the start, except Now, which reads the
	 * clock again. Children are appended in the order the static schema declares them, under a
	 * root in NAMESPACE with the prefix timer, wrapped in a document node.
	 */
	private XiNode buildEventDocument() {
		//calendar used to generate the event output values
		GregorianCalendar calendar = new GregorianCalendar();
		
		XiFactory factory = XiFactoryFactory.newInstance();
		
		//root document node in xml fragment
		XiNode root = factory.createElement(outputElement.getExpandedName());
		root.setNamespace(factory.createNamespace("timer", NAMESPACE));
		
		//timestamp of the event
		XiChild.appendLong(root, TIME_NOW, java.lang.System.currentTimeMillis());
		
		//1. generate event attribute values
		
		//hour of the event
		XiChild.appendInt(root, HOUR, calendar.get(Calendar.HOUR));
		
		//minute of the event
		XiChild.appendInt(root, MINUTE, calendar.get(Calendar.MINUTE));
		
		//seconds of the event
		XiChild.appendInt(root, SECOND, calendar.get(Calendar.SECOND));
		
		//week of the event
		XiChild.appendInt(root, WEEK, calendar.get(Calendar.WEEK_OF_YEAR));
		
		// Boolean.getBoolean reads a system property. When it is "true" the zero-based Java month
		// (0 to 11) is output; otherwise 1 to 12.
		if (Boolean.getBoolean("bw.plugin.timer.useJavaMonth")) {
			//month of the event
			XiChild.appendInt(root, MONTH, calendar.get(Calendar.MONTH));
		}
		else {  //use 'natural month number'
			XiChild.appendInt(root, MONTH, calendar.get(Calendar.MONTH)+1);
	

		}
		
		//year of the event
		XiChild.appendInt(root, YEAR, calendar.get(Calendar.YEAR));
		
		//date of the event
		XiChild.appendString(root, DATE, formatDate(calendar));
		
		//time of the event
		DateFormat df = DateFormat.getTimeInstance();
		// The time uses the default locale's time format.
		XiChild.appendString(root, TIME, df.format( calendar.getTime()));
		
		XiChild.appendInt(root, DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));

		//2. put root node under document node
		XiNode doc = factory.createDocument();
		doc.appendChild(root);
		
		return doc;
	}
	
	/**
	 * Builds a year-month-day string: a month index of 2 becomes "03" and day 5 becomes "05". The
	 * year is not padded.
	 */
	String formatDate(Calendar cal) {
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		String s_year = new Integer(year).toString();
		String s_month = new Integer(month).toString();
		String s_day = new Integer(day).toString();
		
		return s_year + "-" + padTwoDigits(s_month) + "-" + padTwoDigits(s_day);
	}

	/**
	 * Only one-character strings get a leading zero; longer ones are returned unchanged.
	 */
	private static String padTwoDigits(String n) {
		if (n.length() == 1)
			return "0" + n;
		else return n;
	}
	
	/**
	 * Shared by every instance and returned by getOutputClass.
	 */
	private static final SmElement outputElement;
	
	static {
		// Builds a schema in NAMESPACE with one type of ten required children, then an element of
		// that type. Date is typed as an XSD date, matching the output of formatDate.
		SmFactory ofactory = SmFactory.newInstance();
		MutableSchema vSchema = ofactory.createMutableSchema();
		vSchema.setNamespace(NAMESPACE);
		
		MutableType vType = MutableSupport.createType(vSchema, TIMER_OUTPUT);
		
		// event_attributes
		MutableSupport.addRequiredLocalElement(vType, TIME_NOW.getLocalName(), XSDL.LONG);
		MutableSupport.addRequiredLocalElement(vType,  HOUR.getLocalName(), XSDL.INT);
		MutableSupport.addRequiredLocalElement(vType,  MINUTE.getLocalName(), XSDL.INT);
		MutableSupport.addRequiredLocalElement(vType,  SECOND.getLocalName(), XSDL.INT);
		MutableSupport.addRequiredLocalElement(vType,  WEEK.getLocalName(), XSDL.INT);
		MutableSupport.addRequiredLocalElement(vType,  MONTH.getLocalName(), XSDL.INT);
		
		MutableSupport.addRequiredLocalElement(vType,  YEAR.getLocalName(), XSDL.INT);
		
		MutableSupport.addRequiredLocalElement(vType,  DATE.getLocalName(), XSDL.DATE);
		MutableSupport.addRequiredLocalElement(vType,  TIME.getLocalName(), XSDL.STRING);
		MutableSupport.addRequiredLocalElement(vType,  DAY_OF_MONTH.getLocalName(), XSDL.INT);
		outputElement = MutableSupport.createElement(vSchema, TIMER_OUTPUT, vType);
	}

}
