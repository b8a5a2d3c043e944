/*
 * Generates, compiles and loads the Java class behind a Java code activity. The static generators
 * turn input and output variable lists into a class with protected fields, get/set methods and an
 * invoke() body. Each list entry is a Vector of name, type and hierarchy label. updateSource
 * rewrites an existing source when the class, package or variables change. An instance compiles a
 * source: compile records the build folder, package and class name, clears old class files, writes
 * the source under a scratch base directory, runs javac in-process and returns its error text.
 * loadClassFiles must come afterwards, since it reads and deletes the class files from the output
 * path that compile set.
 */
package com.tibco.plugin.java;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each compile overwrites the per-compile fields that removeClassFiles, runJavac and
 * loadClassFiles read, so those calls act on the most recent compile.
 */
public class JavaCodeCompiler implements JavaCodeActivityConstants
{

    /**
     * Reflective handle to javac's compile(String[]) method and the compiler object. They are
     * looked up on the first runJavac call and reused by later compiles on this instance.
     */
    private Method compileMethod = null;
    private Object compilerInstance = null;
    
    /**
     * Set by each compile call and read by removeClassFiles, runJavac and loadClassFiles; they
     * stay null until the first compile.
     */
    private String buildFolder;
    private String packageName;
    private String className;

    /**
     * baseDir is the scratch root ending in javaCode/ where sources are written; outputPath is set
     * by compile; tempPath is fixed by the initializer below.
     */
    private String baseDir, outputPath, tempPath;
    {
        // The initializer resolves tempPath from the system properties TEMP, temp, TMP and tmp in
        // that order, then from an existing /temp or /tmp directory. For example, a property value
        // C:\work\tmp becomes C:/work/tmp/, so baseDir becomes C:/work/tmp/javaCode/.
        tempPath = System.getProperty("TEMP");
        if (tempPath == null) {
            tempPath = System.getProperty("temp");
        }
        if (tempPath == null) {
            tempPath = System.getProperty("TMP");
        }
        if (tempPath == null) {
            tempPath = System.getProperty("tmp");
        }
        if (tempPath == null) 
        {
            // Only reached when none of the four properties is set; the directory must exist here,
            // otherwise tempPath stays null.
            File temp = new File("/temp");
            if (temp.exists() && temp.isDirectory()) 
            {
                tempPath = "/temp/";
            } 
            else 
            {
                temp = new File("/tmp");
                if (temp.exists() && temp.isDirectory()) 
                {
                    tempPath = "/tmp/";
                }
            }
        }
        if (tempPath != null) 
        {
            // Backslashes become slashes and a trailing slash is ensured, so later paths can be
            // built by plain concatenation.
            tempPath = tempPath.replace('\\','/');
            if (!tempPath.endsWith("/")) 
            {
                tempPath = tempPath + "/";
            }
        }
        // Without a temp path, the base falls back to the javaCode system property and then to
        // user.home; if all are missing, construction fails with error BW-JAVA-100005.
        String baseDirLocal = tempPath;
        if (baseDirLocal == null) 
        {
           baseDirLocal = System.getProperty("javaCode");
        }
        if (baseDirLocal == null) 
        {
           baseDirLocal = System.getProperty("user.home");
        }
        if (baseDirLocal == null) 
        {
            throw new JavaPluginException("BW-JAVA-100005");
        }
        baseDirLocal = baseDirLocal.replace('\\','/');
        if (!baseDirLocal.endsWith("/")) 
        {
           baseDirLocal = baseDirLocal + "/";
        }
        baseDir = baseDirLocal + "javaCode/";
        // With no temp directory found, tempPath reuses baseDir, so getTempPath never returns null
        // once construction succeeds.
        if (tempPath == null) 
        {
           tempPath = baseDir;
        }
    }

    /**
     * Line separator used in all generated source regardless of platform; updateSource also emits
     * it in place of the input's own line endings.
     */
    protected static String NEWLINE = "\n";
    /**
     * These two markers open and close the block comment that lists the variables inside invoke().
     * generateFullCode and updateSource find earlier blocks by these exact texts, so changing them
     * leaves blocks in saved sources unrecognized.
     */
    private static final String availableVarsHeader ="/* Available Variables: DO NOT MODIFY" ;
    private static final String availableVarsFooter ="* Available Variables: DO NOT MODIFY *****/";
    
