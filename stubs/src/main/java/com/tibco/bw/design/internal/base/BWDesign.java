// Stand-in for the host designer's API: the designer's shared images and its error status.
package com.tibco.bw.design.internal.base;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class BWDesign {

	/** An error status of the designer with the message. */
	public static org.eclipse.core.runtime.IStatus createErrorStatus(String message) {
		return new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.IStatus.ERROR, "com.tibco.bw.design", message);
	}

	/** The designer's icons; each a blank 16x16 placeholder. */
	public enum ICON {
		BROWSE;

		private Image image;

		public synchronized Image getImage() {
			if (image == null) {
				ImageData data = new ImageData(16, 16, 1, new PaletteData(new RGB[] { new RGB(255, 255, 255) }));
				image = new Image(Display.getDefault(), data);
			}
			return image;
		}
	}
}
