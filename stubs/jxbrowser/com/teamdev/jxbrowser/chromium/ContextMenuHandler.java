/* Stand-in for the JxBrowser library (not served by any registry here): a plain renderer, not rebuilt. */
package com.teamdev.jxbrowser.chromium;

import java.awt.Point;

/** Told of a right click on a BrowserView, at the click's place in the view. */
public interface ContextMenuHandler {
    void showContextMenu(Point location);
}
