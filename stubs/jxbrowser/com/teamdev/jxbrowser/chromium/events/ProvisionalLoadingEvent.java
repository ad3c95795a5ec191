/* Stand-in for the JxBrowser library (not served by any registry here): a plain renderer, not rebuilt. */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class ProvisionalLoadingEvent extends LoadEvent {
    public ProvisionalLoadingEvent(Browser browser) {
        super(browser);
    }
}
