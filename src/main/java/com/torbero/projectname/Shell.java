/*
 * Updates and launches the main program. It uses the same log redirection and port checks as the
 * bootstrap. A worker thread then checks two remote zip archives in turn. Each archive reported as
 * not current is downloaded with progress in the shell window, timestamped and unzipped, and the
 * second archive is also copied and deleted afterwards. Finally the worker hides the window,
 * releases the held port, starts the program through a batch script and exits.
 */
package com.torbero.projectname;

import com.torbero.projectname.frame.ShellFrame;
import com.torbero.projectname.util.AppDataUtil;
import com.torbero.projectname.util.Constant;
import com.torbero.projectname.util.DownloadUtil;
import com.torbero.projectname.util.LogPrintStream;
import com.torbero.projectname.util.PortUtil;
import com.torbero.projectname.util.ShellUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Shell {

    public static void main(String[] args) throws FileNotFoundException {
        if (args.length == 0||!args[0].equals("eclipse")) {
            try {
                File outFile = new File(AppDataUtil.getAppDataDir(), "shell_out.log");
                File errorFile = new File(AppDataUtil.getAppDataDir(), "shell_error.log");
                System.setOut(new PrintStream(new FileOutputStream(outFile), true));
                System.setErr(new PrintStream(new FileOutputStream(errorFile), true));
                LogPrintStream.out("", "Shell setOut setErr");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        checkPort();
        new Thread() {
            public void run() {
                try {
                    File qiquanZipFile = DownloadUtil.getQiquanZipFile();
                    ShellFrame.instance.setTxt("检测主程序代码是否有更新", 100);
                    // A false result means the local zip is not current, which starts the download
                    // branch; true skips it.
                    boolean updated = DownloadUtil.checkDataFileIsUpdated(DownloadUtil.qiquansZipUrl, qiquanZipFile);
                    if (!updated) {
                        ShellFrame.instance.setTxt("发现主程序代码有更新,准备下载...", 100);
                        ShellFrame.instance.setTxt("开始下载...", 100);
                        DownloadUtil.download(DownloadUtil.qiquansZipUrl, qiquanZipFile, ShellFrame.instance, "下载中");
                        // The timestamp is recorded right after the download and before unzipping.
                        DownloadUtil.updateDataFilesTimeStamp(DownloadUtil.qiquansZipUrl, qiquanZipFile);
                        ShellFrame.instance.setTxt("下载完毕开始解压...", 100);
                        DownloadUtil.unzip(qiquanZipFile);
                        ShellFrame.instance.setTxt("解压完毕...", 100);
                    }

                    // The second archive goes through the same check-download-unzip sequence as
                    // the first.
                    File smallQiquansZipFile = DownloadUtil.getsmallQiquansZipFile();
                    ShellFrame.instance.setTxt("检测次程序代码是否有更新", 100);
                    updated = DownloadUtil.checkDataFileIsUpdated(DownloadUtil.smallQiquansZipUrl, smallQiquansZipFile);
                    if (!updated) {
                        ShellFrame.instance.setTxt("次程序代码是否有更新,准备下载...", 100);
                        ShellFrame.instance.setTxt("开始下载次要程序...", 100);
                        DownloadUtil.download(DownloadUtil.smallQiquansZipUrl, smallQiquansZipFile, ShellFrame.instance, "下载次要程序中");
                        DownloadUtil.updateDataFilesTimeStamp(DownloadUtil.smallQiquansZipUrl, smallQiquansZipFile);
                        ShellFrame.instance.setTxt("下载完毕开始解压...", 100);
                        DownloadUtil.unzip(smallQiquansZipFile);
                        ShellFrame.instance.setTxt("解压完毕...", 100);
                        // These extra copy and delete steps apply only to the second archive.
                        DownloadUtil.copysmallQiquans();
                        DownloadUtil.deleteSmallQiquans();

                    }

                    ShellFrame.instance.setTxt("数据已经是最新...", 100);
                    ShellFrame.instance.setTxt("准备启动程序...", 100);

                    ShellFrame.instance.setVisible(false);

                    // Frees the application port held since checkPort, so the launched program's
                    // own port check finds it free.
                    PortUtil.realeaseMainPort();
                    ShellUtil.startProgramByBat();
                    // Ends the shell once the program has been started, so only the launched
                    // program keeps running.
                    System.exit(1);
                } catch (Exception e) {
                    // On any failure the launch and exit are skipped, and the dialog shows the
                    // exception message.
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, "发生错误:" + e.getMessage());
                }
            }
        }.start();

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {

                ShellFrame.instance.setVisible(true);

            }
        });
    }

    private static void checkPort() {
        // The application port is occupied so a second shell or bootstrap finds it busy; the web
        // port is only checked.
        checkPort(Constant.application_port, true);
        checkPort(Constant.springboot_port, false);
    }

    private static void checkPort(int port, boolean occupy) {
        if (PortUtil.isPortAvailable(port)) {
            if (occupy) {
                PortUtil.occupyMainPort(port);
            }
            // Runs at JVM exit, including the System.exit call after launching.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    PortUtil.realeaseMainPort();
                }
            });
        } else {
            // Either port being busy is taken to mean the program is already running.
            JOptionPane.showMessageDialog(null, "程序已启动", "启动失败", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

}
