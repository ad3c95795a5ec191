/* Stand-in for the JxBrowser library (not served by any registry here): a plain renderer, not rebuilt. */
package com.teamdev.jxbrowser.chromium;

public class BrowserContextParams {
    private final String storageDirectory;

    public BrowserContextParams(String storageDirectory) {
        this.storageDirectory = storageDirectory;
    }

    public String getStorageDirectory() {
        return storageDirectory;
    }
}
