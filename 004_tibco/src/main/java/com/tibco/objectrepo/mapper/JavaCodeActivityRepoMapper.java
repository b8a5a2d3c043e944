/*
 * Builds the Java code activity config from a repository property set. It copies the package and
 * file names, turns each inputData and outputData child into a row element and a field vector,
 * compiles the full source with a shared compiler and stores the resulting class bytes. When
 * compilation fails, it falls back to a stored byteCode association. The full source is appended
 * last. migrateInputBinding separately renames the input root element to javaCodeActivityInput.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocPair;
import com.tibco.plugin.java.ByteCodeValue;
import com.tibco.plugin.java.JavaCodeActivityConstants;
import com.tibco.plugin.java.JavaCodeCompiler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.xdata.bind.TemplateBinding;

import java.util.Enumeration;
import java.util.Vector;

public class JavaCodeActivityRepoMapper {

    /**
     * Created on first use by getCompiler and reused by every later conversion.
     */
    private static JavaCodeCompiler compiler = null;

    public static XiNode convert(XiFactory factory, Assoc propertySet) {

        XiNode config = factory.createElement(ExpandedName.makeName(null, "config"));
        BWMigrationAssocUtils.copyAssocString(propertySet, config, "packageName");
        BWMigrationAssocUtils.copyAssocString(propertySet, config, "fileName");


        // input/output data
        String packageName = BWMigrationAssocUtils.getAssocString(propertySet, "packageName");
        String fileName = BWMigrationAssocUtils.getAssocString(propertySet, "fileName");
        String javaCode = BWMigrationAssocUtils.getAssocString(propertySet, "javaCode");
        String fullSource = BWMigrationAssocUtils.getAssocString(propertySet, "fullsource");
        
        XiNode inDataNode =
                config.appendElement(ExpandedName.makeName("inputData"));
        XiNode outDataNode =
                config.appendElement(ExpandedName.makeName("outputData"));

        Vector inputFields = new Vector();
        Vector outputFields = new Vector();

        // Walks every pair in order, so repeated inputData or outputData entries each yield a row,
        // and row order matches vector order.
        for (int index = 0; index < propertySet.getCount(); index++) {
            AssocPair nextAssoc = propertySet.getNth(index);

            if (nextAssoc.getName().equals("inputData") &&
                    (nextAssoc.getValue() instanceof Assoc)) {
                XiNode inDataRowNode =
                        inDataNode.appendElement(
                        ExpandedName.makeName("row")
                );
                Assoc inDataAssoc = (Assoc)nextAssoc.getValue();
                // appendFieldRow writes the row and returns its values for source generation.
                inputFields.addElement(appendFieldRow(inDataAssoc, inDataRowNode));
            }

            if (nextAssoc.getName().equals("outputData") &&
                    (nextAssoc.getValue() instanceof Assoc)) {
                XiNode outDataRowNode =
                        outDataNode.appendElement(
                        ExpandedName.makeName("row")
                );
                Assoc outDataAssoc = (Assoc)nextAssoc.getValue();
                outputFields.addElement(appendFieldRow(outDataAssoc, outDataRowNode));
            }
        }

        // Stays false unless the compiler reports success; while false, the byte code fallback
        // below runs.
        boolean compiled = false;
        try {
            // Stored full source is used as is; source is generated from the code body and the
            // collected field vectors only when it is absent.
            if (fullSource == null) {
                fullSource = JavaCodeCompiler.generateFullCode(
                        fileName, packageName,
                        javaCode, inputFields, outputFields);
            }

             // This inner catch logs compile and compiler-creation failures, including Errors, and
             // carries on; only a failure in generateFullCode reaches the outer catch and aborts
             // with a RuntimeException.
             try {
                 String status = getCompiler().compile(
                         "migration_to_5_0", packageName, fileName,
                         fullSource
                 );

                 // An empty status means success; any other text is treated as the compiler's
                 // error message.
                 if (status.equals("")){
                     XiNode bytecodeNode = config.appendElement(
                             JavaCodeActivityConstants.BYTECODE_FIELD
                     );

                     // Each class file loaded after compilation becomes its own class element
                     // under the byte code node.
                     for (Enumeration e =
                             getCompiler().loadClassFiles().elements(); e.hasMoreElements(); ) {
                         ByteCodeValue bcvalue = (ByteCodeValue)e.nextElement();
                         appendClass(bytecodeNode, bcvalue.className, bcvalue.bytes);
                     }

                     compiled = true;
                 } else {
                     // Logs and continues; compiled stays false, so the stored byte code is tried.
                     BWMigrationAssocUtils.logWarning("Compile of " + fileName + " failed: " + status);
                 }
             } catch (Throwable e) {
                BWMigrationAssocUtils.logWarning("Compile of " + fileName + " failed: " + e.getMessage());
             }
         } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(
                    "could not invoke the compiler: " + e.getMessage()
            );
         }

        if (!compiled) {
            Assoc byteCodeAssoc = BWMigrationAssocUtils.getAssocAssoc(propertySet, "byteCode");
            // The fallback writes a single class element from the stored name and bytes.
            if (byteCodeAssoc != null) { // use previous
                BWMigrationAssocUtils.logWarning(" -- Using previous byte code value");

                XiNode bytecodeNode = config.appendElement(
                        JavaCodeActivityConstants.BYTECODE_FIELD
                        );
                appendClass(bytecodeNode,
                        BWMigrationAssocUtils.getAssocString(byteCodeAssoc, "name"),
                        BWMigrationAssocUtils.getAssocBytes(byteCodeAssoc, "byteCode"));

            } else {
                BWMigrationAssocUtils.logWarning(" -- No previous byte code to use!");
            }
        }


        // fullSource may be the generated text, so generated source is stored as well.
        if (fullSource != null) {
            XiChild.appendString(config, JavaCodeActivityConstants.FULLSOURCE_FIELD, fullSource);
        }
        return config;
    }

    public static void migrateInputBinding(TemplateBinding binding) {
      BWMigrationAssocUtils.renameInputRootElement(binding,
          ExpandedName.makeName("javaCodeActivityInput"));
    }

    /**
     * Always writes the class name; the bytes element is omitted when bytecode is null.
     */
    private static void appendClass(XiNode bytecodeNode, String name, byte [] bytecode) {
        XiNode classNode = bytecodeNode.appendElement(
                ExpandedName.makeName("class")
        );

        XiChild.appendString(classNode, JavaCodeActivityConstants.NAME_FIELD, name);
        if (null != bytecode) {
            XiChild.appendBytes(classNode, JavaCodeActivityConstants.BYTECODE_FIELD, bytecode, false);
        }
    }

    private static JavaCodeCompiler getCompiler() throws Exception {
        if (compiler == null) {
            compiler = new JavaCodeCompiler();
        }
        return compiler;
    }

    /**
     * Writes fieldName, fieldType and fieldRequired into the row and returns the same three
     * values, in that order, as a vector.
     */
    private static Vector appendFieldRow(Assoc propertySet, XiNode inDataRow) {
        Vector fieldRow = new Vector();

        String attribute = BWMigrationAssocUtils.getAssocString(propertySet, "attribute");
        XiChild.appendString(inDataRow, ExpandedName.makeName("fieldName"), attribute);
        fieldRow.addElement(attribute);
        String attributeType = BWMigrationAssocUtils.getAssocString(propertySet, "attributeType");
        XiChild.appendString(inDataRow, ExpandedName.makeName("fieldType"), attributeType);
        fieldRow.addElement(attributeType);
        String required = BWMigrationAssocUtils.getAssocString(propertySet, "required");
        XiChild.appendString(inDataRow, ExpandedName.makeName("fieldRequired"), required);
        fieldRow.addElement(required);

        return fieldRow;
    }
}
