/*
 * Launches the desktop program. Unless the first argument is "eclipse", it sends stdout and stderr
 * to log files in the app data directory, then checks both ports. A worker thread starts the
 * Spring application while a second thread steps the progress window through a fixed series of
 * messages. The worker waits for both to finish before it swaps the progress window for the main
 * window. The progress window itself is shown on the event dispatch thread, and a delayed thread
 * copies a jar up the directory tree.
 */
package com.torbero.projectname;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.system.SystemUtil;

import com.torbero.projectname.frame.MainFrame;
import com.torbero.projectname.frame.ProgressFrame;
import com.torbero.projectname.util.AppDataUtil;
import com.torbero.projectname.util.Constant;
import com.torbero.projectname.util.LogPrintStream;
import com.torbero.projectname.util.PortUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Bootstrap {

	public static void main(String[] args) throws FileNotFoundException {
		// With "eclipse" as the first argument, output stays on the console.
		if (args.length == 0 || !args[0].equals("eclipse")) {
			try {
				File outFile = new File(AppDataUtil.getAppDataDir(), "qiquans_out.log");
				File errorFile = new File(AppDataUtil.getAppDataDir(), "qiquans_error.log");
				// Autoflush is on, so each println reaches the file at once, and each launch
				// truncates the previous log because the stream does not append.
				System.setOut(new PrintStream(new FileOutputStream(outFile), true));
				System.setErr(new PrintStream(new FileOutputStream(errorFile), true));
				LogPrintStream.out("", "qiquans setOut setErr");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Runs before any thread starts, so if a port is taken the process exits before any window
		// appears.
		checkPort();
		new Thread() {
			public void run() {
				try {
					copySmallClassesBack2Shell();
					ProgressFrame.instance.setTxt("检测数据是否有更新...", 100);
					// Shared between the worker and the message thread, which is why it is atomic.
					AtomicBoolean showProgressFinish = new AtomicBoolean(false);

					new Thread() {
						public void run() {
							int ms = 10;
							ProgressFrame.instance.setTxt("回测引擎开始启动...", ms);
							ProgressFrame.instance.setTxt("加载期权数据...", ms);
							ProgressFrame.instance.setTxt("加载标的数据...", ms);
							ProgressFrame.instance.setTxt("加载合约数据...", ms);
							ProgressFrame.instance.setTxt("计算隐含波动率...", ms);
							ProgressFrame.instance.setTxt("回测引擎即将启动完毕", ms);
							showProgressFinish.set(true);
						}
					}.start();

					// Blocks this worker until Spring startup returns while the message thread
					// keeps running, so the messages overlap real loading.
					Application.main(args);

					// Polls once a second, so the main window appears only after both Spring
					// startup and the scripted messages are done.
					while (!showProgressFinish.get()) {
						ThreadUtil.sleep(1000);
					}

					ProgressFrame.instance.setTxt("回测引擎启动成功", 10);
					
					
					ProgressFrame.instance.setTxt("启动图形界面", 10);
					ProgressFrame.instance.finishProgress();
					ProgressFrame.instance.setVisible(false);
					MainFrame.instance.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, "发生错误:" + e.getMessage());
				}
			}
		}.start();

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ProgressFrame.instance.setVisible(true);
			}
		});
	}

	private static void checkPort() {
		// Only the application port is held open here; the web port is only checked for being
		// free.
		checkPort(Constant.application_port, true);
		checkPort(Constant.springboot_port, false);
	}

	private static void checkPort(int port, boolean occupy) {
		if (PortUtil.isPortAvailable(port)) {
			if (occupy) {
				PortUtil.occupyMainPort(port);
			}
			// A hook is added for each free port, so realeaseMainPort can run twice at shutdown.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					PortUtil.realeaseMainPort();
				}
			});
		} else {
			JOptionPane.showMessageDialog(null, "程序已启动", "启动失败", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public static void copySmallClassesBack2Shell() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Waits ten seconds before copying.
					ThreadUtil.sleep(10000);
					String currentDir = SystemUtil.getUserInfo().getCurrentDir();
					File srcFile = new File(currentDir, "lib/qiquansClasses.jar");
					// Five parent steps from currentDir/lib/qiquansClasses.jar end three levels
					// above the current directory: for /x/a/b/c this gives /x, so the copy goes to
					// /x/lib/qiquansClasses.jar.
					File parentFile = srcFile.getParentFile().getParentFile().getParentFile().getParentFile()
							.getParentFile();
					File destFile = new File(parentFile, "lib/qiquansClasses.jar");
					LogPrintStream.out("srcFile", srcFile);
					LogPrintStream.out("parentFile", parentFile);
					LogPrintStream.out("destFile", destFile);
					FileUtil.copyFile(srcFile, destFile, StandardCopyOption.REPLACE_EXISTING);
					LogPrintStream.out("replace successfully");
				} catch (Exception e) {
					LogPrintStream.out("replace failed");
					e.printStackTrace();
				}
			}
		}).start();

	}

}
