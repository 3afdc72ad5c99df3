package com.lenovo.anyshare;

import java.io.File;

public class FileSizeUtils {
    // Falls back to the file's real length when the reported size is not positive.
    static long resolveFileSize(long fileSize, String filePath) {
        if (fileSize <= 0) {
            File file = new File(filePath);
            Preconditions.checkTrue(file.exists());
            // Only reached when the reported size is zero or negative, so a positive size never
            // touches the file system.
            fileSize = file.length();
        }
        return fileSize;
    }
}
