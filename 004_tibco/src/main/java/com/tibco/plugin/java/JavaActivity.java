/*
 * Runs a user-supplied Java class as a process step. Configuration turns field descriptions into
 * input and output schema elements, registers the class bytes or archive with a shared class
 * loader, and records the class name; init then loads that class and caches its public no-argument
 * invoke method. On each eval a new instance is created and handed a process-context wrapper if it
 * has a setter for one. Each configured input field is then pushed in through a set<Name> method,
 * invoke is called, and each output field is read back through get<Name> into a new document. init
 * depends on the names setConfigParms records, and eval depends on what init caches.
 */
package com.tibco.plugin.java;

import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodUtility;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.load.ProcessModelObjectFactory;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.SharedClassLoader;
import com.tibco.plugin.share.java.JavaObjectConverter;
import com.tibco.plugin.share.java.TimeZonedDate;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiValue;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.UtilitySchema;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Field descriptor names such as INPUTDATA_FIELD, FIELDNAME_FIELD and BYTECODE_FIELD come from the
 * implemented constants interface. The three field-type mappings (schema type, Java class, value
 * conversion) must stay in step, because a setter or getter is found only when its parameter or
 * return type matches javaClassForType exactly.
 */
public class JavaActivity
        extends Activity
        implements JavaCodeActivityConstants
{
    /**
     * Set true only when loadClassData registers at least one class, and reset to false at the
     * start of each setConfigParms loop, so a reconfiguration without byte code makes
     * getConfigErrors report BW-JAVA-100000 again.
     */
    private boolean         classCompiled = false;

    /**
     * Null when the configuration has no inputData child; getInputClass hands this to the
     * framework as the input schema.
     */
    protected SmElement     inputClass;
    /**
     * Null when the configuration has no outputData child; eval then builds no output document and
     * returns null.
     */
    protected SmElement     outputClass;
    /**
     * Joined with packageName as "package.Class", for example "pkg.sub" and "Worker" give
     * "pkg.sub.Worker"; an empty package name gives just "Worker".
     */
    protected String        className  = "";
    /**
     * Read both by init and by loadClassData while configuration is still being parsed, so its
     * value at the moment a byteCode child is handled is the one used for that class.
     */
    protected String        packageName = "";
    /**
     * Created lazily by the first setConfigParms call and then reused; eval and the output writers
     * use it to build elements, so configuration must have run first.
     */
    protected XiFactory     xiFactory = null;

    /**
     * Static, so every instance shares the one lenient full date-time format created by the first
     * constructor call.
     */
    private static DateFormat dateFormat = null;
    
    // Cache the class & method objects.
    protected Class theClass = null;
    /**
     * Filled by init; eval calls it with no arguments and ignores its return value, so results
     * must come back through getters.
     */
    protected Method invokeMethod = null;

    /**
     * The null test means only the first constructed activity builds the format; later instances
     * skip creating it.
     */
    public JavaActivity()
    {
        // Shared lenient date/time format, created once.
        if (dateFormat == null) {
	        dateFormat = DateFormat.getDateTimeInstance( DateFormat.FULL, DateFormat.FULL );
	        dateFormat.setLenient( true );
        }
    }

    /**
     * Loads the configured class through the shared class loader with initialization enabled, so
     * its static initializers run here rather than on the first eval.
     */
    @Override
    public void init ( ActivityContext acontext ) throws ActivityException
    {
        super.init ( acontext );

        try {
            // Any failure, whether a missing class, a linkage error or an exception in a static
            // initializer, is reported as the same BW-JAVA-100000 code.
            theClass = Class.forName
            ( 
                ("".equals(packageName) ? "" : packageName + ".") + className,
                true, SharedClassLoader.getInstance()
            );
        }
        catch ( Throwable e )
        {
            throw new JavaPluginException( "BW-JAVA-100000" );
        }
        if (null == theClass)
        {
            throw new JavaPluginException( "BW-JAVA-100000" );
        }

        // Get & cache the invoke method.
        try
        {
            // getMethod with no parameter types finds only a public invoke() taking no arguments,
            // inherited ones included; an overload with parameters is not matched and the failure
            // is wrapped as an InvocationException naming "getMethod".
            invokeMethod = theClass.getMethod( "invoke" );
        }
        catch (Throwable t)
        {
			throw new InvocationException( "getMethod", t );
        }
        
    }

    /**
     * Returns null, not an empty array, once a class has been loaded; otherwise one error built
     * from the BW-JAVA-100000 code.
     */
    @Override
    public ConfigError[] getConfigErrors ( )
    {
        // Check to make sure the classCompile is looking good.
        ConfigError[] configError    = null;
        if ( classCompiled == false )
        {
            // The message bundle is registered before the error is created so the code can be
            // resolved to text.
            ConfigErrorsHelperBW.addResourceBundle(
                "JAVAPLUGIN", "com.tibco.plugin.java.MessageCode" );

            configError = new ConfigError[1] ;
            configError[0] = ConfigErrorsHelperBW.createConfigError(
                "BW-JAVA-100000" );
        }
        return configError;
    }

    @Override
    public void setConfigParms(XiNode parms, RepoAgent agent) 
    throws ActivityException
    {
        // The inherited setup runs first; the rest of this method builds a fresh schema on every
        // call, so earlier input and output elements are discarded.
        super.setConfigParms(parms, agent);

        // Make an input and output SmElement.
        if ( xiFactory == null ) xiFactory = XiFactoryFactory.newInstance();

        SmFactory smFactory = SmFactory.newInstance ( );
        MutableSchema schema = smFactory.createMutableSchema ( );
        inputClass = null;
        outputClass = null;
        // Both types are always created, but an element is made only when its data child exists;
        // the elements point to these mutable types, which the child loop below fills with one
        // local element per field.
        MutableType inputType =
            com.tibco.xml.schema.build.MutableSupport.createType
            ( schema, "javaCodeActivityInput" );
        MutableType outputType =
            com.tibco.xml.schema.build.MutableSupport.createType
            ( schema, "javaCodeActivityOutput" );

        // A present but empty inputData child still yields an input element whose type has no
        // fields.
        if ( XiChild.getChildCount ( parms,
                                         INPUTDATA_FIELD ) > 0 )
        {
            inputClass = MutableSupport.createElement ( schema,
                                                        "javaCodeActivityInput",
                                                        inputType );
        }

        if ( XiChild.getChildCount ( parms,
                                         OUTPUTDATA_FIELD ) > 0 )
        {
            outputClass = MutableSupport.createElement ( schema,
                                                         "javaCodeActivityOutput",
                                                         outputType );
        }

        // Children are matched by local name only and handled in document order.
        Iterator it = XiChild.getIterator ( parms );
        // Cleared before the loop so that only a byteCode child seen in this configuration can
        // make the activity valid.
        classCompiled = false;
        while ( it.hasNext ( ) == true )
        {
            XiNode child = ( XiNode ) it.next ( );
            if ( child.getName ( ).getLocalName ( ).equals ( "inputData" ))
            {
                // Adds each described field to the input type, so it must run on the same schema
                // whose element was created above.
                createParameterClass ( child,
                                       inputType );
            }
            else if ( child.getName ( ).getLocalName ( ).equals ( "outputData" ))
            {
                createParameterClass ( child,
                                       outputType );
            }
            else if ( child.getName ( ).getLocalName ( ).equals ( "fileName" ))
            {
                // The fileName value is used as the simple class name, joined with the package
                // name in init and loadClassData.
                className = child.getStringValue ( );
            }
            else if ( child.getName ( ).getLocalName ( ).equals ( "javaArchive" ))
            {
                // Registers the named archive with the shared loader through the repository agent,
                // making its classes visible to the Class.forName call in init.
                SharedClassLoader.updateClassLoader( repoAgent,
                        child.getStringValue() );
            }
            else if ( child.getName ( ).getLocalName ( ).equals ( "packageName" ))
            {
                packageName = child.getStringValue ( );
            }
            else if ( child.getName ( ).getLocalName ( ).equals ( "byteCode" ))
            {
                // Uses packageName as set so far, so a byteCode child that comes before the
                // packageName child registers its classes under the earlier package value.
                loadClassData ( child );
            }
        }
    }

    /**
     * Each child of parameters describes one field with a name (default empty), a cardinality
     * (default "optional") and a type (default "string"). A cardinality other than required,
     * optional or repeating adds no element. Example: type "byte" with cardinality "repeating"
     * gets base64Binary from getSmType and is then added as one optional element rather than a
     * repeating one.
     */
    public static void createParameterClass ( XiNode parameters,
                                               MutableType type )
    {
        java.util.Iterator it = XiChild.getIterator ( parameters );
        while ( it.hasNext ( ) == true )
        {
            XiNode childNode = ( XiNode ) it.next ( );
            String sFieldName = XiChild.getString ( childNode,
                                                    FIELDNAME_FIELD,
                                                    "" );
            String sFieldCard = XiChild.getString ( childNode,
                                                    FIELDCARD_FIELD,
                                                    "optional" );
            String sFieldType = XiChild.getString ( childNode,
                                                    FIELDTYPE_FIELD,
                                                    "string" );
            // The repeating flag is computed before the cardinality is rewritten below, so a
            // repeating byte field still maps to base64Binary.
            SmType smType =
              getSmType( sFieldType, sFieldCard.equals("repeating") );

            // A repeating byte field is a single base64Binary element,
            // not a repeated one.
            if ( sFieldType.equals("byte") && sFieldCard.equals("repeating") )
            {
                sFieldCard="optional";
            }

            // The comparisons are case-sensitive, so "Required" falls through all three branches.
            if ( sFieldCard.equals("required") )
            {
                MutableSupport.addRequiredLocalElement
                ( type, sFieldName, smType );
            }
            else if ( sFieldCard.equals("optional") )
            {
                MutableSupport.addOptionalLocalElement
                ( type, sFieldName, smType );
            }
            else if ( sFieldCard.equals("repeating") )
            {
                MutableSupport.addRepeatingLocalElement
                ( type, sFieldName, smType );
            }
        }
    }

    /**
     * Synchronized on the activity, so two configuration calls on one instance cannot interleave
     * their class registrations. Each child carries a class name and base64 byte code. Entries
     * with an empty name, missing byte code or bytes that fail to decode are skipped without
     * error.
     */
    protected synchronized void loadClassData ( XiNode classData )
    {
        Iterator it = XiChild.getIterator ( classData );
        //while there are children left in the tree:
        while ( it.hasNext ( ) == true )
        {
            // get the next child:
            XiNode child = ( XiNode ) it.next ( );
            // This local className is the entry's own name and hides the field of the same name
            // used by init.
            String className = XiChild.getString ( child, NAME_FIELD, "" );
            XiNode data = XiChild.getChild ( child, BYTECODE_FIELD );
            byte[] classBytes = null;
            if ( data != null )
            {
                try
                {
                    // A decoding exception leaves classBytes null, so the entry is dropped by the
                    // test below.
                    classBytes = XiValue.getBytesBase64 ( data );
                }
                catch ( Exception e )
                {
                }
            }

            // if the class name is something reasonable,
            // and there is something in the byte array:
            if ( classBytes != null &&
                    ! className.equals( "" ) )
            {
                // The class is registered under the package-qualified name and passed this
                // activity class's own loader; every class in the byteCode list gets the same
                // package prefix.
                SharedClassLoader.addClass
                ((this.getClass().getClassLoader()),
                        ("".equals(packageName) ? "" : packageName + ".") + className, classBytes);
                // getConfigErrors reports an error until a class has been loaded.
                classCompiled = true;
            }
        }
    }

    /**
     * Null when no inputData was configured.
     */
    public SmElement getInputClass ( )
    {
        return inputClass;
    }


    /**
     * Null when no outputData was configured.
     */
    public SmElement getOutputClass ( )
    {
        return outputClass;
    }

    /**
     * Declares exactly one error schema, the invocation exception element supplied by the loader
     * singleton, which matches the InvocationException thrown by init and eval.
     */
    public SmElement[] getErrorClasses ( )
    {
        SmElement[] element = new SmElement[1];
        element[0] = JavaPluginExceptionLoader.getInstance().getInvocationException();
        return element;
    }

    // Prints a node tree to standard output.
    private void dumpNode ( XiNode node, String indent )
    {
        // Nodes without a name print as NONAME. A node with children prints open and close tags
        // around its children, each level indented two more spaces; a leaf prints its text value
        // between the tags on one line.
        String sNodeName = "NONAME";
        if ( node.getName() != null ) sNodeName = node.getName().getLocalName();
        java.util.Iterator children = node.getChildren();
        if ( children.hasNext() )
        {
            System.out.println( indent + "<"+sNodeName+">" );
            while( children.hasNext() )
            {
                dumpNode ( (XiNode)children.next(), indent+"  " );
            }
            System.out.println( indent + "</"+sNodeName+">" );
        }
        else
        {
            System.out.println
            ( indent + "<"+sNodeName+">" + node.getStringValue() +
                    "</"+sNodeName+">" );
        }
    }

    // Converts the input document into the Java object's fields, calls
    // its invoke method and maps its fields back into the output document.
    public XiNode eval ( ProcessContext context,
                         XiNode chainedInputXiNode )
        throws ActivityException
    {
        // Create a new instance of the class.
        final String FAILING_METHOD="newInstance";

        // Start with an empty XiNode input.
        XiNode checkedOutInput = null;

        // Then if there actually was a node passed in,
        // flesh out the XiNode:
        if ( chainedInputXiNode != null )
        {
            // The incoming node wraps the real input, so its first child is the element whose
            // children are the field values; with no incoming node, no setters are called.
            checkedOutInput = XiChild.getFirstChild ( chainedInputXiNode );
        }
        
        // create a document node if there is an output being returned
        XiNode checkedInNode = null;
        // The output element is placed inside a new document node, and output fields are appended
        // to that element; with no output schema, document stays null and eval returns null.
        XiNode document = null;
        if ( outputClass != null) 
        {
            checkedInNode = xiFactory.createElement (
                outputClass.getExpandedName());
            document = xiFactory.createDocument();
            document.appendChild(checkedInNode);
        }

        Object instance;
        try
        {
            // A new instance is made on every call, so no field values carry over between
            // executions; the class needs an accessible no-argument constructor.
            instance = theClass.newInstance( );
        }
        catch (Throwable t)
        {
            throw new InvocationException ( FAILING_METHOD, t );
        }

        // The context setter is optional: a missing method is ignored, and other reflection
        // failures are printed while eval carries on without the context.
        JavaProcessContextImpl jpci = new JavaProcessContextImpl (context);
        Class[] c = new Class[1];
        c[0] = JavaProcessContext.class;
        try
        {
            Method setJavaProcessContext = theClass.getMethod("setJavaProcessContext", c);
            Object[] jpciarray = new Object[1];
            jpciarray[0] = jpci;
            JavaClassMethodUtility.invokeMethod( setJavaProcessContext, instance, jpciarray);
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            // The class need not have a setJavaProcessContext method.
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }

        try
        {
            // Input fields are set only after the context setter, so setters may already use the
            // context.
            if ( checkedOutInput != null )
            {
                setInputFields( context, theClass, instance, checkedOutInput );
            }
        }
        catch ( JavaPluginException jpe )
        {
			// JavaPluginException is rethrown unchanged so its field-specific code and name
			// survive; any other failure gets BW-COMMON-100504 with an empty field name.
			throw jpe;
        }
        catch ( Throwable t )
        {
            throw new JavaPluginException( t, "BW-COMMON-100504",
                    "",
                    t.getLocalizedMessage() );
        }
        
        // Then we execute the invoke method.
        try
        {
			// Runs the cached invoke method with no arguments on the new instance, after all
			// inputs are set and before any output is read.
			JavaClassMethodUtility.invokeMethod( invokeMethod, instance, null );
        }
        catch (InvocationTargetException t)
        {
        	// The second line of the target's stack trace is appended to the message.
			String errorMessageLine2="";
			// The first line of a stack trace is the exception's own text and the second is
			// usually its top frame. Example: a trace starting "java.lang.IllegalStateException:
			// bad" then "\tat pkg.Worker.invoke(Worker.java:10)" makes the message suffix " at
			// pkg.Worker.invoke(Worker.java:10)".
			try{
			    String stackTrace = JavaActivity.getStackTrace( t.getTargetException() );
			    BufferedReader reader= new BufferedReader( new StringReader(stackTrace));
			    reader.readLine();
			    errorMessageLine2 = reader.readLine();	
    		}catch(Throwable err){
    	    	// swallow
        	}
        	// readLine returns null when the trace has only one line, so an empty suffix is used
        	// instead.
        	if ( errorMessageLine2 == null )
        	{
        		errorMessageLine2 = "";
        	}
        	
			throw new InvocationException( 
					"invoke", t.getTargetException(), " "+errorMessageLine2.trim() );
        }
        catch (Throwable t)
        {
            // Other failures, such as an access error, are wrapped without a stack-line suffix.
            throw new InvocationException ( "invoke", t );
        }
		
        try
        {
            // Outputs are read from the same instance after invoke has finished.
            if ( checkedInNode != null )
            {
                writeOutputFields(context, theClass, instance, checkedInNode );
            }
        }
        catch ( JavaPluginException jpe )
        {
			throw jpe;
        }
        catch ( Throwable t )
        {
            throw new JavaPluginException( t, "BW-COMMON-100604",
                    "",
                    t.getLocalizedMessage() );
        }

        // Returns the document node wrapping the output element, or null when no output schema is
        // configured.
        return document;
    }

    public static String getStackTrace(Throwable t)
    {
        // The trace is printed into an in-memory buffer; the PrintWriter flushes automatically on
        // each println, so toString sees the full text, decoded with the platform default charset.
        ByteArrayOutputStream str = new ByteArrayOutputStream( );
        PrintWriter out = new PrintWriter( str, true );
        t.printStackTrace(out);
        String result = str.toString( );

        out.close( );
        try
        {
            str.close( );
        }
        catch (IOException e) { }
        return result;
    }    

    /**
     * Turns one XML atomic value into a boxed Java value chosen by the field type string. Types
     * with no branch here, such as "binary" and "dateTime", return the atomic value itself. Each
     * cast method throws when the value cannot be read as that type, and callers wrap that as a
     * field error.
     */
    private Object toJavaValue( XmlAtomicValue xav, String sFieldType,
            ProcessContext context  ) throws Exception
    {
        Object result = xav;
        if ( sFieldType.equals("string") )
        {
            result = xav.castAsString();
        }
        else if ( sFieldType.equals("char") )
        {
            // An empty string becomes a space and a longer one keeps only its first character, so
            // "abc" gives 'a'.
            String sChar = xav.castAsString();
            if ( sChar.length() >= 1 )
            {
                result = new Character( sChar.charAt(0) );
            }
            else
            {
                result = new Character( ' ' );
            }
        }
        else if ( sFieldType.equals("int") ||
                sFieldType.equals("i4") )
        {
            result = new Integer(xav.castAsInt());
        }
        else if ( sFieldType.equals("long") ||
                sFieldType.equals("i8") )
        {
            result = new Long(xav.castAsLong());
        }
        else if ( sFieldType.equals("double") )
        {
            result = new Double(xav.castAsDouble());
        }
        else if ( sFieldType.equals("float") )
        {
            result = new Float(xav.castAsFloat());
        }
        else if ( sFieldType.equals("byte") ||
                sFieldType.equals("i1") )
        {
            result = new Byte(xav.castAsByte());
        }
        else if ( sFieldType.equals("short") ||
                sFieldType.equals("i2") )
        {
            result = new Short(xav.castAsShort());
        }
        else if ( sFieldType.equals("boolean") )
        {
            result = new Boolean(xav.castAsBoolean());
        }
        else if ( sFieldType.equals("date") )
        {
            // XsDate months are 1-based, GregorianCalendar months are 0-based.
            XsDate xavDate = xav.castAsDate();
            // XsDate months count from 1 and GregorianCalendar months from 0, so month 3 becomes
            // calendar month 2; the time is midnight in the default time zone.
            GregorianCalendar cal = new GregorianCalendar
            ( xavDate.getYear(), xavDate.getMonth()-1, xavDate.getDayOfMonth() );
			java.util.Date aDate = cal.getTime();
			result = aDate;
        }
        else if ( sFieldType.equals("ObjectReference") )
        {
			// Call back into the ProcessContext to do the translation
			// from the id of the stored object key to the object.
		    String checkedInObject = xav.castAsString();
		    // The string is a key to an object checked in earlier; the shared placeholder stands
		    // for an explicit null and is turned back into null.
		    result = context.getCheckedObject( checkedInObject );
			if ( result == JavaObjectConverter.NULL_OBJECT_PLACE_HOLDER )
			{
				result = null;
			}
        }
        return result;
    }
    
    /**
     * The branch is chosen by the runtime class of value, not by sFieldType. A null value or a
     * class with no branch gives null, and a conversion exception is printed and also gives null.
     */
    private XmlAtomicValue toXmlAtomicValue( Object value, String sFieldType )
    {
        Object   result = null;
        if ( value == null )
        {
            return null;
        }
        try
        {
	        if ( value instanceof String )
	        {
	            result = XsString.compile( value.toString() );
	        }
	        else if ( value instanceof Integer )
	        {
	            result = XsInt.compile( value.toString() );
	        }
	        else if ( value instanceof Character )
	        {
	            result = XsString.compile( value.toString() );
	        }
	        else if ( value instanceof Byte )
	        {
	            result = XsByte.compile( value.toString() );
	        }
	        else if ( value instanceof Long )
	        {
	            result = XsLong.compile( value.toString() );
	        }
	        else if ( value instanceof Double )
	        {
	            result = XsDouble.compile( value.toString() );
	        }
	        else if ( value instanceof Float )
	        {
	            result = XsFloat.compile( value.toString() );
	        }
	        else if ( value instanceof Short )
	        {
	            result = XsShort.compile( value.toString() );
	        }
	        else if ( value instanceof Boolean )
	        {
	            result = XsBoolean.compile( value.toString() );
	        }
	        else if ( value instanceof TimeZonedDate )
	        {
	    		// TimeZonedDate is tested before plain Date because it is also a Date; the Date
	    		// branch would use the default zone and could land on a different day.
	    		TimeZonedDate aDate = (TimeZonedDate)value;
	    		TimeZone timeZone = aDate.getTimeZone();
	    		if ( timeZone == null )
	    		{
	    			timeZone = TimeZone.getDefault();
	    		}
	    		// A date with no zone of its own falls back to the default zone.
	    		GregorianCalendar cal = new GregorianCalendar(timeZone);
	    		
	    		cal.setTime(aDate);
	            // Calendar months count from 0 and XsDate months from 1, so the month is raised by
	            // one; only the day is kept, not the time.
	            result = new XsDate
	            ( 
	            		cal.get( GregorianCalendar.YEAR ), 
	            		cal.get( GregorianCalendar.MONTH )+1, 
	            		cal.get( GregorianCalendar.DAY_OF_MONTH ) 
	            );
	        }
	        else if ( value instanceof Date )
	        {
	            // A plain Date is read in the default time zone.
	            GregorianCalendar cal = new GregorianCalendar();
	            cal.setTime((Date)value);
	            result = new XsDate
	            ( 
	            		cal.get( GregorianCalendar.YEAR ), 
	            		cal.get( GregorianCalendar.MONTH )+1, 
	            		cal.get( GregorianCalendar.DAY_OF_MONTH ) 
	            );
	        }
        } catch (Exception e){ e.printStackTrace(); }
        return (XmlAtomicValue)result;
    }

    private Class javaClassForType(String sFieldType, boolean repeating)
    {
		// Gives the exact parameter or return class used to find a field's setter, and the array
		// class used for repeating fields. Scalars map to primitives, so a field "Count" of type
		// "int" needs setCount(int), not setCount(Integer). Unknown type strings fall back to
		// String even when repeating.
		Class result = String.class;

		if ( sFieldType.equals("string") )
		{
		    if ( repeating )
		    {
		    	result = String[].class;
		    }
		    else
		    {
		        result = String.class;
		    }
		}
		else if ( sFieldType.equals("char") )
		{
		    if ( repeating )
		    {
		    	result = char[].class;
		    }
		    else
		    {
		        result = char.class;
		    }
		}
		else if ( sFieldType.equals("int") ||
		        sFieldType.equals("i4") )
		{
		    if ( repeating )
		    {
		    	result = int[].class;
		    }
		    else
		    {
		        result = int.class;
		    }
		}
		else if ( sFieldType.equals("long") ||
		        sFieldType.equals("i8") )
		{
		    if ( repeating )
		    {
		    	result = long[].class;
		    }
		    else
		    {
		        result = long.class;
		    }
		}
		else if ( sFieldType.equals("double") )
		{
		    if ( repeating )
		    {
		    	result = double[].class;
		    }
		    else
		    {
		        result = double.class;
		    }
		}
		else if ( sFieldType.equals("float") )
		{
		    if ( repeating )
		    {
		    	result = float[].class;
		    }
		    else
		    {
		        result = float.class;
		    }
		}
		else if ( sFieldType.equals("binary") )
		{
		    if ( repeating )
		    {
		    	// Repeating binary is an array of byte arrays, one per element, whereas a
		    	// repeating byte field is one byte array carried in a single base64 element.
		    	result = byte[][].class;
		    }
		    else
		    {
		        result = byte[].class;
		    }
		}
		else if ( sFieldType.equals("byte") ||
				sFieldType.equals("i1") )
		{
		    if ( repeating )
		    {
		    	result = byte[].class;
		    }
		    else
		    {
		        result = byte.class;
		    }
		}
		else if ( sFieldType.equals("short") ||
				sFieldType.equals("i2") )
		{
		    if ( repeating )
		    {
		    	result = short[].class;
		    }
		    else
		    {
		        result = short.class;
		    }
		}
		else if ( sFieldType.equals("boolean") )
		{
		    if ( repeating )
		    {
		    	result = boolean[].class;
		    }
		    else
		    {
		        result = boolean.class;
		    }
		}
		else if ( sFieldType.equals("date") ||
				  sFieldType.equals("dateTime")
				)
		{
		    // "date" and "dateTime" share the Date class, but they are converted by different
		    // paths in the setters and getters.
		    if ( repeating )
		    {
		    	result = Date[].class;
		    }
		    else
		    {
		        result = Date.class;
		    }
		}
		else if ( sFieldType.equals("ObjectReference") )
		{
		    if ( repeating )
		    {
		    	result = Object[].class;
		    }
		    else
		    {
		        result = Object.class;
		    }
		}
		return result;
    }

    /**
     * Allocates the array a repeating input field is collected into. The size is the count of
     * matching elements, so zero elements give a zero-length array. Any class without a branch,
     * including byte[] and String, gives null, and setInputFields then skips that setter.
     */
    private Object newArrayOfType( Class c, int size )
    {
        Object result = null;
        if ( c == String[].class )
        {
            result = new String[size];
        }
        else if ( c == char[].class )
        {
            result = new char[size];
        }
        else if ( c == int[].class )
        {
            result = new int[size];
        }
        else if ( c == long[].class )
        {
            result = new long[size];
        }
        else if ( c == double[].class )
        {
            result = new double[size];
        }
        else if ( c == float[].class )
        {
            result = new float[size];
        }
        else if ( c == byte[][].class )
        {
            result = new byte[size][];
        }
        else if ( c == short[].class )
        {
            result = new short[size];
        }
        else if ( c == boolean[].class )
        {
            result = new boolean[size];
        }
        else if ( c == Date[].class )
        {
            result = new Date[size];
        }
        else if ( c == Object[].class )
        {
            result = new Object[size];
        }
        return result;
    }

    /**
     * Converts one atomic value into slot i of an array made by newArrayOfType. byte[][] and
     * dateTime fields are filled by the caller and never reach here.
     */
    private void setArrayElement( Object javaResult, Class c, int i,
            XmlAtomicValue xavValue, String sFieldType,
            ProcessContext context )
    throws Exception
    {
        if ( c == String[].class )
        {
            String sResult = null;
            sResult = xavValue.castAsString();
            ((String[])javaResult)[i] = sResult;
        }
        else if ( c == char[].class )
        {
            char cResult = ' ';
            String sChar = xavValue.castAsString();
            if ( sChar.length() == 1 )
            {
                cResult = sChar.charAt(0);
                ((char[])javaResult)[i] = cResult;
            }
        }
        else if ( c == int[].class )
        {
            int iResult = 0;
            iResult = xavValue.castAsInt();
            ((int[])javaResult)[i] = iResult;
        }
        else if ( c == long[].class )
        {
            long lResult = 0;
            lResult = xavValue.castAsLong();
            ((long[])javaResult)[i] = lResult;
        }
        else if ( c == double[].class )
        {
            double dResult = 0.0;
            dResult = xavValue.castAsDouble();
            ((double[])javaResult)[i] = dResult;
        }
        else if ( c == float[].class )
        {
            float fResult = 0;
            fResult = xavValue.castAsFloat();
            ((float[])javaResult)[i] = fResult;
        }
        else if ( c == short[].class )
        {
            short shortResult = 0;
            shortResult = xavValue.castAsShort();
            ((short[])javaResult)[i] = shortResult;
        }
        else if ( c == boolean[].class )
        {
            boolean bResult = false;
            bResult = xavValue.castAsBoolean();
            ((boolean[])javaResult)[i] = bResult;
        }
        else if ( c == Date[].class )
        {
        	// Reaches the "date" branch of toJavaValue, since dateTime values are converted
        	// earlier by the caller.
        	Date result = (Date)toJavaValue( xavValue, sFieldType, context );
            ((Date[])javaResult)[i] = result;
        }
        else if ( c == Object[].class )
        {
			// Call back into the ProcessContext to do the translation
			// from the id of the stored object key to the object.
		    String checkedInObject = xavValue.castAsString();
			// An empty key leaves the slot null; a found placeholder also becomes null.
			if ( ! checkedInObject.equals("") )
			{
			    Serializable foundObject = 
			    	context.getCheckedObject( checkedInObject );
				if ( foundObject == JavaObjectConverter.NULL_OBJECT_PLACE_HOLDER )
				{
					foundObject = null;
				}
				((Object[])javaResult)[i] = foundObject;
			}
        }
    }
    
    /**
     * For each configured input field, finds set<Name> with the exact class from javaClassForType
     * and calls it with the converted value. A missing setter raises NoSuchMethodException, which
     * eval reports as BW-COMMON-100504. A conversion failure raises that same code with the field
     * name, or with "name[i]" for a repeating element.
     */
    private void setInputFields( ProcessContext context,
            Class theClass, Object instance, XiNode checkedInputNode )
    throws Exception
    {
        // get the configParms node for inputData.  We have to do this to
		// read the "type" information for the various fields
        XiNode inputDataNode = XiChild.getChild ( configParms, INPUTDATA_FIELD );
        // No inputData description means nothing to set, even when input data arrived.
        if ( inputDataNode == null ) return;

        // get an iterator across all the elements of inputData
        java.util.Iterator it = XiChild.getIterator ( inputDataNode );
        boolean repeat;
        if ( checkedInputNode == null ) return;

        // setting the fields in the class is done by looping on the
        // fields.
        while ( it.hasNext ( ) == true )
        {
	        XiNode nodeReference = ( XiNode ) it.next ( );
	        String fieldNameEx = XiChild.getString
	           ( nodeReference, FIELDNAME_FIELD, "" );
	        String sFieldType = XiChild.getString
	           ( nodeReference, FIELDTYPE_FIELD, "string" );
	        String sFieldCard = XiChild.getString
	           ( nodeReference, FIELDCARD_FIELD, "optional" );
	        repeat=sFieldCard.equals("repeating");

			// The setter name is "set" followed by the configured field name unchanged, so field
			// "count" needs a method named setcount.
			String fieldNameMethod = "set"+fieldNameEx;
	        Class[] c = new Class[1];
	        c[0] = javaClassForType( sFieldType, repeat );
            Method setJavaProcessContext = theClass.getMethod(fieldNameMethod, c);
            Object[] javaResult = new Object[1];
	        // A repeating byte field arrives as one base64 element, so it takes this single-value
	        // path rather than the array path.
	        if ( (!repeat) || sFieldType.equals("byte") )
	        {
        	    XmlAtomicValue xavValue = null;
	            // The input element is looked up by the plain field name with no namespace; a
	            // missing element leaves javaResult empty.
	            XiNode nodeReference2 =
                    XiChild.getChild(checkedInputNode, ExpandedName.makeName( fieldNameEx ));
	        	if ( nodeReference2 != null ) 
	        	{
	        		XiNode childNode = nodeReference2.getFirstChild();
	        		if (childNode != null )
	        		{
		    			if (     sFieldType.equals("binary") ||
		    			  (sFieldType.equals("byte") && sFieldCard.equals("repeating"))
		    			)
	        			{
		    				// Binary and repeating byte data arrive base64 encoded.
		    				javaResult[0] = XiValue.getBytesBase64(childNode);
		        		}
	        			else
	        			{
			    			// Other types read the first atom of the element's typed value; the
			    			// dateTime case ignores it and converts the whole element below.
			    			xavValue =
					        (XmlAtomicValue)     (   childNode.getTypedValue()   ).getAtom(0);
	        			}
	                }
	        	}
	        	try
	        	{
	        		// dateTime is converted from the whole field element using the time-zone-aware
	        		// converters, so any zone in the value is kept.
	        		if ( sFieldType.equals("dateTime") )
	        		{
	        			java.util.Date aDate =
       							(Date)JavaObjectConverter.xiNode2Object(
       									nodeReference2,
       									Date.class,
       									context,
       									repoAgent.getSmNamespaceProvider(),
       									JavaObjectConverter.
       									getTimeZonedDateTypeConverterProvider(),
       									JavaObjectConverter.
       									getTimeZonedDateXmlReflectorProvider(),
       									null
       									);
						javaResult[0] = aDate;
	        		}
	        		else if ( sFieldType.equals("byte") ||
	        			  ! sFieldType.equals("binary")
	        			)
	        		{
	        			if ( xavValue != null )
	        			{
					        javaResult[0] = toJavaValue( xavValue, sFieldType, context );
	        			}
	        		}
	        	}
	        	catch ( Exception e )
	        	{
		        	throw new JavaPluginException(
  					"BW-COMMON-100504", fieldNameEx, e.getLocalizedMessage() );
	        	}
	        }
	        else
	        {
	        	// The array is sized to the exact count of elements with this name, and the
	        	// iterator below walks the same elements in document order.
	        	int size = XiChild.getChildCount(checkedInputNode,
	        			ExpandedName.makeName(fieldNameEx));
	            javaResult[0] = newArrayOfType(c[0],size);
	            java.util.Iterator itSub = XiChild.getIterator (checkedInputNode,
	            	            ExpandedName.makeName(fieldNameEx));
	            int i=0;
	            while ( itSub.hasNext ( ) == true )
	            {
	            	XiNode subNode = ( XiNode ) itSub.next ( );
	            	XiNode subNode2 = subNode.getFirstChild();
	            	try
	            	{
		        		if ( sFieldType.equals("binary") )
		            	{
		            		byte[] byteArray = XiValue.getBytesBase64(subNode2);
		            		((byte[][])javaResult[0])[i] = byteArray;
		            	}
		        		else if ( sFieldType.equals("dateTime") )
		        		{
		        			java.util.Date aDate =
       							(Date)JavaObjectConverter.xiNode2Object(
       									subNode,
       									Date.class,
       									context,
       									repoAgent.getSmNamespaceProvider(),
       									JavaObjectConverter.
       									getTimeZonedDateTypeConverterProvider(),
       									JavaObjectConverter.
       									getTimeZonedDateXmlReflectorProvider(),
       									null
       									);
	                        ((Date[])javaResult[0])[i] = aDate;
		        		}
		            	else
		            	{
		            		// Other datatypes are read from their atomic values.
		                	setArrayElement
		                	( javaResult [0], 
		                	  c[0],
		                 	  i, 
		                 	  (XmlAtomicValue)subNode2.getTypedValue().getAtom(0), 
							  sFieldType,
		                      context
							 );
		            	}
	            	}
	                catch ( Exception e )
	                {
	                    throw new JavaPluginException(
	                      "BW-COMMON-100504", fieldNameEx+"["+i+"]", e.getLocalizedMessage() );
	                }
	                // The index only advances after a successful store, and it names the element
	                // in any error, for example "Values[2]".
	                i++;
	            }
	        }
            // With no value, the setter is not called, so an absent optional field keeps whatever
            // the constructor set.
            if ( javaResult[0] != null )
            {
                JavaClassMethodUtility.invokeMethod( setJavaProcessContext, instance, javaResult);
            }
        }
    }

    private void appendArrayElements
        ( ExpandedName exName, Class c, Object javaResult,
		  XiNode checkedInNode, String sFieldType,
		  ProcessContext context
		)
        throws Exception
    {
        // Appends one element per array entry, all with the same name and in array order, so an
        // empty array adds nothing. A null entry in a String, Object or Date array stops the whole
        // write with BW-COMMON-100605 and the indexed name; primitive arrays cannot hold nulls.
        if ( c == String[].class )
        {
            String[] result = (String[])javaResult;
			for ( int i=0; i<result.length; i++ )
			{
			    if ( result[i] == null )
				{
				  throw new JavaPluginException("BW-COMMON-100605",
	              exName.getLocalName()+"["+i+"]");
				}
				checkedInNode.appendChild(
				  xiFactory.createElement ( exName,
				    new XsString(result[i])
			  	  )
				);
			}
		}
        else if ( c == Object[].class )
        {
            Object[] result = (Object[])javaResult;
			for ( int i=0; i<result.length; i++ )
			{
				String checkedInObject = "";
			    if ( result[i] == null )
				{
				  throw new JavaPluginException("BW-COMMON-100605",
	              exName.getLocalName()+"["+i+"]");
				}
				try
				{
				    // Each object is checked in with the process context and only its returned key
				    // is written; an entry that is not Serializable raises BW-COMMON-100606 with
				    // its index.
				    checkedInObject=
                        context.checkinObject((Serializable)result[i]);
                }
                catch (ClassCastException cce)
                {
                    throw new JavaPluginException(
                      "BW-COMMON-100606",
                      exName.getLocalName()+"["+i+"]");
                }
				checkedInNode.appendChild
				( xiFactory.createElement( exName, checkedInObject	) );
			}
		}
        else if ( c == char[].class )
        {
            char[] result = (char[])javaResult;
			for ( int i=0; i<result.length; i++ )
			{
				// Each char becomes a one-character string element.
				checkedInNode.appendChild(
				  xiFactory.createElement ( exName,
				    new XsString(String.valueOf(result[i]))
			  	  )
				);
			}
		}
        else if ( c == int[].class )
        {
            int[] result = (int[])javaResult;
			for ( int i=0; i<result.length; i++ )
			{
			    checkedInNode.appendChild(
				  xiFactory.createElement ( exName,
				    new XsInt(result[i])
			  	  )
				);
			}
		}
        else if ( c == long[].class )
        {
            long[] result = (long[])javaResult;
			for ( int i=0; i<result.length; i++ )
			{
			    checkedInNode.appendChild(
				  xiFactory.createElement ( exName,
				    new XsLong(result[i])
			  	  )
				);
			}
		}
        else if ( c == double[].class )
        {
            double[] result = (double[])javaResult;

			for ( int i=0; i<result.length; i++ )
			{
			    checkedInNode.appendChild(
				  xiFactory.createElement ( exName,
				    new XsDouble(result[i])
			  	  )
				);
			}
		}
        else if ( c == float[].class )
        {
            float[] result = (float[])javaResult;
			for ( int i=0; i<result.length; i++ )
			{
				checkedInNode.appendChild(
				  xiFactory.createElement ( exName,
				    new XsFloat(result[i])
			  	  )
				);
			}
		}
        else if ( c == short[].class )
        {
            short[] result = (short[])javaResult;
			for ( int i=0; i<result.length; i++ )
			{
				checkedInNode.appendChild(
				  xiFactory.createElement ( exName,
				    new XsShort(result[i])
			  	  )
				);
			}
		}
        else if ( c == boolean[].class )
        {
            boolean[] result = (boolean[])javaResult;
			for ( int i=0; i<result.length; i++ )
			{
				checkedInNode.appendChild(
				  xiFactory.createElement ( exName,
				    new XsBoolean(result[i])
			  	  )
				);
			}
        }
        else if ( c == Date[].class )
        {
            Date[] result = (Date[])javaResult;

			for ( int i=0; i<result.length; i++ )
			{
			    if ( result[i] == null )
				{
				  throw new JavaPluginException("BW-COMMON-100605",
	              exName.getLocalName()+"["+i+"]");
				}
				// Goes through toXmlAtomicValue, so each Date is written as a date without its
				// time part; the repeating dateTime case is handled by the caller instead.
				checkedInNode.appendChild(
					  xiFactory.createElement ( exName,
							  toXmlAtomicValue( result[i], sFieldType )
					)
					);
			}
        }
    }

    /**
     * For each configured output field, calls get<Name>() and appends the result under that field
     * name. A null result writes nothing, except an optional ObjectReference field when explicit
     * nulls are enabled. A missing getter or a failed conversion becomes BW-COMMON-100604 with the
     * field name, while field errors that already carry a code are rethrown unchanged.
     */
    private void writeOutputFields ( ProcessContext context, 
    		Class theClass, Object instance, XiNode checkedInNode )
    throws Exception
    {
		XiNode outputDataNode = XiChild.getChild ( configParms, OUTPUTDATA_FIELD );
		if ( outputDataNode == null ) return;
        java.util.Iterator it = XiChild.getIterator ( outputDataNode );
        boolean repeat;
        if ( checkedInNode == null ) return;

        // Declared outside the loop but reassigned for every field before it is read.
        Object javaResult = null;
        while ( it.hasNext ( ) == true )
        {
			XiNode nodeReference = ( XiNode ) it.next ( );
			String fieldNameEx = XiChild.getString
					( nodeReference, FIELDNAME_FIELD, "" );
			String sFieldType = XiChild.getString
			        ( nodeReference, FIELDTYPE_FIELD, "string" );
	        String sFieldCard = XiChild.getString
			        ( nodeReference, FIELDCARD_FIELD, "optional" );

	        repeat=sFieldCard.equals("repeating");
	        			
			String fieldNameMethod = "get"+fieldNameEx;
			Method getJavaProcessContext;
			try
			{
				// A null parameter-type array is treated as no parameters, so only get<Name>()
				// with no arguments matches.
				getJavaProcessContext = theClass.getMethod( fieldNameMethod, null );
				javaResult = 
					JavaClassMethodUtility.invokeMethod
							( getJavaProcessContext, instance, new Object[0] );

				if ( javaResult != null )
				{
					if ( repeat )
					{
		                if ( sFieldType.equals("binary") )
		                {
		                	// Each byte array becomes its own base64 element; a zero-length outer
		                	// array writes no elements.
		                	byte[][] arrayOfByteArray = (byte[][])javaResult;
		            		for (int i=0; i<arrayOfByteArray.length; i++)
							{
		                		XiNode emptyNode = xiFactory.createElement(ExpandedName.makeName(fieldNameEx));
		                		XiValue.setBytesBase64
		                		( emptyNode, arrayOfByteArray[i] );
		                		checkedInNode.appendChild ( emptyNode );
		            		}
		                }
		                else if ( sFieldType.equals("byte") )
		                {
		                	// A repeating byte field is written as one base64 element.
		                	byte[] byteArray = (byte[])javaResult;
		                	// The whole byte array goes into one base64 element, matching the
		                	// single base64Binary element built for repeating byte fields.
		                	XiNode emptyNode = xiFactory.createElement(ExpandedName.makeName(fieldNameEx));
		               		XiValue.setBytesBase64( emptyNode, byteArray );
		               		checkedInNode.appendChild ( emptyNode );
		                }
						else if ( sFieldType.equals("dateTime") )
						{
					        ExpandedName exName = ExpandedName.makeName(fieldNameEx);
			                Date[] arrayOfDate = (Date[])javaResult;
			                for (int i=0; i<arrayOfDate.length; i++)
			        		{
			        		    if ( arrayOfDate[i] == null )
			            		{
			        		    	throw new JavaPluginException
			        		    	("BW-COMMON-100605", exName.getLocalName()+"["+i+"]");
			            		}
			            		// Each date is appended as a child of checkedInNode.
			            		JavaObjectConverter.object2XiNode(
										arrayOfDate[i],
										checkedInNode,
										context,
										exName,
			        					XSDL.DATETIME,
			        					repoAgent.getSmNamespaceProvider(),
			        					JavaObjectConverter.
			        					getTimeZonedDateTypeConverterProvider(),
			        					JavaObjectConverter.
			        					getTimeZonedDateXmlReflectorProvider(),
			        					null
			        					);
							}
						}
			            else
		                {
		                	// The getter's value is cast to this array class, so a getter
		                	// returning a different array type fails with ClassCastException,
		                	// reported as BW-COMMON-100604.
		                	Class c = javaClassForType( sFieldType, true );
		               		appendArrayElements
		               		( ExpandedName.makeName(fieldNameEx),
		               		  c, javaResult, checkedInNode, sFieldType, context );
		                }
		            }
		            else
		            {
		                // Stays null for dateTime, because the converter appends its own element
		                // to checkedInNode.
		                XiNode emptyNode = null;
		                if ( sFieldType.equals("binary") )
		                {
		                	byte[] byteArray = (byte[])javaResult;
		                	emptyNode = xiFactory.createElement(ExpandedName.makeName(fieldNameEx));
		           			XiValue.setBytesBase64( emptyNode, byteArray );
		                }
		                else if ( sFieldType.equals("ObjectReference") )
		                {
							// Check the object in with the ProcessContext and
							// write its key.
							String checkedInObject = "";
		                    try
		                    {
		                        // Only Serializable objects can be checked in; anything else
		                        // raises BW-COMMON-100606 with the field name.
		                        checkedInObject = 
		                            context.checkinObject((Serializable)javaResult);
	                        }
	                        catch (ClassCastException cce)
	                        {
	                            throw new JavaPluginException(
	                              "BW-COMMON-100606",
	                              fieldNameEx);
	                        }
							emptyNode = xiFactory.createElement
							( ExpandedName.makeName( fieldNameEx ),
							  checkedInObject
							);
						}
						else if ( sFieldType.equals("dateTime") )
						{
			        		// The date is appended as a child of checkedInNode.
			        		JavaObjectConverter.object2XiNode(
									javaResult,
									checkedInNode,
									context,
									ExpandedName.makeName(fieldNameEx),
		        					XSDL.DATETIME,
		        					repoAgent.getSmNamespaceProvider(),
		        					JavaObjectConverter.
		        					getTimeZonedDateTypeConverterProvider(),
		        					JavaObjectConverter.
		        					getTimeZonedDateXmlReflectorProvider(),
		        					null
		        					);
						}
					    else
		                {
							// A value whose class toXmlAtomicValue does not handle gives a null
							// atomic value, and the element is still appended.
							emptyNode = xiFactory.createElement
							( ExpandedName.makeName(fieldNameEx),
						      toXmlAtomicValue( javaResult, sFieldType )
							);
		                }
		                if ( emptyNode != null )
		                {
		                	checkedInNode.appendChild ( emptyNode );
		                }
		            }
				} 
				else if ( sFieldType.equals("ObjectReference") && ( ! sFieldCard.equals("repeating") ))
				{
					// Optionally check in a placeholder for a null reference.
	                if ( Boolean.getBoolean("bw.plugin.javaCode.explicitNull") )
	                {
		                String checkedInNullString = "";
	                    try
	                    {
		                    checkedInNullString =
		                        context.checkinObject(JavaObjectConverter.NULL_OBJECT_PLACE_HOLDER);
	                    }
	                    catch (ClassCastException cce)
	                    {
	                        throw new JavaPluginException(
	                          "BW-COMMON-100606",
	                          fieldNameEx);
	                    }
		                checkedInNode.appendChild(
		                          xiFactory.createElement( ExpandedName.makeName(fieldNameEx),
		                                      checkedInNullString  )   );
	                }
				}
			}
			catch ( JavaPluginException jpe )
			{
				// Errors that already carry a code are passed on as they are rather than rewrapped
				// as BW-COMMON-100604.
				throw jpe;
			}
	        catch ( Exception e )
	        {
	        	throw new JavaPluginException(
	        			"BW-COMMON-100604", fieldNameEx, e.getLocalizedMessage() );
	        }
		}
    }
    
        public String getPackageName() 
        {
        	// Reads the packageName element under the process model namespace and appends a dot,
        	// so "pkg.sub" gives "pkg.sub."; an absent or empty value gives "".
        	String packageName = XiChild.getString (configParms,
           	 ExpandedName.makeName( ProcessModelObjectFactory.getNamespaceURL(), 
    		 "packageName" ), "");
        	if (packageName!=null && packageName.length()>0)
        	{
        		return packageName + '.';
        	}
        	return "";
        }

        public String getPathFromPackage() 
        {
        	// Turns each dot of the configured package into a slash and adds a trailing slash, so
        	// "pkg.sub" gives "pkg/sub/"; an absent or empty value gives "".
        	String packageName = XiChild.getString (configParms,
               	 ExpandedName.makeName( ProcessModelObjectFactory.getNamespaceURL(), 
        		 "packageName" ), "");
        	if (packageName!=null && packageName.length()>0)
        	{
                String path = "";
                for(int loop=0;loop<packageName.length();loop++) {
                    if(packageName.charAt(loop)=='.') 
                    {
                        path = path + '/';
                    }
                    else
                    {
                        path = path + packageName.charAt(loop);
                    }
                }
    		    return path + "/";
        	}
        	return "";
        }

        /**
         * Holds no resources, so there is nothing to release.
         */
        public void destroy() throws Exception
        {
        }

	// Maps a Java class to its schema type; byte arrays map to base64Binary.
	protected static SmType java2SmType( Class c )
	{
		// Arrays map by their component type, and a byte component gives base64Binary, so byte[][]
		// recurses to byte[] and then also gives base64Binary. Otherwise the class name is looked
		// up as a type string: int.class is "int" and gives XSDL.INT. An unmatched non-primitive,
		// such as java.lang.Integer, becomes the Java object reference type.
		SmType q=XSDL.ANY_TYPE;
		if ( c.isArray() )
		{
			Class subClass = c.getComponentType();
			if ( subClass.getName().equals("byte") )
			{
		        return XSDL.BASE64_BINARY;
			}
			else
			{
				return java2SmType(subClass);
			}
		}
		q=getSmType(c.getName(), false);
		if (( q==XSDL.ANY_TYPE ) && ( ! c.isPrimitive() ))
		  q=UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE;
		return q;
	}

    protected static SmType getSmType( String sFieldType, boolean repeat )
    {
		// Maps a type string to its schema type; the repeat flag matters only for byte. "char" and
		// "java.lang.String" map to string, "java.util.Date" to dateTime, and any unknown string
		// to the any type.
		SmType q=null;
		if (sFieldType.equals("string") ||
			sFieldType.equals("char") ||
			sFieldType.equals("java.lang.String"))
		  q = XSDL.STRING;
		else if (sFieldType.equals("ObjectReference"))
		  q = UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE;
		else if (sFieldType.equals("int") || sFieldType.equals("i4"))
		  q = XSDL.INT;
		else if (sFieldType.equals("long") || sFieldType.equals("i8"))
		  q = XSDL.LONG;
		else if (sFieldType.equals("double"))
		  q = XSDL.DOUBLE;
		else if (sFieldType.equals("float"))
		  q = XSDL.FLOAT;
		else if (sFieldType.equals("byte") || sFieldType.equals("i1"))
		// A repeating byte field is a single base64Binary value.
		{
			// A repeating byte field becomes one base64Binary value rather than a list of bytes,
			// matching how the input and output paths carry it.
			if ( repeat )
			{
		        q = XSDL.BASE64_BINARY;
			}
			else
			{
		        q = XSDL.BYTE;
			}
		}
		else if (sFieldType.equals("short") || sFieldType.equals("i2"))
		  q = XSDL.SHORT;
		else if (sFieldType.equals("boolean"))
		  q = XSDL.BOOLEAN;
		else if (sFieldType.equals("date"))
		  q = XSDL.DATE;
		else if (sFieldType.equals("dateTime") ||
        		sFieldType.equals("java.util.Date") )
       	  q = XSDL.DATETIME;
		else if (sFieldType.equals("binary"))
		  q = XSDL.BASE64_BINARY;
		else
		{
			q = XSDL.ANY_TYPE;
		}
		return q;
    }
}
