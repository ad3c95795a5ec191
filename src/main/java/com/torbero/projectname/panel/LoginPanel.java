/*
 * Builds the single login panel: an embedded Chromium browser with its own data directory that
 * opens the login URL and inspects each finished load. When a page's body text is JSON containing
 * unionId, that text is saved to the login file, LoginService.attachUniqueInfo and
 * CheckExpiredDateScheduledTasks.fresh are called, the login dialog is hidden and the main browser
 * reloaded. LoginDialog resets this browser's URL and reloads it on F5.
 */
package com.torbero.projectname.panel;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ReUtil;
import cn.hutool.json.JSONUtil;

import com.torbero.projectname.frame.LoginDialog;
import com.torbero.projectname.frame.MyContextMenuHandler;
import com.torbero.projectname.service.LoginService;
import com.torbero.projectname.util.CheckExpiredDateScheduledTasks;
import com.torbero.projectname.util.Constant;
import com.torbero.projectname.util.GUIUtil;
import com.torbero.projectname.util.JXUtil;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.teamdev.jxbrowser.chromium.BrowserContextParams;
import com.teamdev.jxbrowser.chromium.BrowserException;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.ProvisionalLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LoginPanel extends JPanel {
    public Browser browser;


    public static LoginPanel instance = new LoginPanel();

    private LoginPanel() {
        try {
            System.out.println("start constructor of LoginPanel");
            String url = Constant.wx_login_url;
            this.setLayout(new BorderLayout());
            // Runs before any BrowserContext or Browser is created here; MainPanel calls it at the
            // same point.
            JXUtil.init();
            File appDataDir = Constant.getAppDataDir();

            // chromium/loginDir keeps this browser's cookies and storage apart from the main
            // browser's chromium/mainDir.
            File loginDir = new File(appDataDir, "chromium/loginDir");
            BrowserContext bc = new BrowserContext(new BrowserContextParams(loginDir.getAbsolutePath()));
            System.out.println("next step of constructor of LoginPanel");
            browser = new Browser(bc);
            BrowserView view = new BrowserView(browser);

            // Heavyweight popups let Swing menus from the context menu handler draw above the
            // native browser view.
            JPopupMenu.setDefaultLightWeightPopupEnabled(false);
            MyContextMenuHandler myContextMenuHandler = new MyContextMenuHandler(view) ;
            browser.setContextMenuHandler(myContextMenuHandler);
            // Captured by the anonymous listener, so it stays effectively final; while false the
            // five logging callbacks print nothing, and onFinishLoadingFrame never reads it.
            boolean showEachEvent = false;
            browser.addLoadListener(new LoadListener() {
                @Override
                public void onStartLoadingFrame(StartLoadingEvent startLoadingEvent) {
                    if (showEachEvent) {
                        System.out.println(startLoadingEvent);
                    }
                }

                @Override
                public void onProvisionalLoadingFrame(ProvisionalLoadingEvent provisionalLoadingEvent) {
                    if (showEachEvent) {
                        System.out.println(provisionalLoadingEvent);
                    }
                }

                @Override
                public void onFinishLoadingFrame(FinishLoadingEvent finishLoadingEvent) {
                    // a successful login ends on a page whose body is the login JSON containing unionId
                    String html = finishLoadingEvent.getBrowser().getDocument().getDocumentElement().getInnerHTML();
                    // Fires whenever any frame finishes, so the check below runs on the main
                    // document each time; Jsoup always builds a body element, so get(0) finds one
                    // even for an empty page.
                    Document d = Jsoup.parse(html);
                    Elements es = d.getElementsByTag("body");
                    Element body = es.get(0);
                    String content = body.html();

                    // The lazy pattern removes each tag separately, so <pre>{"unionId":1}</pre>
                    // leaves {"unionId":1}, keeping the text between tags.
                    content = ReUtil.replaceAll(content, "<.*?>", "");
                    if (content.contains("unionId") && JSONUtil.isJson(content)) {
                        // The page is emptied first so the JSON is no longer shown, then the text
                        // is written, replacing any earlier login file.
                        finishLoadingEvent.getBrowser().getDocument().getDocumentElement().setInnerHTML("<div></div>");
                        File loginFile = Constant.getLoginFile();
                        FileUtil.writeUtf8String(content, loginFile);
                        LoginService loginService = new LoginService();
                        loginService.attachUniqueInfo();
                        CheckExpiredDateScheduledTasks.fresh();
                        // Hiding ends the dialog's modal wait and queues its check that puts this
                        // browser back on the login URL.
                        LoginDialog.instance.setVisible(false);

                        // The main browser requests its current page again after the login file
                        // has been written.
                        MainPanel.instance.browser.reload();
                    }
                }

                @Override
                public void onFailLoadingFrame(FailLoadingEvent failLoadingEvent) {
                    if (showEachEvent) {
                        System.out.println(failLoadingEvent);
                    }
                }

                @Override
                public void onDocumentLoadedInMainFrame(LoadEvent loadEvent) {
                    if (showEachEvent) {
                        System.out.println(loadEvent);
                    }
                }

                @Override
                public void onDocumentLoadedInFrame(FrameLoadEvent frameLoadEvent) {
                    if (showEachEvent) {
                        System.out.println(frameLoadEvent);
                    }
                }
            });
            browser.loadURL(url);
            this.add(view, BorderLayout.CENTER);
        } catch (BrowserException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this,"出错:" + e.getMessage());
            System.exit(1);
        }

    }
    public static void main(String[] args) {
        GUIUtil.showPanel(instance);
    }
}
