/*
 * Runs two batch scripts and initialises LogPrintStream before the zip, then zips the publish
 * folder into optSand.zip with the listed names and extensions. It logs the destination and
 * creates an optSand.zip.success marker.
 */
package com.torbero.projectname.util;

import java.io.File;
import java.io.IOException;

public class UploadZip {
    public static void main(String[] args) {
        BatUtil4Qiquans.run(true, "E:/project/qiquans/publish/sign_on_optSand.exe.bat");
        BatUtil4Qiquans.run(true, "e:/project/qiquans/doJar.bat");
        LogPrintStream.init();
        ZipUtil4Qiquans.zip(new String[]{
                "download",
                "runnable",
                "Output",
        }, "e:/project/qiquans/publish", "e:/project/qiquans/publish/optSand.zip", true, "zip", "log", "exe4j", "bat", "iss");

        LogPrintStream.out("","zip to e:/project/qiquans/publish/optSand.zip");
        try {
            File file = new File("e:/project/qiquans/publish/optSand.zip.success");
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
