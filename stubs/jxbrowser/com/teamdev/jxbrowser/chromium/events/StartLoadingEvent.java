/* Stand-in for the JxBrowser library (not served by any registry here): a plain renderer, not rebuilt. */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class StartLoadingEvent extends LoadEvent {
    public StartLoadingEvent(Browser browser) {
        super(browser);
    }
}
