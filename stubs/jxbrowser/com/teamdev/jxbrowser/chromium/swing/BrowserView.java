/* Stand-in for the JxBrowser library (not served by any registry here): a plain renderer, not rebuilt. */
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.ContextMenuParams;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.FormSubmitEvent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Shows the browser's current HTML in a JEditorPane; a clicked link or a sent form is loaded through
 * the browser, and a right click goes to the browser's ContextMenuHandler.
 */
public class BrowserView extends JPanel {
    private final Browser browser;
    private final JEditorPane pane = new JEditorPane();

    public BrowserView(Browser browser) {
        this.browser = browser;
        setLayout(new BorderLayout());
        pane.setEditable(false);
        pane.setContentType("text/html");
        add(new JScrollPane(pane), BorderLayout.CENTER);
        browser.addChangeListener(() -> SwingUtilities.invokeLater(this::showHtml));
        ((HTMLEditorKit) pane.getEditorKit()).setAutoFormSubmission(false);
        pane.addHyperlinkListener(e -> {
            if (e instanceof FormSubmitEvent) {
                FormSubmitEvent form = (FormSubmitEvent) e;
                boolean post = form.getMethod() == FormSubmitEvent.MethodType.POST;
                String action = form.getURL() + (post ? "" : "?" + form.getData());
                browser.loadURL(action, post ? form.getData() : null);
            } else if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                try {
                    browser.loadURL(new URL(new URL(browser.getURL()), e.getDescription()).toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        pane.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e) && null != browser.getContextMenuHandler()) {
                    browser.getContextMenuHandler().showContextMenu(
                            new ContextMenuParams(SwingUtilities.convertPoint(pane, e.getPoint(), BrowserView.this)));
                }
            }
        });
    }

    public Browser getBrowser() {
        return browser;
    }

    /**
     * Under the component tree lock: the project shows its windows off the Swing thread, and a page
     * that arrives while the window is laid out would otherwise deadlock the two threads.
     */
    private void showHtml() {
        synchronized (getTreeLock()) {
            pane.setText(browser.getHTML().replaceAll("(?is)<meta[^>]*>", ""));
            try {
                ((HTMLDocument) pane.getDocument()).setBase(new URL(browser.getURL()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            pane.setCaretPosition(0);
        }
    }
}
