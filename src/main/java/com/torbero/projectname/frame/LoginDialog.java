/*
 * Builds the single modal login window, owned by the main frame, with the shared login browser
 * panel as its content. Showing or hiding it queues a check that puts the login browser back on
 * the login URL. A listener on the whole toolkit makes releasing F5 in any window of the
 * application reload that browser.
 */
package com.torbero.projectname.frame;

import com.torbero.projectname.panel.LoginPanel;
import com.torbero.projectname.util.Constant;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class LoginDialog extends JDialog implements KeyListener {

    /**
     * Created during class initialization; the constructor passes MainFrame.instance as owner, so
     * first use of this class also builds the main frame and its panel.
     */
    public static LoginDialog instance = new LoginDialog();

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        // The dialog is modal, so super.setVisible(true) returns only after the dialog is hidden;
        // this check therefore runs after each close as well as after setVisible(false).
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if(!Constant.wx_login_url.equals(LoginPanel.instance.browser.getURL()))
                    LoginPanel.instance.browser.loadURL(Constant.wx_login_url);
            }
        });

    }

    private LoginDialog() {
        super(MainFrame.instance);
        this.setModal(true);
        this.setTitle(Constant.loginTitle);
        this.setContentPane(LoginPanel.instance);

        this.setResizable(false);
        this.setDefaultCloseOperation(HIDE_ON_CLOSE);
        this.setSize(500, 500);
        this.setLocationRelativeTo(null);

        // releasing F5 reloads the login page
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener(){
            public void eventDispatched(AWTEvent e) {
                KeyEvent ke=(KeyEvent)e;
                if(ke.getID() ==KeyEvent.KEY_RELEASED && ke.getKeyCode() ==KeyEvent.VK_F5){
                    LoginPanel.instance.browser.reload();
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
