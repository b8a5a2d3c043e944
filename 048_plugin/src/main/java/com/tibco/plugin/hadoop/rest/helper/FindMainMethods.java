/*
 * Lists the classes in a jar that MainFinder accepts as main classes. Each .class entry is parsed
 * with ASM's ClassReader while skipping method bodies, then visited by a fresh MainFinder, so no
 * result carries over between entries. Accepted internal names are converted to dotted form.
 */
package com.tibco.plugin.hadoop.rest.helper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.objectweb.asm.ClassReader;

public class FindMainMethods {

    public static List<String> getMainNameList( final JarFile pJarFile ) throws IOException {
    	List<String> mainNameList = new ArrayList<String>();
        final Enumeration<? extends JarEntry> entries = pJarFile.entries();
        while( entries.hasMoreElements() ) {
            final MainFinder mClassVisitor=new MainFinder();
            final JarEntry jarEntry = entries.nextElement();        
            // Only entries whose name ends with .class are parsed; directories and resources are
            // passed over.
            if( !jarEntry.getName().endsWith( ".class" ) ) continue;
            final InputStream inputStream = pJarFile.getInputStream( jarEntry );
            try {
            	final ClassReader classReader = new ClassReader( inputStream );
                classReader.accept( mClassVisitor, ClassReader.SKIP_CODE );            
                // An internal name such as com/x/App is added as com.x.App.
                if(mClassVisitor.isMainClass())
                	mainNameList.add(mClassVisitor.getName().replace("/","."));
                
            } finally {
                // The stream is closed even when ClassReader fails on a malformed entry, before
                // that exception propagates.
                inputStream.close();
            }
				 
        }
		return mainNameList;
    }

}