    /**
     * These bracket the generated field declarations and get/set methods; updateSource replaces
     * everything from the header line through the footer line with a freshly generated block.
     */
    private static final String setGetHeader = "/****** START SET/GET METHOD, DO NOT MODIFY *****/";
    private static final String setGetFooter = "/****** END SET/GET METHOD, DO NOT MODIFY *****/";

    public JavaCodeCompiler() throws JavaPluginException
    {
    }


    /**
     * Compiles the Java file using the current java.class.path as classpath.
     */
    public String compile(String buildFolder, String pkgName, String clsName, String srcCode) 
            throws Exception
    {
        // Delegates with the JVM's own classpath, so the compiled code is built against the same
        // classes as the running process.
        return compile(System.getProperty("java.class.path"), buildFolder, pkgName, clsName, srcCode);
    }


    /**
     * Compiles the Java file.
     * 
     * @param classpath     The runtime classpath
     * @param buildFolder       The translated name of the activity plugin.
     * @param pkgName       The translated package name for the activity plugin.
     * @param clsName       The translated activity plugin name.
     * @param srcCode       The Java-Code source to compile
     * 
     * @return the result of the compile
     * @exception JavaPluginException if the compiler cannot be found or invoked
     */
    public String compile(String classpath, String buildFolder, String pkgName, String clsName, String srcCode) 
            throws Exception
    {
        // These fields must be set before removeClassFiles and runJavac, which build their paths
        // from them.
        this.buildFolder = buildFolder;
        this.packageName = pkgName;
        this.className = clsName;

        // Example: baseDir /tmp/javaCode/, build folder b1 and package a.b give
        // /tmp/javaCode/b1/a/b/, which is where javac's -d option places the class files of
        // package a.b.
        outputPath = baseDir + this.buildFolder + "/" + getPathFromPackage(this.packageName) + "/";
        new File(outputPath).mkdirs();
        
        // Old class files are cleared first, so files left by an earlier compile are not loaded as
        // this compile's output.
        removeClassFiles();
        // The source goes to baseDir itself, not to the output folder, and it is deleted once
        // javac returns.
        writeSourceFile(baseDir, className, srcCode);
        
        // res is javac's captured diagnostic text, trimmed; javac's numeric return code is not
        // consulted.
        String res = runJavac(classpath, srcCode);
        
        String srcFile = baseDir + className + ".java";
        File javaFile = new File(srcFile);
        if (javaFile.exists()) 
        {
            javaFile.delete();
        }
        return res;
    }


    /**
     * Returns the full path to output.
     * @return the full path to output directory for class files
     */
    public String getFilePath() 
    {
        // Null until compile has run.
        return outputPath;
    }

    public String getTempPath() 
    {
        return tempPath;
    }


    /**
     *Writes out the full source code into the specified directory
     */
    public static void writeSourceFile(String dir, String name, String srcCode) throws Exception 
    {
        // Missing directories are created. An existing file is deleted first; if that fails,
        // BW-JAVA-100006 is raised with the path. Open and write failures raise BW-JAVA-100007
        // with the path and the I/O message.
        new File(dir).mkdirs();
        BufferedWriter outWriter = null;
        // dir is joined without a separator, so it must already end with one, as baseDir does.
        String filePath = dir+name+".java";
        File f = new File(filePath);
        if (f.exists()) 
        {
            if (!f.delete()) 
            {
                throw new JavaPluginException("BW-JAVA-100006",filePath); 
            }
        }
        try 
        {
            outWriter = new BufferedWriter(new FileWriter(filePath));
        } 
        catch (IOException e) 
        {
            throw new JavaPluginException("BW-JAVA-100007",filePath,e.getLocalizedMessage()); 
        }
        try 
        {
            outWriter.write(srcCode);
            outWriter.flush();
        } 
        catch (IOException e) 
        {
            throw new JavaPluginException("BW-JAVA-100007",filePath,e.getLocalizedMessage()); 
        } 
        finally 
        {
            // Close errors are ignored so they do not replace the outcome of the write.
            try 
            {
                outWriter.close();
            } 
            catch (Exception e) 
            {
                /* Do nothing */
            }
        }
    }


