package com.talrerix.dms.common.utils;

import java.io.File;
import java.io.IOException;

/**
 * Files of the app under its folder on external storage.
 */
public class FileUtils {

    public static final String BASE_FILE_PATH = Constant.APP_ROOT_PATH;

    /**
     * A new file for a saved QR image: BASE_FILE_PATH/qrcode/qr_<millis>.jpg.
     */
    public static File createOutputQRFile() {
        return createFile(BASE_FILE_PATH + File.separator + "qrcode", "qr_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * The file name in folder dir; the folder and an empty file are created when missing. The
     * file is returned even if it could not be created, so writing to it then fails.
     */
    public static File createFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.e("FileUtils", "cannot create " + file + ": " + e);
            }
        }
        return file;
    }
}
