package com.calterio.base.utils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/***************************
 * FileUtils
 * 
 * 文件读写相关方法：
 * 
 * 1. 读写对象 2. 读写字节数据 3. 读写文件 4. SD卡相关操作
 * 
 **************************/
public final class FileUtils {

	/**
	 * Root checked by createOrOpenFileOnSD before any directory under it is created; a missing or
	 * read-only root fails there with FileNotFoundException.
	 */
	private static final String SD_PATH = "/sdcard";

	/**
	 * Write Object to file
	 * 
	 * @param file
	 *          File - in which to write Object
	 * @param object
	 *          Object - object which will be written
	 * */
	public static synchronized void writeObjectToFile(File file, Object object) throws Exception {
		// Stays null if the file cannot be opened, so the finally block closes only a stream that
		// was actually created.
		ObjectOutputStream out = null;
		try {

			try {
				if (!file.exists()) {
					file.createNewFile();
				}

				// FileOutputStream truncates an existing file, so each call replaces the previous
				// object rather than appending to it.
				out = new ObjectOutputStream(new FileOutputStream(file));
				out.writeObject(object);
			}
			catch (Exception e) {
				throw e;
			}
		}
		finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Read object from file
	 * 
	 * @param file
	 *          FIle - from which to read Object
	 * @return Object
	 * @throws Exception
	 * */
	public static synchronized Object readObjectFromFile(File file) throws Exception {
		ObjectInputStream stream = null;
		try {
			Object ret = null;
			try {
				// Reading an object needs a file written by writeObjectToFile; a missing file, a
				// different format or an unknown class throws to the caller.
				stream = new ObjectInputStream(new FileInputStream(file));
				ret = stream.readObject();
			}
			catch (Exception e) {
				throw e;
			}

			return ret;

		}
		finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	/**
	 * Write raw data to file
	 * 
	 * @throws Exception
	 */
	public static void writeRawDataToFile(File file, byte[] data) throws Exception {
		FileOutputStream out = null;
		try {
			try {
				// Opens with truncation and creates the file if absent; the whole array is written
				// in one call.
				out = new FileOutputStream(file);
				out.write(data);
			}
			catch (Exception e) {
				throw e;
			}

		}
		finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Read raw data from file
	 * 
	 * @throws Exception
	 */
	public static byte[] readRawDataFromFile(File file) throws Exception {
		BufferedInputStream is = null;
		ByteArrayOutputStream out = null;
		try {
			try {
				is = new BufferedInputStream(new FileInputStream(file));
				out = new ByteArrayOutputStream();

				// Reads in 2048-byte chunks until end of stream; an empty file yields an empty
				// array, not null.
				byte[] tempBuff = new byte[2048];
				int bytesRead = 0;
				while ((bytesRead = is.read(tempBuff)) != -1) {
					out.write(tempBuff, 0, bytesRead);
				}
			}
			catch (Exception e) {
				throw e;
			}

			// The array is taken before the finally block closes the streams, so closing does not
			// affect the returned copy.
			return out.toByteArray();

		}
		finally {
			if (null != is) {
				is.close();
			}

			if (null != out) {
				out.close();
			}
		}
	}

	/**
	 * write a String to a file
	 */
	public static void writeTextToFile(File filePath, String str) {

		// Unlike the other writers, failures here are printed and swallowed; callers get no signal
		// that nothing was written.
		BufferedWriter bw = null;
		try {

			if (!filePath.exists()) {
				filePath.createNewFile();
			}

			bw = new BufferedWriter(new FileWriter(filePath));
			bw.write(str);

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (bw != null) {
				try {
					bw.close();
				}
				catch (IOException e) {
				}
			}
		}
	}

	/**
	 * read a file as string
	 * 
	 * @throws Exception
	 */
	public static String readTextFromFile(File file) throws Exception {
		StringBuffer str = new StringBuffer();
		BufferedInputStream is = null;

		try {
			try {
				is = new BufferedInputStream(new FileInputStream(file));
				byte[] tempBuff = new byte[2048];
				int bytesRead = 0;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while ((bytesRead = is.read(tempBuff)) != -1) {
					// Chunks are collected first and decoded together, so a multi-byte UTF-8
					// character split across a 2048-byte boundary stays intact.
					bytes.write(tempBuff, 0, bytesRead);
				}
				String tmpStr = new String(bytes.toByteArray(), "UTF-8");
				str.append(tmpStr);
			}
			catch (Exception e) {
				throw e;
			}

			return str.toString();

		}
		finally {

			if (is != null) {
				is.close();

			}

		}
	}

	/**
	 * delete the file, or the folder with all its content.
	 */
	public static void deleteFileOrFolderContent(File file) {

		deleteFolderRecursive(file);
	}

	/**
	 * delete file or folder recursive
	 */
	private static void deleteFolderRecursive(File fileOrDirectory) {
		// Children are deleted first because File.delete only removes empty directories.
		if (fileOrDirectory.isDirectory()) {
			// listFiles returns null when the directory cannot be listed, which would throw here.
			for (File child : fileOrDirectory.listFiles()) {
				deleteFolderRecursive(child);
			}

			fileOrDirectory.delete();
		}

		fileOrDirectory.delete();
	}

	/**
	 * create or open a file on the SD card
	 * 
	 * @param filePath
	 *          directory of the file, created if missing
	 * @param fileName
	 *          name of the file
	 * @param deleteOldFile
	 *          delete old file and recreate
	 * @return file.
	 * @throws FileNotFoundException
	 */
	public static File createOrOpenFileOnSD(String filePath, String fileName, boolean deleteOldFile) throws FileNotFoundException {

		File externalStorage = new File(SD_PATH);
		// Write access to the storage root is required before any subdirectory is attempted.
		if (!externalStorage.exists() || !externalStorage.canWrite()) {
			throw new FileNotFoundException("SDCard not available");
		}

		File mfoDir = new File(filePath);
		// mkdirs returns false when the directory already exists, so success is judged by exists
		// and canWrite afterwards.
		mfoDir.mkdirs();
		if (!mfoDir.exists() || !mfoDir.canWrite()) {
			throw new FileNotFoundException("SDCard mfo path not available");
		}

		File file = new File(mfoDir.getAbsolutePath() + "/" + fileName);

		try {
			// With deleteOldFile the file is always recreated empty; otherwise an existing file
			// keeps its content.
			if (deleteOldFile) {
				file.delete();
				file.createNewFile();
			}
			else if (!file.exists()) {
				file.createNewFile();
			}

			return file;

		}
		catch (IOException ioe) {
			// The IOException is reported as FileNotFoundException to match the declared throws
			// clause; the original cause is not attached.
			throw new FileNotFoundException(String.format("the file '%s' cannot be created", (Object[]) new String[] { fileName }));
		}

	}
}
