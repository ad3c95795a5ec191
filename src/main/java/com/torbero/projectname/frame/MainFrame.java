/*
 * Builds the application's single main window around the shared main browser panel; closing it
 * ends the JVM, and releasing F5 anywhere in the application reloads the main browser.
 */
package com.torbero.projectname.frame;

import com.torbero.projectname.panel.MainPanel;
import com.torbero.projectname.util.Constant;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

public class MainFrame extends JFrame implements KeyListener{

    public static MainFrame instance = new MainFrame();

    private MainFrame() {
        this.setTitle(Constant.mainTitle);
        this.setContentPane(MainPanel.instance);

        this.setResizable(true);
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // The size is 300 pixels short of the screen in each direction, e.g. 1620x780 on a
        // 1920x1080 screen; it becomes the window's normal size when the maximized state set next
        // is left.
        this.setSize(d.width-300,d.height-300);
        this.setExtendedState(Frame.MAXIMIZED_BOTH);
        this.setLocationRelativeTo(null);

        // releasing F5 reloads the main page
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener(){
            public void eventDispatched(AWTEvent e) {
                KeyEvent ke=(KeyEvent)e;
                if(ke.getID() ==KeyEvent.KEY_RELEASED && ke.getKeyCode() ==KeyEvent.VK_F5){
                    MainPanel.instance.browser.reload();
                }

            }

        }, AWTEvent.KEY_EVENT_MASK);

    }
    public static void main(String[] args) {
        instance.setVisible(true);
    }

    @Override
    public void keyTyped(KeyEvent e) {
        System.out.println(e);

    }

    @Override
    public void keyPressed(KeyEvent e) {
        System.out.println(e);

    }

    @Override
    public void keyReleased(KeyEvent e) {
        System.out.println(e);

    }
}
