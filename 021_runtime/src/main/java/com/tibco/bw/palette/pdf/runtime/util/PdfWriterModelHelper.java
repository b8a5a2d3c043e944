/*
 * Stamps a watermark on every page of a loaded PDFBox document, as either text or an image. Both
 * variants append a new content stream over the existing page content and apply the shared
 * half-opacity graphics state from getExtendedGraphicStateForTransparency. The text variant uses a
 * light gray, 75-point, 45-degree rotated string, in a TrueType font from a file or Helvetica when
 * no font file is given. The image variant stretches the image over the middle half of each page's
 * crop box. The document changes in memory only, so the caller must save it to keep the result.
 */
package com.tibco.bw.palette.pdf.runtime.util;

import com.tibco.bw.palette.pdf.model.resources.SharedMessageBundle;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Iterator;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.util.Matrix;

public class PdfWriterModelHelper {


    /**
     *  this method apply a watermark text to the given PDDocument.
     * @param watermark
     * @param pdf
     * @param fontTTFFilePath
     * @throws IOException
     * @throws RemoteException
     */
    public static void applyWatermark(String watermark, PDDocument pdf,
    		String fontTTFFilePath) throws IOException, RemoteException {
    	// Any failure is printed and then rethrown to the caller.
    	try {
    		
    		PDPageTree pages = pdf.getDocumentCatalog().getPages();
    		
    		PDType0Font font = null;
    		// A font file is loaded only for a non-empty path. Otherwise Helvetica is chosen per
    		// page below.
    		if (    (fontTTFFilePath != null )
    			 && !(fontTTFFilePath.isEmpty())
    			 && !(fontTTFFilePath.equalsIgnoreCase(""))
    			 ) {
    			
    			// load the ttf from file
    			 font = PDType0Font.load(pdf, new File(fontTTFFilePath));
    		
    		}
    		Iterator<PDPage> iter = pages.iterator();
    		
    		
    		while (iter.hasNext()) {
    			PDPage page = iter.next();
    			PDRectangle rect = page.getCropBox();
    			// Pages before this one have already been stamped when the exception is thrown.
    			if (rect == null)
    				throw new RemoteException(
    						SharedMessageBundle.WRITER_OUTPUT_PDF_WATERMARK_IMAGE_READ_ERROR.format());
    			
    			// Append mode keeps the page's existing content and draws on top of it. Without
    			// it, the page content would be replaced. The final flag compresses the new
    			// stream.
    			PDPageContentStream contentStream = new PDPageContentStream(pdf,
    					page, true, true);
    			PDExtendedGraphicsState extendedGraphicsState = getExtendedGraphicStateForTransparency();
    			contentStream.setGraphicsStateParameters(extendedGraphicsState);
    			contentStream.setNonStrokingColor(Color.LIGHT_GRAY);
    			contentStream.beginText();
    			if(font != null ){
    				contentStream.setFont(font, 75);
    			}else{
    				PDType1Font tmpFont = PDType1Font.HELVETICA;
    				contentStream.setFont(tmpFont, 75);
    			}
    			
    			
    			// For a crop box with upper-right corner (612, 792), the text origin is (153,
    			// 198). The scale of 2 makes the 75-point text render at 150 points. The rotation
    			// is applied in that scaled frame around the origin.
    			AffineTransform at = new AffineTransform(2,0,0,2, rect.getUpperRightX()/4, rect.getUpperRightY()/4);
    			at.rotate(Math.toRadians(45));
    			Matrix matrix = new Matrix(at);
    			contentStream.setTextMatrix(matrix);
    			contentStream.showText(watermark);
    			contentStream.endText();
    			// Closing writes the stream into the page, and it must happen before the next page
    			// is opened.
    			contentStream.close();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		System.out.println("ni shi gou");
    		throw e;
    	}
    	
    }

    
    /**
     * this method apply a watermark image to the given PDDocument.
     * @param img
     * @param pdf
     * @throws IOException
     */
    public static void applyWatermark(BufferedImage img, PDDocument pdf) throws IOException 
    {
        PDPageTree pages = pdf.getDocumentCatalog().getPages();
        Iterator<PDPage> iter = pages.iterator();
        while (iter.hasNext())
        {
            PDPage page = iter.next();
            PDRectangle rect = page.getCropBox();
            PDPageContentStream contentStream = new PDPageContentStream(pdf, page,true,true);
            // A new image object is created for every page, so the image data is encoded once per
            // page in the output.
            PDImageXObject watermark = LosslessFactory.createFromImage(pdf, img);
            PDExtendedGraphicsState extendedGraphicsState = getExtendedGraphicStateForTransparency();
            contentStream.setGraphicsStateParameters(extendedGraphicsState);
            // For upper-right corner (612, 792), the image is drawn at (153, 198) with size 306 by
            // 396. It is stretched to that box whatever its own aspect ratio.
            contentStream.drawImage(watermark, rect.getUpperRightX()/4, rect.getUpperRightY()/4, rect.getUpperRightX()/2, rect.getUpperRightY()/2);
            contentStream.close();
        }
        
    }

    
    
    /**
     * Returns a new state object on each call. Its 0.5 non-stroking alpha applies to filled text
     * and to images drawn while it is active.
     */
    private static PDExtendedGraphicsState getExtendedGraphicStateForTransparency() {
        PDExtendedGraphicsState extendedGraphicsState = new PDExtendedGraphicsState();
        float transparency = 0.5f;
        extendedGraphicsState.setNonStrokingAlphaConstant(transparency);
        return extendedGraphicsState;
    }
}
