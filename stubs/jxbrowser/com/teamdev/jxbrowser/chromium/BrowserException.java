/* Stand-in for the JxBrowser library (not served by any registry here): a plain renderer, not rebuilt. */
package com.teamdev.jxbrowser.chromium;

public class BrowserException extends RuntimeException {
    public BrowserException(String message) {
        super(message);
    }
}
