/*
 * Static helpers for the writer activity's runtime: building the XML output document that reports
 * the written file path, turning a node of the input tree into a dotted path of its ancestors, and
 * stamping a text or image watermark onto every page of a loaded PDFBox document. Both watermark
 * methods use the same half-transparent graphics state and place the mark relative to a quarter of
 * the crop box's upper-right corner. Both also append to each page's existing content, so the mark
 * is painted over what is already there.
 */
package com.tibco.plugin.pdf.writer.model;

import com.tibco.plugin.pdf.exceptions.PdfPluginRuntimeException;
import com.tibco.plugin.pdf.utils.CommonUtils;
import com.tibco.plugin.pdf.writer.constants.PdfWriterActivityConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Stack;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.util.Matrix;

public class PdfWriterModelHelper {

  /**
   * Builds document, then the caller's root element, then an outputPDFFilePath child holding the
   * path as text; with root PDFW_OutputParameters and path out.pdf the result is
   * PDFW_OutputParameters > outputPDFFilePath > "out.pdf".
   */
  public static XiNode createOutputNode(ExpandedName rootElementName, String filePath) {
    XiFactory xiFactory = XiFactoryFactory.newInstance();
    XiNode rootDocument = xiFactory.createDocument();
    XiNode elementChild = xiFactory.createElement(rootElementName);
    rootDocument.appendChild(elementChild);
    
    XiNode pathChild = xiFactory.createElement(
            ExpandedName.makeName(PdfWriterActivityConstants.OUTPUT_PDF_FILE_ABS_PATH));
    elementChild.appendChild(pathChild);
    XiNode textNode = xiFactory.createTextNode(filePath);
    pathChild.appendChild(textNode);
    return rootDocument;
  }

  /**
   * Returns the node's bare expanded name when the node or its parent is an input-parameter
   * element, when its parent is tibPdfRoot, or when it has no parent; otherwise it walks up to the
   * first ancestor whose name contains tibPdfRoot and joins the names in between with dots,
   * outermost first.
   */
  public static String constructAncestorsOfNode(XiNode input) {
    StringBuilder ancestors = new StringBuilder();
    String parentName = "";
    Stack<String> ancestorStack = new Stack<String>();
    XiNode parent = input.getParentNode();
    if (input.getName().getExpandedForm().contains("PDFW_InputParameters")) {
      return input.getName().getExpandedForm();
    }
    if (parent == null) {
      return input.getName().getExpandedForm();
    }
    parentName = parent.getName().getExpandedForm();
    if (parentName.contains("PDFW_InputParameters")) {
      return input.getName().getExpandedForm();
    }
    // Direct children of the root are returned as they are
    if (parentName.equals("tibPdfRoot")) {
      return input.getName().getExpandedForm();
    }
    // The node itself is pushed by local name and its ancestors by expanded form, and the stack
    // reverses the upward walk; for tibPdfRoot > Address > City the stack is [City, Address] and
    // the result is Address.City.
    ancestorStack.push(input.getName().getLocalName());
    // Keep adding parent in the stack
    while (!parentName.contains("tibPdfRoot")) {

      ancestorStack.push(parentName);
      XiNode grandParent = parent.getParentNode();
      parentName = grandParent.getName().getExpandedForm();
      parent = grandParent;
    }
    // Starting parsing the stack and appending to build the string
    while (!ancestorStack.isEmpty()) {
      String stValue = ancestorStack.pop();
      // Radio-group wrapper elements are left out of the path, so tibPdfRoot > tibco_radioCT_x >
      // Choice yields just Choice.
      if (stValue.startsWith("tibco_radioCT_")) {
        continue;
      }
      ancestors = ancestors.append(stValue);
      // A dot follows each entry only while entries remain below it on the stack.
      if (ancestorStack.size() != 0) {
        ancestors = ancestors.append(".");
      }
    }
    return ancestors.toString();
  }

