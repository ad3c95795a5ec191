/*
 * Runs only the publish setup batch script, through BatUtil4Qiquans.
 */
package com.torbero.projectname.util;

public class UploadSetup {
    public static void main(String[] args) {
        BatUtil4Qiquans.run(true, "e:/project/qiquans/publish/setup.bat");

    }
}
