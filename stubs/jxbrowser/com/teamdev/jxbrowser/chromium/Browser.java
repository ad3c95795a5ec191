/* Stand-in for the JxBrowser library (not served by any registry here): a plain renderer, not rebuilt. */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.ProvisionalLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads pages over HTTP(S) on a thread of its own, follows redirects, keeps the final URL and the
 * HTML, and tells the load listeners.
 */
public class Browser {
    private final List<LoadListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    private ContextMenuHandler contextMenuHandler;
    private volatile String url;
    private volatile String html = "";
    /** the form data of the last load, null when it was a GET */
    private volatile String postData;

    /**
     * The context is ignored in this stub, unlike JxBrowser, where a browser keeps its cookies and
     * cache in its context's storage folder.
     */
    public Browser(BrowserContext context) {
    }

    public String getURL() {
        return url;
    }

    public void addLoadListener(LoadListener listener) {
        listeners.add(listener);
    }

    /** Told whenever the page's HTML changes (BrowserView repaints). */
    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void setContextMenuHandler(ContextMenuHandler handler) {
        this.contextMenuHandler = handler;
    }

    public ContextMenuHandler getContextMenuHandler() {
        return contextMenuHandler;
    }

    /** Repeats the last request as it was sent: a posted form is posted again. */
    public void reload() {
        if (null != url) {
            loadURL(url, postData);
        }
    }

    public void loadURL(String address) {
        loadURL(address, null);
    }

    /** Loads the page, posting the form data when there is any. */
    public void loadURL(String address, String postData) {
        this.url = address;
        this.postData = postData;
        new Thread(() -> load(address, postData), "browser-load").start();
    }

    /**
     * Only the raw response is fetched here, with no page rendered and no JavaScript run, unlike
     * JxBrowser, which loads pages in Chromium.
     */
    private synchronized void load(String address, String postData) {
        for (LoadListener l : listeners) {
            l.onStartLoadingFrame(new StartLoadingEvent(this));
            l.onProvisionalLoadingFrame(new ProvisionalLoadingEvent(this));
        }
        try {
            URL current = new URL(address);
            HttpURLConnection conn;
            for (int hops = 0;; hops++) {
                conn = (HttpURLConnection) current.openConnection();
                conn.setInstanceFollowRedirects(false);
                if (hops == 0 && null != postData) {
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(postData.getBytes(StandardCharsets.UTF_8));
                }
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                if (code < 300 || code >= 400 || null == location || hops == 10) {
                    break;
                }
                conn.disconnect();
                current = new URL(current, location);
            }
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (null != in) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            this.url = current.toString();
            setHtml(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            for (LoadListener l : listeners) {
                l.onFinishLoadingFrame(new FinishLoadingEvent(this));
                l.onDocumentLoadedInMainFrame(new LoadEvent(this));
            }
        } catch (Exception e) {
            setHtml("<html><body>" + e + "</body></html>");
            for (LoadListener l : listeners) {
                l.onFailLoadingFrame(new FailLoadingEvent(this));
            }
        }
    }

    public String getHTML() {
        return html;
    }

    private void setHtml(String html) {
        this.html = html;
        for (Runnable r : changeListeners) {
            r.run();
        }
    }

    public Document getDocument() {
        return new Document();
    }

    public class Document {
        /**
         * Unlike JxBrowser's parsed DOM tree, the root element here is the whole HTML text, so
         * setInnerHTML replaces the whole page.
         */
        public Element getDocumentElement() {
            return new Element();
        }
    }

    public class Element {
        public String getInnerHTML() {
            return html;
        }

        public void setInnerHTML(String innerHTML) {
            setHtml(innerHTML);
        }
    }
}