    /**
     * Loads the compiled class files of the current class and its inner classes
     * from the output directory, deleting each file once it has been loaded.
     * 
     *@return a vector of ByteCodeValue entries, one per loaded class file.
     */
    public Vector loadClassFiles() 
    {
        Vector retVect = new Vector();
        File f = new File(getFilePath());
        if (f.exists() && f.isDirectory()) 
        {
            File[] fList = f.listFiles();
            byte[] bytes;
            String fileName, className;
            String fName;
            int sPos = 0;
            if (fList != null)
            {
	            // Files that cannot be read or are empty are skipped and left on disk. Only loaded
	            // files are deleted, so a second call finds nothing for them.
	            for (int iX = 0; iX < fList.length; iX++) 
	            {
	                fName = fList[iX].getAbsolutePath().replace('\\','/');
	                sPos = fName.lastIndexOf("/");
	                if (sPos != -1 ) 
	                {
	                    fileName = fName.substring(sPos+1);
	                    // Matches C.class and any C$....class (nested and anonymous classes) for
	                    // the class name of the last compile. Other classes in the same package
	                    // folder are ignored.
	                    if (fileName.equals(this.className+".class") || 
	                        (fileName.startsWith(this.className+"$") && fileName.endsWith(".class")) )
	                    {
	                        bytes = loadClassFromFile(fName);
	                        if (bytes != null && bytes.length > 0) 
	                        {
	                            // Strips the extension, so C$1.class yields a ByteCodeValue named
	                            // C$1, without the package.
	                            className = fileName.substring(0,fileName.indexOf(".class"));
	                            retVect.addElement(new ByteCodeValue(className, bytes));
	                            fList[iX].delete();
	                        }
	                    }
	                }
	            }
            }
        }
        return retVect;
    }	


    /**
     * Based on the path passed, the class files are loaded. In case of failure, return null.
     * 
     *@param fullPath class file full path for which class file information must be loaded
     *@return The stored information of the loaded class file.
     */
    protected static byte[] loadClassFromFile(String fullPath) 
    {

        try 
        {
            // Any failure, including a missing file, yields null rather than an exception;
            // loadClassFiles treats null as a file to skip.
            FileInputStream is = new FileInputStream(fullPath);
            File fl = new File(fullPath);
            byte[] data = new byte[(int)fl.length()];
            is.read(data);
            is.close();
            return data;
        }
        catch (Exception e) 
        {
            return null;
        }
    }


    /**
     * Method that modifies the String to be used in JAVA.
     * @param fileName The string to be converted
     * @param isPath true if this is a package path.
     * @return The converted string.
     */
    public static String makeValidJavaString(String fileName, boolean isPath) 
    {
        // Keeps only ASCII letters, digits and underscores and drops other characters. With isPath
        // set, a slash becomes a dot and a dot becomes an underscore.
        StringBuffer b = new StringBuffer();
        char ch;
        char lastChar = ' ';
        for (int i=0; i<fileName.length(); i++) 
        {
            ch = fileName.charAt(i);
            if ((ch>='A' && ch<='Z') || (ch>='a' && ch<='z') || (ch>='0'&& ch<='9')
                || ch=='_' ) 
            {
                // A leading digit or underscore gets an X inserted before it. i is stepped back,
                // so the same character is appended on the next pass, now that the buffer is not
                // empty. Example: 1abc becomes X1abc.
                if (b.length()==0 && (ch>='0'&& ch<='9' || ch=='_' || ch=='.'))			
                { 
                    ch = 'X'; i--;
                }
                // In a path, the same insertion happens after a dot made from a slash. Example:
                // a/1b becomes a.X1b; the inserted X resets lastChar, which stops a second
                // insertion.
                if (isPath && lastChar=='.' && (ch>='0'&& ch<='9' || ch=='_' || ch=='.'))			
                { 
                    lastChar = ch = 'X'; i--;
                }
                b.append(ch);
            }
            // lastChar records the dot or underscore emitted for a separator, and otherwise the
            // raw input character. Only segments begun by a slash are checked for a leading digit.
            if (isPath) 
            {
                if (ch=='/') 
                { 
                    b.append("."); 
                    lastChar = '.';
                } 
                else if (ch=='.') 
                { 
                    b.append("_"); 
                    lastChar = '_';
                }
                else 
                {
                    lastChar = ch;
                }
            }
        }
        return b.toString();
    }

