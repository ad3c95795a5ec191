/*
 * Runs three batch scripts, zips smallQiquans into smallQiquans.zip with the listed name, then
 * creates an empty smallQiquans.zip.success marker. An IOException while creating the marker is
 * only printed.
 */
package com.torbero.projectname.util;

import java.io.File;
import java.io.IOException;

public class UploadCoreCode {
    public static void main(String[] args) {

        BatUtil4Qiquans.run(true, "e:/project/qiquans/doJar.bat");
        BatUtil4Qiquans.run(true, "e:/project/qiquans/doSBJar.bat");
        BatUtil4Qiquans.run(true, "e:/project/qiquans/doSBLib.bat");


        ZipUtil4Qiquans.zip(new String[]{
                "excluded_folder_name",
        }, "e:/project/qiquans/smallQiquans", "e:/project/qiquans/smallQiquans/smallQiquans.zip", false, "zip");

        try {
            File file = new File("e:/project/qiquans/smallQiquans/smallQiquans.zip.success");
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("Zip has been done, wait how2j tomcat upload to cdn");

    }
}
