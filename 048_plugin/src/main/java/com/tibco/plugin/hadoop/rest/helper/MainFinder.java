/*
 * Scans one class with ASM, keeping its internal name and noting whether it declares a public
 * static main taking a String array. Read the getters only after the class has been fed through
 * this visitor.
 */
package com.tibco.plugin.hadoop.rest.helper;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Class visitor that notes the class's internal name and whether it declares
 * "public static void main(String[])".
 */
public class MainFinder extends ClassVisitor {

	private String name;
	private boolean mainClass;

	public MainFinder() {
		super(Opcodes.ASM9);
	}

	@Override
	public void visit(int version, int access, String name, String signature, String superName,
			String[] interfaces) {
		this.name = name;
	}

	@Override
	public MethodVisitor visitMethod(int access, String name, String descriptor, String signature,
			String[] exceptions) {
		// Both flags must be present: access 0x0009, public plus static, passes, while public
		// alone, 0x0001, fails; a main with another descriptor is ignored.
		if ("main".equals(name) && "([Ljava/lang/String;)V".equals(descriptor)
				&& (access & Opcodes.ACC_PUBLIC) != 0 && (access & Opcodes.ACC_STATIC) != 0) {
			mainClass = true;
		}
		// Returning null tells ASM not to visit the method's body.
		return null;
	}

	public String getName() {
		return name;
	}

	public boolean isMainClass() {
		return mainClass;
	}

}
