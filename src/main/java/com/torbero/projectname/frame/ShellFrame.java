/*
 * Shows the shared shell panel in a fixed 600x350 window that ends the JVM when closed;
 * finishProgress runs that panel's fast fill on the calling thread.
 */
package com.torbero.projectname.frame;

import cn.hutool.core.thread.ThreadUtil;

import com.torbero.projectname.panel.ShellPanel;
import com.torbero.projectname.util.Constant;

import javax.swing.JFrame;

public class ShellFrame extends JFrame implements ProgressAware {
    public static ShellFrame instance = new ShellFrame();
    private ShellFrame() {
        this.setSize(600, 350);
        this.setTitle(Constant.shellTitle);
        this.setContentPane(ShellPanel.instance);
        this.setLocationRelativeTo(null);
        this.setResizable(false);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
    public void finishProgress(){
        ShellPanel.instance.speedUp();
    }

    public static void main(String[] args) {
        instance.setVisible(true);
    }

    @Override
    public void setTxt(String txt) {
        setTxt(txt,0);
    }

    /**
     * Writes the status label, then blocks the calling thread for time milliseconds; the
     * one-argument form passes 0 and does not wait.
     */
    public void setTxt(String txt,long time){
        ShellPanel.instance.lStatus.setText(txt);
        ThreadUtil.sleep(time);
    }

}
