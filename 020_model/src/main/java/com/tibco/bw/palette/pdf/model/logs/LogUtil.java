/*
 * Supplies the PDF palette's logger: one bound to the current thread wins, otherwise a shared
 * console logger is used. The binding lives in a ThreadLocal, so bindLogger and unbindLogger must
 * run on the same thread that logs. The console logger reads its level once, when its class is
 * first initialised. It prefixes each line with a level tag and a timestamp. Errors go to standard
 * error and every other level to standard output.
 */
package com.tibco.bw.palette.pdf.model.logs;

import com.tibco.neo.localized.BundleMessage;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class LogUtil{
	
	private static final ThreadLocal<PDFLogger> threadLocal = new ThreadLocal<PDFLogger>();
	
	private static final PDFLogger delegateLogger = new DelegateLogger();
	
	public static void bindLogger( PDFLogger logger ) {
		threadLocal.set( logger );
	}
	
	public static void unbindLogger() {
		// Setting null instead of removing the value still makes getLogger fall back to the
		// console logger on this thread.
		threadLocal.set( null );
	}
	
	/**
	 * Returns the thread's bound logger if one is set, else the single shared console logger, so
	 * the result is never null.
	 */
	public static PDFLogger getLogger() {
		PDFLogger logger = threadLocal.get();
		if( logger != null ) {
			return logger;
		}
		return delegateLogger;
	}
	
	private static class DelegateLogger implements PDFLogger {
		 /**
		  * Levels are ordered by verbosity, and a check passes when the configured level is at or
		  * above its threshold. Trace (4) sits below debug (5), so level debug enables every
		  * output, while level trace turns off only debug.
		  */
		 private static final int debug = 5;

		 private static final int trace = 4;

		 private static final int info = 3;

		 private static final int warn = 2;

		 private static final int error = 1;
		
		 private static int level = debug;
		 
		 static {
				// The relative name resolves against LogUtil's package. If the file is absent, the
				// stream is null and load throws, which the catch absorbs. A missing or
				// unrecognised LogLevel likewise leaves the level at debug, and matching ignores
				// case, so INFO selects info.
				InputStream stream =LogUtil.class.getResourceAsStream("log.properties");
				Properties prop=new Properties();
				try {
					prop.load(stream);
					String logLevel = prop.getProperty("LogLevel");
					
					if("debug".equalsIgnoreCase(logLevel)){
						level=debug;
					}else if("trace".equalsIgnoreCase(logLevel)){
						level=trace;
					}else if("info".equalsIgnoreCase(logLevel)){
						level=info;
					}else if("warn".equalsIgnoreCase(logLevel)){
						level=warn;
					}else if("error".equalsIgnoreCase(logLevel)){
						level=error;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		@Override
		public boolean isTraceEnabled() {
			// Example: with LogLevel=info the level is 3, so 3 >= 4 fails and trace is off, while
			// warn (3 >= 2) and error (3 >= 1) pass.
			return (level >= trace) ? true : false;
		}

		@Override
		public boolean isDebugEnabled() {
			return (level >= debug) ? true : false;
		}
		
		@Override
		public boolean isInfoEnabled() {
			return (level >= info) ? true : false;
		}
		@Override
		public boolean isWarnEnabled() {
			return (level >= warn) ? true : false;
		}
		
		@Override
		public boolean isErrorEnabled() {
			return (level >= error) ? true : false;
		}
		
		@Override
		public void trace(String message) {
			if ( isTraceEnabled() ) System.out.println("--[Trace]--" + getSysTime() + message);
		}

		@Override
		public void trace(BundleMessage bundleMessage) {
			if ( isTraceEnabled() ) System.out.println("--[Trace]--" + getSysTime() + bundleMessage.format());  	
		}

		@Override
		public void trace(BundleMessage bundleMessage, Object[] args) {
			if ( isTraceEnabled() ) System.out.println("--[Trace]--" + getSysTime() + bundleMessage.format(args));
		 }

		@Override
		public void debug(String message) {
			if(isDebugEnabled()){
				System.out.println("--[Debug]--" + getSysTime() +message);
			}
		}
		
		@Override
		public void debug(String... messages) {
			if ( isDebugEnabled() ) {
				// Items are joined with no separator, so debug("a", "b") prints ab after the
				// prefix, and a null item appears as the text null.
				StringBuffer buf=new StringBuffer();
				for(String item:messages){
					buf.append(item);
				}
				System.out.println("--[Debug]--" + getSysTime() + buf.toString());
			}
		}

		@Override
		public void debug(BundleMessage bundleMessage) {
			if ( isDebugEnabled() ) System.out.println("--[Debug]--" + getSysTime() + bundleMessage.format());
		}

		@Override
		public void debug(BundleMessage bundleMessage, Object[] args) {
			if ( isDebugEnabled() ) System.out.println("--[Debug]--" + getSysTime() + bundleMessage.format(args));
		}
		
		@Override
		public void info(BundleMessage bundleMessage) {
			if ( isInfoEnabled()) System.out.println("--[Info]--" + getSysTime() + bundleMessage.format());
		 }

		@Override
		public void info(BundleMessage bundleMessage, Object[] args) {
			if ( isInfoEnabled()) System.out.println("--[Info]--" + getSysTime() + bundleMessage.format(args));
		}

		@Override
		public void warn(BundleMessage bundleMessage) {
			if ( isWarnEnabled() ) System.out.println("--[Warn]--" + getSysTime() + bundleMessage.format());
		}

		@Override
		public void warn(BundleMessage bundleMessage, Object[] args) {
			if ( isWarnEnabled() ) System.out.println("--[Warn]--" + getSysTime() + bundleMessage.format(args));
		}

		@Override
		public void error(BundleMessage bundleMessage) {
			if ( isErrorEnabled() ) System.err.println("--[Error]--" + getSysTime() + bundleMessage.format());
		 }

		@Override
		public void error(BundleMessage bundleMessage, Object[] args) {
			if ( isErrorEnabled() ) System.err.println("--[Error]--" + getSysTime() + bundleMessage.format(args));
		 }

		@Override
		public void error(BundleMessage bundleMessage, Throwable throwable) {
			if ( isErrorEnabled() ) {
				System.err.println("--[Error]--" + getSysTime() + bundleMessage.format());
				// A null throwable still logs the message, just without a stack trace.
				if ( throwable != null ) throwable.printStackTrace( System.err );
			}
		}

		@Override
		public void error(BundleMessage bundleMessage, Object[] args, Throwable throwable) {
			if ( isErrorEnabled() ) {
				System.err.println("--[Error]--" + getSysTime() + bundleMessage.format(args));
				if ( throwable != null ) throwable.printStackTrace( System.err );
			}
		}
		
		@Override
		public void error(Object message,Throwable throwable){
			if ( isErrorEnabled() ) {
				System.err.println("--[Error]--" + getSysTime() + message);
				if ( throwable != null ) throwable.printStackTrace( System.err );
			}
		}
		
		@Override
		public void error(Object message){
			if ( isErrorEnabled() ) {
				System.err.println("--[Error]--" + getSysTime() + message);
			}
		}
		
		public  String getSysTime(){  
	 		try {
				Date date = new Date();
				// A fresh formatter per call keeps threads from sharing one SimpleDateFormat; hh
				// is the 01 to 12 hour field and no AM/PM marker is printed.
				DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				return new StringBuffer()
						.append(df2.format(date))
						.append("--").toString();
			} catch (Exception e) {
				e.printStackTrace();
				// An empty prefix lets the line still be written, just without a timestamp.
				return "";
			}
	       
		  }
		
	}
}
