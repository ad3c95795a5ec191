/* Stand-in for the JxBrowser library (not served by any registry here): a plain renderer, not rebuilt. */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class FrameLoadEvent extends LoadEvent {
    public FrameLoadEvent(Browser browser) {
        super(browser);
    }
}
