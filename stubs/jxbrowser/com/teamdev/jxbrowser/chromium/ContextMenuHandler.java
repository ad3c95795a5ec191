/* Stand-in for the JxBrowser library (not served by any registry here): a plain renderer, not rebuilt. */
package com.teamdev.jxbrowser.chromium;

/** Told of a right click on a BrowserView. */
public interface ContextMenuHandler {
    void showContextMenu(ContextMenuParams params);
}
