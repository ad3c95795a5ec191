/*
 * Runs UploadBigChange, UploadCoreCode, UploadZip and UploadSetup fully, in that order.
 */
package com.torbero.projectname.util;

public class UploadAllChange {
    public static void main(String[] args) {
        UploadBigChange.main(args);
        UploadCoreCode.main(args);

        UploadZip.main(args);

        UploadSetup.main(args);
    }
}
