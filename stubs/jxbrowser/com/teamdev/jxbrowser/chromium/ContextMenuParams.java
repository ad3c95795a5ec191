/* Stand-in for the JxBrowser library (not served by any registry here): a plain renderer, not rebuilt. */
package com.teamdev.jxbrowser.chromium;

import java.awt.Point;

/** What a right click tells the ContextMenuHandler: where it was, in the view. */
public class ContextMenuParams {
    private final Point location;

    public ContextMenuParams(Point location) {
        this.location = location;
    }

    public Point getLocation() {
        return location;
    }
}