  /**
   * A TTF path is required because the text is drawn with a Type0 font embedded from that file; an
   * absent or empty path is reported as BW-PDFWriter-510018 through CommonUtils.
   */
  public static void applyWatermark(String watermark, PDDocument pdf, String fontTTFFilePath)
          throws IOException, PdfPluginRuntimeException {
    PDPageTree pages = pdf.getDocumentCatalog().getPages();
    PDType0Font font = null;
    if (fontTTFFilePath != null && !fontTTFFilePath.isEmpty()) {
      font = PDType0Font.load(pdf, new File(fontTTFFilePath));
    } else {
      CommonUtils.createThrowAndLogNewRuntimeException(
              "BW-PDFWriter-510018",
              "PdfActivityException");
    }
    Iterator<PDPage> iter = pages.iterator();
    while (iter.hasNext()) {
      PDPage page = iter.next();

      PDRectangle rect = page.getCropBox();

      // A page without a crop box is reported as BW-PDFWriter-510010, since the placement is
      // derived from the crop box's corners.
      if (rect == null) {
        CommonUtils.createThrowAndLogNewRuntimeException(
                "BW-PDFWriter-510010",
                "PdfActivityException");
      }
      // The two true flags append to the page's existing content and compress the new stream, so
      // the watermark is drawn on top of the page.
      PDPageContentStream contentStream = new PDPageContentStream(pdf, page, true, true);
      PDExtendedGraphicsState extendedGraphicsState = getExtendedGraphicStateForTransparency();
      contentStream.setGraphicsStateParameters(extendedGraphicsState);
      contentStream.setNonStrokingColor(Color.LIGHT_GRAY);
      contentStream.beginText();
      contentStream.setFont(font, 75);
      // The matrix scales by 2 and moves the origin to a quarter of the crop box's upper-right
      // coordinates, then rotates 45 degrees; on a 612 x 792 page the text starts at (153, 198) at
      // an effective 150 points and rises diagonally.
      AffineTransform at = new AffineTransform(2, 0, 0, 2, rect.getUpperRightX() / 4,
              rect.getUpperRightY() / 4);
      at.rotate(Math.toRadians(45.0));
      Matrix matrix = new Matrix(at);
      contentStream.setTextMatrix(matrix);
      contentStream.showText(watermark);
      contentStream.endText();
      // Each stream is closed before the next page so that its operators are written into this
      // page.
      contentStream.close();
    }
  }

  /**
   * Uses the same per-page loop, crop-box check and transparency as the text variant, but needs no
   * font.
   */
  public static void applyWatermark(BufferedImage img, PDDocument pdf)
          throws IOException, PdfPluginRuntimeException {
    PDPageTree pages = pdf.getDocumentCatalog().getPages();
    Iterator<PDPage> iter = pages.iterator();
    while (iter.hasNext()) {
      PDPage page = iter.next();
      PDRectangle rect = page.getCropBox();
      if (rect == null) {
        CommonUtils.createThrowAndLogNewRuntimeException(
                "BW-PDFWriter-510010",
                "PdfActivityException");
      }
      PDPageContentStream contentStream = new PDPageContentStream(pdf, page, true, true);
      // The image is converted to a lossless XObject inside the loop, once for each page.
      PDImageXObject watermark = LosslessFactory.createFromImage(pdf, img);
      PDExtendedGraphicsState extendedGraphicsState = getExtendedGraphicStateForTransparency();
      contentStream.setGraphicsStateParameters(extendedGraphicsState);
      // The image is stretched into a box with half the crop box's width and height, starting at
      // its quarter point; on a 612 x 792 page that is 306 x 396 at (153, 198), which is centred
      // when the crop box starts at the origin.
      contentStream.drawImage(watermark, rect.getUpperRightX() / 4, rect.getUpperRightY() / 4,
              rect.getUpperRightX() / 2, rect.getUpperRightY() / 2);
      contentStream.close();

    }
  }

  /**
   * Sets the fill alpha to 0.5, which applies to filled text and painted images but leaves stroked
   * lines opaque.
   */
  private static PDExtendedGraphicsState getExtendedGraphicStateForTransparency() {
    PDExtendedGraphicsState extendedGraphicsState = new PDExtendedGraphicsState();
    extendedGraphicsState.setNonStrokingAlphaConstant(0.5f);
    return extendedGraphicsState;
  }
}
