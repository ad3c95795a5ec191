/*
 * Shows the shared progress panel in a fixed 600x350 window that ends the JVM when closed. Status
 * text goes to the panel's label, and finishProgress runs the panel's fast fill on the calling
 * thread.
 */
package com.torbero.projectname.frame;

import cn.hutool.core.thread.ThreadUtil;

import com.torbero.projectname.panel.ProgressPanel;
import com.torbero.projectname.util.Constant;

import javax.swing.JFrame;

public class ProgressFrame extends JFrame implements ProgressAware {
    public static ProgressFrame instance = new ProgressFrame();
    private ProgressFrame() {
        this.setSize(600, 350);
        this.setTitle(Constant.progressTitle);
        this.setContentPane(ProgressPanel.instance);
        this.setLocationRelativeTo(null);
        this.setResizable(false);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
    public void finishProgress(){
        ProgressPanel.instance.speedUp();
    }

    public static void main(String[] args) {
        instance.setVisible(true);
    }

    @Override
    public void setTxt(String txt) {
        setTxt(txt,0);
    }

    /**
     * Sets the label, then sleeps the calling thread for time milliseconds so the text stays
     * visible; with 0 it returns at once.
     */
    public void setTxt(String txt,long time){
        ProgressPanel.instance.lStatus.setText(txt);
        ThreadUtil.sleep(time);
    }

}
