/*
 * Builds the single main panel: an embedded Chromium browser with its own data directory that
 * loads Constant.springboot_url and fills the panel. Its load listener only logs, and only when
 * showEvent is true. MainFrame uses this panel as content and reloads its browser on F5, and
 * LoginPanel reloads it after a login.
 */
package com.torbero.projectname.panel;

import com.torbero.projectname.frame.MyContextMenuHandler;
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

public class MainPanel extends JPanel {
    public Browser browser;

    /**
     * Built during class initialization; MainFrame's constructor uses it, so it is created when
     * the main frame is first used.
     */
    public static MainPanel instance = new MainPanel();


    private MainPanel() {
        try {
            String url = Constant.springboot_url;

            this.setLayout(new BorderLayout());
            // Called before the BrowserContext and Browser below are created, as LoginPanel does.
            JXUtil.init();
            File appDataDir = Constant.getAppDataDir();
            // chromium/mainDir keeps this browser's stored data apart from the login browser's
            // chromium/loginDir.
            File mainDir = new File(appDataDir, "chromium/mainDir");
            BrowserContext bc= new BrowserContext(new BrowserContextParams(mainDir.getAbsolutePath()));

            browser=new Browser(bc);
            System.out.println("next step of constructor of MainPanel");

            BrowserView view = new BrowserView(browser);
            // Heavyweight popups let Swing menus from the context menu handler draw above the
            // native browser view.
            JPopupMenu.setDefaultLightWeightPopupEnabled(false);
            MyContextMenuHandler myContextMenuHandler = new MyContextMenuHandler(view) ;
            browser.setContextMenuHandler(myContextMenuHandler);

            // Captured by the listener below, so it stays effectively final; while false every
            // callback prints nothing.
            boolean showEvent=false;
            browser.addLoadListener(new LoadListener() {
                @Override
                public void onStartLoadingFrame(StartLoadingEvent startLoadingEvent) {
                    if(showEvent)
                        System.out.println(startLoadingEvent);
                }

                @Override
                public void onProvisionalLoadingFrame(ProvisionalLoadingEvent provisionalLoadingEvent) {
                    if(showEvent)
                        System.out.println(provisionalLoadingEvent);
                }

                @Override
                public void onFinishLoadingFrame(FinishLoadingEvent finishLoadingEvent) {
                    if(showEvent)
                        System.out.println(finishLoadingEvent);
                }

                @Override
                public void onFailLoadingFrame(FailLoadingEvent failLoadingEvent) {
                    if(showEvent)
                        System.out.println(failLoadingEvent);
                }

                @Override
                public void onDocumentLoadedInMainFrame(LoadEvent loadEvent) {
                    if(showEvent)
                        System.out.println(loadEvent);
                }

                @Override
                public void onDocumentLoadedInFrame(FrameLoadEvent frameLoadEvent) {
                    if(showEvent)
                        System.out.println(frameLoadEvent);
                }
            });

            // Loading starts before the view is added; the view shows the page once the panel is
            // displayed.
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