    /**
     * Returns the correct path name depending upon the package name.
     */
    public static String getPathFromPackage(String fullName) 
    {
        // Null yields an empty string; a.b.c yields a/b/c.
        String newFullName = "";
        if (fullName != null) 
        {
            newFullName= fullName.replace('.','/');
        }			
        return newFullName;
    }

    /**
     * Delete all class files associated with current plug-in.
     */
    public void removeClassFiles() {
        // Deletes C.class and every C$....class in the output folder for the current class name.
        // Other files in that folder are left alone.
        File f = new File(outputPath+className+".class");
        if (f.exists()) 
        {
            f.delete();
        }
        f = new File(outputPath);
        if (f.exists() && f.isDirectory()) 
        {
            File[] fList = f.listFiles();
            String fileName, fName;
            int sPos = 0;
            if (fList != null)
            {
	            for (int iX = 0; iX < fList.length; iX++) 
	            {
	                fName = fList[iX].getAbsolutePath().replace('\\','/');
	                sPos = fName.lastIndexOf("/");
	                if (sPos != -1 ) 
	                {
	                    fileName = fName.substring(sPos+1);
	                    if (fileName.startsWith(this.className+"$") && fileName.endsWith(".class") )
	                    {
	                        fList[iX].delete();
	                    }				
	                }
	            }
            }
        }		
    }


    /**
     * Compiles the source file with the javac compiler found on the classpath,
     * capturing its error output.
     * @param classpath The runtime classpath
     * @param srcCode The source code of a translated activity plugin
     * @return the results of the compilation
     * @exception JavaPluginException if the compiler cannot be found or invoked
     */
    private String runJavac(String classpath, String srcCode) throws Exception 
    {
	    // System.err is swapped for an in-memory buffer because javac's Main.compile prints its
	    // diagnostics there. The swap affects every thread in the JVM until the finally block
	    // restores it.
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();

        PrintStream printStream = new PrintStream(baos);
        PrintStream oldPrintStream = System.err;
        System.setErr(printStream);

        try {

            // javac arguments: the source file under baseDir, the given classpath, and -d baseDir
            // plus buildFolder, so package folders are created beneath the build folder.
            String[] args = new String[] 
                    {
                        baseDir + className + ".java",
                        "-classpath",
                        classpath,
                        "-d",
                        baseDir + buildFolder
                    };
            // The compiler class is looked up by name at runtime and cached. When the class or its
            // compile(String[]) method is missing, BW-JAVA-100002 is raised.
            if ( compilerInstance == null ) 
            {
                try 
                {
                    Class sunCompilerClass = Class.forName("com.sun.tools.javac.Main");
                    Class [] mcParam = new Class[1];
                    // new String[1].getClass() is the String[] class, the parameter type of
                    // compile.
                    mcParam[0] = new String[1].getClass();
                    compileMethod = sunCompilerClass.getMethod("compile", mcParam);
                    compilerInstance = sunCompilerClass.newInstance();
                } 
                catch (ClassNotFoundException clnf) 
                {
                    if (printStream != null) {
                        printStream.close();
                    }
                    printStream = null;
                    throw new JavaPluginException("BW-JAVA-100002");
                } 
                catch (NoSuchMethodException nsm) 
                {
                    if (printStream != null) {
                        printStream.close();
                    }
                    printStream = null;
                    throw new JavaPluginException("BW-JAVA-100002");
                } 
            }

            try 
            {
                // args is wrapped in an Object[] so reflection passes it as the single String[]
                // argument instead of spreading its elements.
                compileMethod.invoke(compilerInstance, new Object[] {args});
            } 
            catch (Throwable t) 
            {
                if (printStream != null) {
                    printStream.close();
                }
                printStream = null;
                 throw new JavaPluginException("BW-JAVA-100003", className,t.getLocalizedMessage());
            }
        }
        catch (NoClassDefFoundError nce) 
        {
            if (printStream != null) {
                printStream.close();
            }
            printStream = null;
            throw new JavaPluginException("BW-JAVA-100002");
        } 
        finally
        {
            if (printStream != null) {
                printStream.close();
            }
            printStream = null;
            System.setErr(oldPrintStream);
        }

        // Trimmed, so when javac prints nothing the result is an empty string.
        return baos.toString().trim();
    }


