/* Stand-in for the JxBrowser library (not served by any registry here): a plain renderer, not rebuilt. */
package com.teamdev.jxbrowser.chromium;

import java.io.File;

public class BrowserContext {

    /** Makes the context's data folder; a folder that can't be made is a BrowserException. */
    public BrowserContext(BrowserContextParams params) {
        File dir = new File(params.getStorageDirectory());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new BrowserException("cannot create " + dir);
        }
    }
}
