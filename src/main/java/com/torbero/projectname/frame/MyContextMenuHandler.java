/*
 * Replaces the right-click menu of a BrowserView with a Swing popup whose single item reloads that
 * view's browser.
 */
package com.torbero.projectname.frame;

import com.teamdev.jxbrowser.chromium.ContextMenuHandler;
import com.teamdev.jxbrowser.chromium.ContextMenuParams;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.Point;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class MyContextMenuHandler implements ContextMenuHandler {

    private final BrowserView view;

    public MyContextMenuHandler(BrowserView view) {
        this.view = view;
    }

    @Override
    public void showContextMenu(ContextMenuParams params) {
        Point location = params.getLocation();
        // invokeLater moves building and showing the popup onto the Swing event thread, where
        // Swing components must be created and shown.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JPopupMenu popup = new JPopupMenu();
                JMenuItem reload = new JMenuItem("刷新");
                reload.addActionListener(e -> view.getBrowser().reload());
                popup.add(reload);
                // show reads the coordinates in the view's own space.
                popup.show(view, location.x, location.y);
            }
        });
    }
}