    /**
     * Convert the variable of IDL type into the Java variable type.
     **/
    private static String javaTypeName(String typeName) 
    {
        // Maps the activity's type names to Java types. i1, i2, i4 and i8 alias byte, short, int
        // and long. date and dateTime both become Date, which resolves through the generated
        // java.util.* import. Any name not listed becomes String.
        if (typeName.equals("string")) 
        {
            return "String";
        } 
        else if (typeName.equals("char"))
        {
            return "char";
        } 
        else if (typeName.equals("i1") || typeName.equals("byte")) 
        {
            return "byte";
        } 
        else if (typeName.equals("short") || typeName.equals("i2")) 
        {
            return "short";
        } 
        else if (typeName.equals("i4") || typeName.equals("int")) 
        {
            return "int";
        } 
        else if (typeName.equals("i8") || typeName.equals("long")) 
        {
            return "long";
        } 
        else if (typeName.equals("float")) 
        {
            return "float";
        } 
        else if (typeName.equals("boolean")) 
        {
            return "boolean";
        } 
        else if (typeName.equals("double")) 
        {
            return "double";
        } 
        else if (typeName.equals("any")) 
        {
            return "Object";
        } 
        else if (typeName.equals("date")) 
        {
            return "Date";
        }
        else if (typeName.equals("dateTime")) 
        {
            return "Date";
        }
        else if (typeName.equals("binary")) 
        {
            return "byte[]";
        }
        else if (typeName.equals("ObjectReference")) 
        {
            return "Object";
        }
        else
        {
            return "String";//for unknown types
        }
    }


