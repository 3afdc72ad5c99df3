package com.calterio.voiceguide.korea.utility.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip archive into a destination directory entry by entry, reporting start and end
 * through an optional ZipFileListener. Entries that resolve outside the destination are skipped.
 * Directory entries are created, and file entries are copied in 2048-byte chunks. onFinished is
 * sent only when every entry was processed without an exception. Only the Unzip value of ZipType
 * is used here.
 */
public final class ZipFileHandler {

	private ZipFileListener listener;
	
	public void setZipFileListener(ZipFileListener listener) {
		this.listener = listener;
	}

	// unzip a zip file
	public void unzipFile(String srcZipFile, String desPath) throws FileNotFoundException, IOException {
		if (listener != null) {
			listener.onStart(ZipType.Unzip, srcZipFile);
		}
		
		FileInputStream fileInStream = null;
		boolean zipOpened = false;
		ZipInputStream zipInStream = null;

		try {
			fileInStream = new FileInputStream(srcZipFile);
			zipInStream = new ZipInputStream(fileInStream);
			zipOpened = true;
			
			ZipEntry entry = null;
			byte[] b = new byte[2048];
			// The trailing separator keeps a sibling such as /data/out2 from matching the prefix
			// /data/out.
			String destRoot = new File(desPath).getCanonicalPath() + File.separator;

			while((entry = zipInStream.getNextEntry()) != null) {
				// A name like "../x.txt" resolves above desPath after canonicalization and fails
				// the check below.
				File file = new File(desPath + "/" + entry.getName());

				// skip entries that would be written outside the destination folder
				if (!file.getCanonicalPath().startsWith(destRoot)) {
					zipInStream.closeEntry();
					continue;
				}

				// Parents are created for file entries too, because an archive may list a file
				// without, or before, its directory entry.
				File parent = new File(file.getParentFile().getPath());

				if (entry.isDirectory()) {
					if (!file.exists()) {
						file.mkdirs();
					}
					
					zipInStream.closeEntry();
					continue;
				} else {
					if (!parent.exists()) {
						parent.mkdirs();
					}
					
					FileOutputStream fileOutStream = new FileOutputStream(file);

					try {
						int num = 0;
						
						// read returns -1 at the end of the current entry, not of the whole
						// archive.
						while ((num = zipInStream.read(b)) != -1) {
							fileOutStream.write(b, 0, num);
						}

					} catch (IOException e) {
						throw e;
					} finally {
						// Both the entry and the output file are closed even when copying fails.
						zipInStream.closeEntry();
						fileOutStream.close();
					}
				}
			}
		} catch (FileNotFoundException e) {
			throw e;
		} finally {
			if (fileInStream != null) {
				fileInStream.close();
			}
			
			// zipOpened ensures close() is called only on a stream that was actually constructed.
			if (zipOpened) {
				zipInStream.close();
			}
		}
		
		if (listener != null) {
			listener.onFinished(ZipType.Unzip, desPath);
		}
	}
	
	public static interface ZipFileListener {
		public void onStart(ZipType type, String filename);
		
		public void onFinished(ZipType type, String filename);
	}
	
	public static enum ZipType {
		Zip,
		Unzip
	}

}
