/*
 * Shows a progress bar above a status label and starts a background animation as soon as the
 * single instance is built. The bar creeps toward 99 with growing delays until speedUp clears the
 * shared volatile flag, which stops the creep and fills the bar to 100 quickly on the caller's
 * thread.
 */
package com.torbero.projectname.panel;

import cn.hutool.core.thread.ThreadUtil;

import com.torbero.projectname.util.ColorUtil;
import com.torbero.projectname.util.GUIUtil;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;


public class ProgressPanel extends JPanel {
    public static ProgressPanel instance = new ProgressPanel();
    JProgressBar pb= new JProgressBar();
    public JLabel lStatus=new JLabel();
    /**
     * Volatile so the worker thread sees the false written by speedUp; the worker's loop stops at
     * its next check.
     */
    volatile boolean pb_continue=true;

    private ProgressPanel() {
        GUIUtil.setColor(ColorUtil.grayColor, lStatus);
        lStatus.setBackground(Color.red);

        pb.setMaximum(100);
        pb.setValue(0);
        pb.setStringPainted( true );
        this.setLayout(new GridBagLayout());
//将组件按照一定的格式添加到容器中
        GridBagConstraints gbc=new GridBagConstraints();
        gbc.ipady=20;
        gbc.ipadx=20;
        gbc.insets= new Insets(20,20,20,20);
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.weightx=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        this.add(pb, gbc);
        gbc.gridy=1;
        gbc.anchor=GridBagConstraints.CENTER;
        this.add(lStatus, gbc);
        lStatus.setText("加载数据中");

        startProgress();
    }

    public void speedUp() {
        pb_continue=false;

        int pos=pb.getValue();
        // Each remaining step waits 3 ms on the calling thread, e.g. from 40 the 60 steps take
        // about 180 ms.
        for(int i=pos;i<100;i++){
            ThreadUtil.sleep(3);
            pb.setValue(i);

        }
        pb.setValue(100);

    }
    public void startProgress() {
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                for(int i=0;i<100&&pb_continue;i++){
                    pb.setValue(i);
                    int sleep=100;
                    // The compound assignment truncates the double: 101 ms at i=0, 217 ms at i=50,
                    // about 12.6 s at i=99.
                    sleep+=Math.pow(1.1,i);
                    ThreadUtil.sleep(sleep);

                }
                return null;
            }
        };
        worker.execute();
    }


    public static void main(String[] args) {

        GUIUtil.showPanel(instance);

    }

}
