/*
 * Runs four batch scripts through BatUtil4Qiquans, zips the build folder into qiquans.zip with the
 * listed names and flags, then creates a .success marker beside the archive.
 */
package com.torbero.projectname.util;

import java.io.File;
import java.io.IOException;

public class UploadBigChange {
    public static void main(String[] args) {
        BatUtil4Qiquans.run(true, "e:/project/qiquans/doJar.bat");
        BatUtil4Qiquans.run(true, "e:/project/qiquans/doSBJar.bat");
        BatUtil4Qiquans.run(true, "e:/project/qiquans/doSBLib.bat");
        BatUtil4Qiquans.run(true, "e:/project/qiquans/copyOptions.bat");

        ZipUtil4Qiquans.zip(new String[]{
                "chromium",
                "download",
                "error.log",
                "how2j_qiquans.db",
                "login.json",
                "out.log",
                "favor.json",
        }, "e:/project/qiquans/build", "e:/project/qiquans/build/qiquans.zip", false, "zip");

        // createNewFile leaves an existing marker as it is; a failure is printed, not rethrown,
        // and the final message still prints.
        try {
            File file = new File("e:/project/qiquans/build/qiquans.zip.success");
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("Zip has been done, wait how2j tomcat upload to cdn");

    }
}