    /**
     * Returns the initializer clause for a variable of the given IDL type.
     * Repeating variables are always initialized to null.
     **/
    private static String defaultValueClause(String typeName, boolean isRepeating) 
    {
        // Arrays and object types start as null, primitives as zero, false or a space, and string
        // as an empty literal. An unlisted type gets an empty clause, so its String field is
        // declared without an initializer and starts null.
        if (isRepeating) 
        {
            return "= null";
        }
        if (typeName.equals("string")) 
        {
            return "= \"\"";
        } 
        else if (typeName.equals("char"))
        {
            return "= ' '";
        } 
        else if (typeName.equals("i1") || typeName.equals("byte")) 
        {
            return "= 0";
        } 
        else if (typeName.equals("short") || typeName.equals("i2")) 
        {
            return "= 0";
        } 
        else if (typeName.equals("i4") || typeName.equals("int")) 
        {
            return "= 0";
        } 
        else if (typeName.equals("i8") || typeName.equals("long")) 
        {
            return "= 0";
        } 
        else if (typeName.equals("float")) 
        {
            return "= 0.0f";
        } 
        else if (typeName.equals("boolean")) 
        {
            return "= false";
        } 
        else if (typeName.equals("double")) 
        {
            return "= 0.0d";
        } 
        else if (typeName.equals("any")) 
        {
            return "= null";
        } 
        else if (typeName.equals("date")) 
        {
            return "= null";
        }
        else if (typeName.equals("dateTime")) 
        {
            return "= null";
        }
        else if (typeName.equals("binary")) 
        {
            return "= null";
        }
        else if (typeName.equals("ObjectReference")) 
        {
            return "= null";
        }
        else
        {
            return "";
        }
    }

    
    /**
     * Generate comments for in and out variables
     * @param buf The String being edited.
     * @param inps An input variables Vector
     * @param outs An out variables Vector
     */
    protected static void generateVariableComments(StringBuffer buf, Vector inps, Vector outs) 
    {
       // The header opens a Java block comment and the footer closes it, so the In and Out lines
       // between them are comment text inside invoke().
       buf.append(availableVarsHeader+NEWLINE);
       generateAvailableComments("In  : ", buf, inps);
       generateAvailableComments("Out : ", buf, outs); 
       buf.append(availableVarsFooter+NEWLINE);
    }

    
    /**
     * Generate variable definitions
     * @param buf The String being edited.
     * @param vars A variables Vector
     * @param definedVars The names of the variables already defined
     */
    protected static void generateVariableDefinitions(StringBuffer buf, Vector vars, Hashtable definedVars) 
    {
        // Example: count, i4 and an empty label give "\tprotected int count = 0;"; items, string
        // and repeating give "\tprotected String[] items = null;".
        for (int i=0; i<vars.size(); i++) 
        {
            String name = (String) ((Vector)vars.elementAt(i)).elementAt(0);
            String varType = (String) ((Vector)vars.elementAt(i)).elementAt(1);
            String hiers = (String) ((Vector)vars.elementAt(i)).elementAt(2);
            String rep = "";
            // Blank names are skipped. definedVars is shared across the input and output calls, so
            // a name in both lists is declared once; the table is keyed by the untrimmed name.
            if (!name.trim().equals("")) 
            {
                if (definedVars.get(name) == null) 
                {
                    // A hierarchy equal to the UI's repeating label, or to the literal text
                    // repeating, makes the field an array.
                    if (hiers.equals(JavaActivityUI.REPEATING_LABEL) || hiers.equals("repeating")) 
                    {
                        rep = "[]";
                    }
                    buf.append("\tprotected "+
                            javaTypeName(varType)+rep+" "+name.trim() + " " + 
                            defaultValueClause(varType, 
                                                hiers.equals(JavaActivityUI.REPEATING_LABEL) || hiers.equals("repeating") ) +
                            ";"+NEWLINE);
                    definedVars.put(name, name);
                }
            }
        }
    }

    
    /**
     * Generate comments for variables
     */
    protected static void generateAvailableComments(String title, StringBuffer buf, Vector vars) 
    {
        // Unlike the definition generators, this lists every non-blank entry, duplicates included,
        // one per line, for example "\tIn  : int count".
        for (int i=0; i<vars.size(); i++) 
        {
            String name = (String) ((Vector)vars.elementAt(i)).elementAt(0);
            String varType = (String) ((Vector)vars.elementAt(i)).elementAt(1);
            String hiers = (String) ((Vector)vars.elementAt(i)).elementAt(2);
            String rep = "";
            if (!name.trim().equals("")) 
            {
                if (hiers.equals(JavaActivityUI.REPEATING_LABEL) || hiers.equals("repeating")) 
                {
                    rep = "[]";
                }
                buf.append("\t"+title+
                        javaTypeName(varType)+rep+" "+name.trim()+NEWLINE);
            }
        }
    }

    
    /**
     * Generate get and set methods for variables passed through vars
     * @param buf The String being edited.
     * @param vars A variables Vector
     * @param definedVars The names of the variables whose methods are already generated
     */
    protected static void generateGetSetMethods(StringBuffer buf, Vector vars, Hashtable definedVars) 
    {
        // The name is used unchanged after get and set, so count yields getcount() and
        // setcount(int val). A variable present in both lists gets one pair of methods, because
        // the table is shared across the two calls.
        for (int i=0; i<vars.size(); i++) 
        {
            String name = (String) ((Vector)vars.elementAt(i)).elementAt(0);
            String varType = (String) ((Vector)vars.elementAt(i)).elementAt(1);
            String hiers = (String) ((Vector)vars.elementAt(i)).elementAt(2);
            String rep = "";
            if (!name.trim().equals("")) 
            {
                if (definedVars.get(name) == null) 
                {
                    if (hiers.equals(JavaActivityUI.REPEATING_LABEL) || hiers.equals("repeating")) 
                    {
                        rep = "[]";
                    }
                    //Generate get method
                    buf.append("\tpublic "+
                            javaTypeName(varType)+rep+" "+"get"+name.trim() + "() {"+
                            NEWLINE);
                    buf.append("\t\treturn "+name.trim()+";"+NEWLINE+"\t}"+NEWLINE);
                    
                    //Generate set method
                    buf.append("\tpublic void "+"set"+name.trim() + "("+
                            javaTypeName(varType)+rep+" val) {"+
                            NEWLINE);
                    buf.append("\t\t"+name.trim()+" = val;"+NEWLINE+"\t}"+NEWLINE);
                                            
                    definedVars.put(name, name);
                }
            }
        }
    }

    
    /**
     * Generate the full java source for the activity.
     * @param className The Class name being generated
     * @param packageName The package name of the activity
     * @param codeSource The actual source code for the java logic
     *          This may contain the whole package or comments from 
     *          the previous saved Java code source
     * @param inps An input variables Vector
     * @param outs An output variables Vector
     */
    public static String generateFullCode(String className, String packageName, 
        String codeSource, Vector inps, Vector outs) 
    {

        // Assembles the class in a fixed order: package, wildcard imports, class line, the marked
        // set/get block, a no-argument constructor, then invoke() holding the variable comment and
        // the user's code. codeSource is the body of invoke().
        StringBuffer buf = new StringBuffer();
        // Fields and methods use separate tables because each is deduplicated across inputs and
        // outputs on its own.
        Hashtable definedVars = new Hashtable();
        Hashtable definedMethods = new Hashtable();
        
        // Add Package Declaration
        buf.append("package "+packageName+";"+NEWLINE);

        // Add standard library load
        buf.append("import java.util.*;"+NEWLINE);
        buf.append("import java.io.*;"+NEWLINE);

        buf.append("public class "+className+" {"+NEWLINE);

        buf.append(setGetHeader+NEWLINE);
        generateVariableDefinitions(buf, inps, definedVars);
        generateVariableDefinitions(buf, outs, definedVars);
        
        generateGetSetMethods(buf, inps, definedMethods);
        generateGetSetMethods(buf, outs, definedMethods);
        
        buf.append(setGetFooter+NEWLINE);
        
        buf.append("\tpublic "+className+"() {"+NEWLINE+"\t}"+NEWLINE);
        buf.append("\tpublic void invoke() throws Exception {"+NEWLINE);

        generateVariableComments(buf, inps, outs);

        if (codeSource!=null) 
        {
            // A variable comment block saved with earlier code is removed, so the freshly
            // generated block is not repeated. Text before the header is kept, the block through
            // the footer is dropped, and the rest is kept.
            int i = codeSource.indexOf(availableVarsHeader);
            if (i == -1) 
            {
                buf.append(codeSource);
            } 
            else 
            {
                if (i>0) 
                {
                    buf.append(codeSource.substring(0,i));
                }
                int j = codeSource.indexOf(availableVarsFooter);
                if (j==-1) 
                {
                    // With a header but no footer nothing is dropped, so the old header and all
                    // text after it stay in place.
                    buf.append(codeSource.substring(i));
                } 
                else 
                {
                    // Skips the footer and the single line break after it, whether that is "\r\n",
                    // "\n" or "\r". If the footer is the last text, nothing more is appended.
                    int k = j+availableVarsFooter.length();
                    if (codeSource.startsWith("\r\n", k)) 
                    {
                        k += 2;
                    } 
                    else if (codeSource.startsWith("\n", k) || codeSource.startsWith("\r", k)) 
                    {
                        k++;
                    }
                    buf.append(codeSource.substring(k));
                }
            }
        }
        // The first brace closes invoke() and the second closes the class.
        buf.append(NEWLINE+"}"+NEWLINE+"}"+NEWLINE);
        return buf.toString();
    }

