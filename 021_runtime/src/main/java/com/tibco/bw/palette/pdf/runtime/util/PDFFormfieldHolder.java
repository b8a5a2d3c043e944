/*
 * Collects values from the fields of a PDF's AcroForm into a name-to-value map and records the
 * checkbox children it meets along the way. getFormfields hands each top-level field to
 * processFields, which descends only into radio buttons. processField then walks their children
 * recursively and fills the shared map. Each child visit also appends to the instance list, so a
 * holder reused across documents keeps growing that list. getFieldsByPrefix reads back a map built
 * this way.
 */
package com.tibco.bw.palette.pdf.runtime.util;

import com.tibco.bw.palette.pdf.model.comm.utils.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

public class PDFFormfieldHolder {

    /**
     * One entry per child visited by processField, in visiting order. It is null unless the child
     * was a checkbox, so positions line up with child order.
     */
    private List<PDRadioCollectionChoiceKidReference> list = new ArrayList<PDRadioCollectionChoiceKidReference>();

    /**
     * Every top-level field writes into the same map, so a key produced by a later field replaces
     * an earlier value under that key.
     */
    public Map<String, String> getFormfields(PDDocument doc) throws IOException {
        PDDocumentCatalog catalog = doc.getDocumentCatalog();
        PDAcroForm form = catalog.getAcroForm();
        Map<String, String> mapval = new HashMap<String, String>();

        List obj = form.getFields();
        Iterator it = obj.iterator();
        while (it.hasNext()) {
            PDField o = (PDField) it.next();

            processFields(o, mapval);
        }

        return mapval;
    }

    /**
     * Only radio buttons are processed. Text, checkbox and choice fields, and any other type,
     * leave the map unchanged.
     */
    public void processFields(PDField o, Map<String, String> mapval) throws IOException {
        if (o instanceof PDRadioButton) {
            processField(o, mapval);
        } else if (o instanceof PDTextField) {

        } else if (o instanceof PDCheckBox) {
        } else if (o instanceof PDChoice) {
        }

    }

    private void processField(PDField field, Map<String, String> mapval) throws IOException {

        // Only non-terminal fields have child fields; terminal fields have no children to walk.
        List kids = field instanceof PDNonTerminalField ? ((PDNonTerminalField) field)
                .getChildren() : null;

        if (kids != null) {
            Iterator kidsIter = kids.iterator();
            // Counts only children that are PDField instances, so the first field child gets 1.
            // The counter feeds the fallback name, for example the third field child of parent
            // "grp" becomes the converted "grp" followed by "_noNameChild3".
            int count = 0;
            while (kidsIter.hasNext()) {
                Object pdfObj = kidsIter.next();

                PDRadioCollectionChoiceKidReference radiooptions = null;

                if (pdfObj instanceof PDField) {
                    PDField kid = (PDField) pdfObj;

                    count++;
                    String name = "";
                    String val = "";
                    // Matching uses the exact simple class name, so a subclass of these types
                    // falls through to the final else branch.
                    String fieldSimpleName = kid.getClass().getSimpleName();

                    if ("PDTextField".equals(fieldSimpleName)) {
                        val = kid.getValueAsString();
                    } else if ("PDRadioButton".equals(fieldSimpleName)) {
                        val = kid.getValueAsString();

                    } else if ("PDCheckBox".equals(fieldSimpleName)) {
                        PDCheckBox pdc = (PDCheckBox) kid;
                        // Stored as the string "true" or "false".
                        val = pdc.isChecked() + "";

                        // A checkbox with a usable partial name uses its converted name. Otherwise
                        // the name is built from the parent's partial name plus the counter.
                        if (!"".equals(pdc.getPartialName()) && pdc.getPartialName() != null) {
                            name = CommonUtils.fromPdfNameToSchemaName(kid.getPartialName());
                        } else {
                            name = CommonUtils.fromPdfNameToSchemaName(kid.getParent().getPartialName()) + "_noNameChild"
                                    + count;
                        }

                        radiooptions = new PDRadioCollectionChoiceKidReference();
                        radiooptions.setChoiceKidCounter(count);
                        radiooptions.setChoiceKidName(name);
                    } else {
                        val = kid.getValueAsString();
                    }

                    // The value is stored before recursing, so a child's descendants are written
                    // after it and can overwrite its key.
                    mapval.put(name, val);
                    processField(kid, mapval);

                }

                // Runs for every element of kids, including non-field objects. For those, and for
                // any child that is not a checkbox, null is added.
                list.add(radiooptions);
            }
        }
    }

    /**
     * Keys equal to the prefix are excluded and the rest are converted. For example, prefix "addr"
     * with keys "addr", "addr.city" and "address" yields the converted forms of the last two.
     * Order follows the map's iteration.
     */
    public List<String> getFieldsByPrefix(String prefix, Map<String, String> mapval) {
        List<String> result = new ArrayList<String>();
        Set<String> keys = mapval.keySet();
        for (String key : keys) {
            if (!key.equals(prefix) && key.startsWith(prefix)) {
                result.add(CommonUtils.fromPdfNameToSchemaName(key));
            }
        }
        return result;
    }

    public List<PDRadioCollectionChoiceKidReference> getList() {
        return list;
    }

    public void setList(List<PDRadioCollectionChoiceKidReference> list) {
        this.list = list;
    }

}
