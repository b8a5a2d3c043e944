/*
 * Scales one source picture into 16, 32 and 48 pixel squares and writes each under obj16, obj32
 * and obj48 of the base folder, keeping the written files for the getters. The output format is
 * derived from the source path's extension. Any read or write failure surfaces as
 * IllegalArgumentException.
 */
package com.tibco.plugin.edk.bw.utils;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Makes the 16, 32 and 48 pixel icons of a palette or resource from one picture:
 * BASE/objN/NAME_NxN.EXT, NAME the palette's name (and "_" and the resource's, for a resource),
 * EXT the picture's (png for another).
 */
public class IconGenerateUtil {
	/**
	 * Null until generateResizedImages has written this size; if a later size fails, the sizes
	 * written before keep their new files.
	 */
	private File activity16x16;
	private File activity32x32;
	private File activity48x48;

	public void generateResizedImages(String sourcePath, String baseDir, String paletteName, String resourceName) {
		// Palette "Mail" with resource "Smtp" gives "Mail_Smtp"; a null or empty resource gives
		// just "Mail".
		String name = paletteName + (resourceName == null || resourceName.isEmpty() ? "" : "_" + resourceName);
		String extension = extension(sourcePath);
		try {
			BufferedImage source = ImageIO.read(new File(sourcePath));
			// ImageIO.read returns null when no registered reader can decode the file.
			if (source == null) {
				throw new IOException("not an image: " + sourcePath);
			}
			activity16x16 = write(source, 16, new File(baseDir, "obj16/" + name + "_16x16." + extension), extension);
			activity32x32 = write(source, 32, new File(baseDir, "obj32/" + name + "_32x32." + extension), extension);
			activity48x48 = write(source, 48, new File(baseDir, "obj48/" + name + "_48x48." + extension), extension);
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot resize icon " + sourcePath, e);
		}
	}

	private static String extension(String path) {
		int dot = path.lastIndexOf('.');
		// Examples: "Logo.JPEG" gives "jpeg", mapped to "jpg"; "icon.bmp" or a path without a dot
		// ends up as "png".
		String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ENGLISH);
		if ("jpeg".equals(ext)) {
			ext = "jpg";
		}
		return "gif".equals(ext) || "jpg".equals(ext) ? ext : "png";
	}

	private static File write(BufferedImage source, int size, File target, String format) throws IOException {
		// JPEG has no alpha channel, so jpg targets are drawn as RGB, while other formats use ARGB
		// to keep transparency.
		int type = "jpg".equals(format) ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
		BufferedImage resized = new BufferedImage(size, size, type);
		Graphics2D g = resized.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// The picture is stretched to a square whatever its aspect ratio.
		g.drawImage(source, 0, 0, size, size, null);
		g.dispose();
		// Creates the objN folder when it does not yet exist.
		target.getParentFile().mkdirs();
		ImageIO.write(resized, format, target);
		return target;
	}

	public File getActivity16x16() {
		return activity16x16;
	}

	public File getActivity32x32() {
		return activity32x32;
	}

	public File getActivity48x48() {
		return activity48x48;
	}
}