    /**
     * Reads lines from the reader until one starts with the given marker.
     *
     * @param seekWord1 the target string to be searched
     * @exception JavaPluginException if no such line is found
     */
    private static void seekLine(String seekWord1, BufferedReader br) throws Exception 
    {
        // Consumes lines from br up to and including the matching one, so the caller's next
        // readLine returns the line after the marker. Leading whitespace is ignored. Read errors
        // are swallowed and then reported as not found, with BW-JAVA-100004 naming the marker.
        boolean foundIt = false;
        String s;
        try 
        {
             s = br.readLine();
            while (s!=null) 
            {
                if (s.trim().startsWith(seekWord1)) 
                {
                    foundIt = true;
                    break;
                }
                s = br.readLine();
            }
        } 
        catch (IOException ex) 
        {
        }
        if (!foundIt) 
        {
            throw new JavaPluginException("BW-JAVA-100004", seekWord1);
        }
    }

    
    /**
     * @param oldClassName Former Class Name
     * @param newClassName New Class Name to be replaced with
     * @param fullSourceCode Valid complete java source
     * @return The source code to be returned
     * @throws Exception
     */
    public static String updateSource(String oldClassName, 
                                        String newClassName, 
                                        String newPackage, 
                                        String fullSourceCode, 
                                        Vector inps, 
                                        Vector outs) 
                                        throws Exception 
    {
        // Rewrites the source line by line and carries each line over unchanged unless a branch
        // below matches, emitting NEWLINE after each. Generated blocks are rebuilt from inps and
        // outs, so variable changes take effect.
        StringBuffer newSB = new StringBuffer();
        String s;
        Hashtable definedVars = new Hashtable();
        Hashtable definedMethods = new Hashtable();
        boolean doneClassLine = false;
        // When the class name is unchanged, the existing constructor line is copied as is;
        // otherwise the first constructor line is rewritten with the new name.
        boolean isConstructor = oldClassName.equals(newClassName);
        // Checked once on the whole source, these decide whether a block must be inserted fresh or
        // is replaced when its marker is met.
        boolean hasVariableComment = fullSourceCode.indexOf(availableVarsHeader) != -1;
        boolean hasSetGetHeader = fullSourceCode.indexOf(setGetHeader) != -1;
        boolean doneSetGet = false;
        try 
        {
            BufferedReader br = new BufferedReader(new StringReader(fullSourceCode));
            s = br.readLine().trim();
            while(s != null) 
            {
                String trimmed = s.trim();
                if (trimmed.startsWith("package ")) 
                {
                    newSB.append("package "+newPackage+";"+NEWLINE);
                }
                else if (!doneClassLine && trimmed.startsWith("public class ")) 
                {
                    if (trimmed.indexOf("{") == -1) 
                    {
                        newSB.append("public class "+newClassName+NEWLINE);
                    } 
                    else 
                    {
                        newSB.append("public class "+newClassName+"{"+NEWLINE);
                    }
                    doneClassLine = true;
                }
                else if (trimmed.startsWith("public "+oldClassName) || trimmed.startsWith("public null()")) 
                {
                    if (trimmed.startsWith("public null()")) 
                    {
                        isConstructor = false;
                    }
                    // A source without set/get markers gets the block inserted just before the
                    // constructor, and doneSetGet stops a later marker from adding it twice.
                    if (!hasSetGetHeader) //generate define variable and get/set methods
                    {
                        newSB.append(setGetHeader+NEWLINE);
                        generateVariableDefinitions(newSB, inps, definedVars);
                        generateVariableDefinitions(newSB, outs, definedVars);
                        
                        generateGetSetMethods(newSB, inps, definedMethods);
                        generateGetSetMethods(newSB, outs, definedMethods);
                                    
                        newSB.append(setGetFooter+NEWLINE);
                        
                        doneSetGet = true;
                    }


                    // After one rewrite isConstructor becomes true, so further matching lines,
                    // such as other constructors, are copied unchanged.
                    if (!isConstructor) 
                    {  //no constructor yet
                        if (s.indexOf("{") == -1) 
                        {
                            newSB.append("\tpublic "+newClassName+"()"+NEWLINE);
                        } 
                        else 
                        {
                            newSB.append("\tpublic "+newClassName+"() {"+NEWLINE);
                        }
                        isConstructor = true;
                    } 
                    else 
                    {
                        newSB.append(s+NEWLINE);
                    }
                }
                else if (trimmed.startsWith("public void invoke() throws Exception {") && !hasVariableComment) 
                {
                    newSB.append("\tpublic void invoke() throws Exception {"+NEWLINE);
                    generateVariableComments(newSB, inps, outs);
                }
                else if (trimmed.startsWith(setGetHeader)) 
                {
                    // The old block is always skipped through its footer by seekLine; a missing
                    // footer raises BW-JAVA-100004.
                    if (!doneSetGet) 
                    {
                        newSB.append(setGetHeader+NEWLINE);
                        generateVariableDefinitions(newSB, inps, definedVars);
                        generateVariableDefinitions(newSB, outs, definedVars);
                        
                        generateGetSetMethods(newSB, inps, definedMethods);
                        generateGetSetMethods(newSB, outs, definedMethods);
                                    
                        newSB.append(setGetFooter+NEWLINE);
                    }
                    seekLine(setGetFooter, br);
                    doneSetGet = true;
                }
                else if (trimmed.startsWith(availableVarsHeader)) 
                {
                    // The old variable list is replaced by one built from the current inps and
                    // outs, and its lines through the footer are skipped.
                    generateVariableComments(newSB, inps, outs);
                    seekLine(availableVarsFooter, br);
                }
                else 
                {
                    newSB.append(s+NEWLINE);
                }
                s = br.readLine();
            }
        }
        catch (java.io.IOException jrgX) 
        {
        }
        return newSB.toString();
    }
}
