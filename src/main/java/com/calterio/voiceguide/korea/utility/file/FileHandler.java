/*
 * Provides static helpers that read and write whole files: Java-serialized objects, raw bytes and
 * text, plus recursive deletion and file creation under a fixed SD-card root. Each reader loads
 * the entire file into memory before returning. Only the two object methods are synchronized on
 * the class, so they exclude each other but not the byte or text helpers.
 */
package com.calterio.voiceguide.korea.utility.file;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class FileHandler {
	//For SD Card storage path
	private static final String SD_PATH = "/sdcard";

	/**
	 * The file is created if missing, and FileOutputStream then truncates it; obj must be
	 * Serializable. Closing oos also closes fout.
	 */
	public synchronized static void writeObjectToFile(File newFile, Object obj) throws Exception {
		
		// write object to file
		ObjectOutputStream oos = null;
		FileOutputStream fout = null;

		try {
			if (!newFile.exists()){
				newFile.createNewFile();
			}
					
			fout = new FileOutputStream(newFile);
			oos = new ObjectOutputStream(fout);
			oos.writeObject(obj);
		} catch (Exception ex) {
			throw ex;	
		} finally {
			if (oos != null) oos.close();
		}
	}
	
	/**
	 * Returns the single object stored by writeObjectToFile; the caller casts it, and the stored
	 * class must be loadable.
	 */
	public synchronized static Object readObjectFromFile(File newfile) throws Exception {
		Object obj = null;
		ObjectInputStream ois = null;

		try {							
			ois = new ObjectInputStream(new FileInputStream(newfile));
			obj = ois.readObject();
		} catch (Exception ex) {
			throw ex;	
		} finally {
			if (ois != null) ois.close();
		}
		
		return obj;
	}

	// Write raw data (bytes) to a file
	public static void writeRawDataToFile(File filename, byte[] data) throws Exception {
		FileOutputStream fos = null;

		try {
			// FileOutputStream creates or truncates the file, so afterwards it holds exactly data;
			// an empty array leaves an empty file.
			fos = new FileOutputStream(filename);
			fos.write(data);
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (fos != null) fos.close();
		}
	}

	// Read raw data (bytes) from a file
	public static byte[] readRawDataFromFile(File filename) throws Exception {

		byte[] data = null;
		BufferedInputStream in = null;
		ByteArrayOutputStream baos = null;

		try {
			//Stream to read file
			in = new BufferedInputStream(new FileInputStream(filename));
			baos = new ByteArrayOutputStream();

			byte[] buf = new byte[2048];
			int ret;
			while(true) {
				// read may fill less than the buffer, e.g. a 5000-byte file gives 2048, 2048, 904,
				// then -1, so only ret bytes are copied.
				ret = in.read(buf);
				if (ret == -1) break;
				baos.write(buf, 0, ret);	// Don't forget count
			}

			data = baos.toByteArray();
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (in != null) in.close();
			if (baos != null) baos.close();
		}

		return data;
	}

	// Read text data from file
	public static String readTextFromFile(File file) throws Exception {
		StringBuffer buffer = new StringBuffer();

		BufferedInputStream in = null;

		try {
			in = new BufferedInputStream(new FileInputStream(file));

			byte[] buf = new byte[2048];
			int ret;

			// All bytes are collected first and decoded once with the platform charset, so a
			// multi-byte character is never split across a 2048-byte boundary.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while(true) {
				ret = in.read(buf);
				if (ret == -1) break;
				baos.write(buf, 0, ret);
			}
			buffer.append(new String(baos.toByteArray()));

		} catch (Exception ex) {
			throw ex;
		} finally {
			if (in != null) in.close();
		}

		return buffer.toString();
	}

	// Delete file or folder content
	public static void deleteFileOrFolderContent(File file) {
		// A plain file is deleted; for a directory, only child directories are removed, so plain
		// files directly inside it and the directory itself remain.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				if (child.isDirectory()) {
					deleteFolderRecursive(child);
				}
			}
		}
	}

	// Delete folder recursively
	public static void deleteFolderRecursive(File fileOrDirectory) {
		// Children go first because File.delete removes a directory only once it is empty.
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				deleteFolderRecursive(child);
			}
		}

		fileOrDirectory.delete();
		fileOrDirectory.delete();
	}
	
	// Check file
	public static File createOrOpenFileOnSD(String path, String filename, boolean isNeedToDelete) throws FileNotFoundException {
		File sdCard = null;
		File dir = null;
		File file = null;

		sdCard = new File(SD_PATH);
		if (sdCard.exists() && sdCard.canWrite()) {
			dir = new File(path);
			// mkdirs returns false when the directory already exists, so the result is judged by
			// exists() and canWrite() instead.
			dir.mkdirs();
			if (!dir.exists() || !dir.canWrite()) {
				throw new FileNotFoundException("SDCard mfo path not available");
			}
		} else {
			throw new FileNotFoundException("SDCard not available");
		}

		file = new File(dir.getAbsolutePath() + "/" + filename);
		
		try {
			// With isNeedToDelete the file is recreated empty; otherwise an existing file keeps
			// its content.
			if (isNeedToDelete) {
				file.delete();
				file.createNewFile();
			} else if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			// The IOException is rethrown as FileNotFoundException so callers handle one checked
			// exception type.
			throw new FileNotFoundException(String.format("the file '%s' cannot be created", filename));
		}

		return file;
	}

	// Convert file to byte array
	public static byte[] getBytesFromFile(File file) {
		byte[] ret = null;
		// A null file or a read error gives null instead of an exception; the error is only
		// printed.
		if (file != null) {
			try {
				FileInputStream in = new FileInputStream(file);
				ByteArrayOutputStream out = new ByteArrayOutputStream(1024*4);
				byte[] b = new byte[1024*4];
				int n;
				while ((n = in.read(b)) != -1) {
					out.write(b, 0, n);
				}
				in.close();
				out.close();
				ret = out.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
