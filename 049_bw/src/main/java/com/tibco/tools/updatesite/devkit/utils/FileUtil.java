package com.tibco.tools.updatesite.devkit.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * File helpers of the packager and the generation: tree copies and deletes.
 */
public class FileUtil {
	/**
	 * Deletes the file or directory and everything under it; a missing path is no error.
	 */
	public static void deleteFiles(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// listFiles answers null for a plain file or a missing path, which ends the recursion
		// there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// A file that can't be deleted stays in place without an error.
		file.delete();
	}

	public static void deleteFolder(String path) {
		// The same as deleteFiles, so a plain file at the path goes too.
		deleteFiles(path);
	}

	/**
	 * Deletes the file if it is there.
	 */
	public static void deleteFile(String path) {
		// No error when the path is missing or can't be deleted; a non-empty directory stays.
		new File(path).delete();
	}

	/**
	 * Copies a file, or a directory's content, to the target (created as needed), replacing what
	 * is there.
	 */
	public static void copyFile(final Path source, final Path target) throws IOException {
		// A source that isn't a directory, a missing one included, is copied as one file.
		if (!Files.isDirectory(source)) {
			Files.createDirectories(target.getParent());
			Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
			return;
		}
		Files.walkFileTree(source, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				// Resolved through the string, so source and target may be of different file
				// systems; resolving a Path of another provider would throw.
				Files.createDirectories(target.resolve(source.relativize(dir).toString()));
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				// Files already in the target are overwritten; others there are kept.
				Files.copy(file, target.resolve(source.relativize(file).toString()),
						StandardCopyOption.REPLACE_EXISTING);
				return FileVisitResult.CONTINUE;
			}
		});
	}

	/**
	 * Copies the file into the directory (created as needed), under its own name.
	 */
	public static void copyFileToDir(String file, String dir) throws IOException {
		File source = new File(file);
		copyFile(source.toPath(), new File(dir, source.getName()).toPath());
	}
}
