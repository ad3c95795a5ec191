/*
 * Drives the desktop side: Bootstrap and Shell run in child JVMs whose merged output file the
 * tests poll, while the sign-in panel and ProgressFrame run in this JVM. The class's own main is
 * the child-side half of the Bootstrap test and prints the line the parent waits for, and waitFor
 * backs every wait on windows, pages and files.
 */
package com.torbero.projectname;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.ReUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.torbero.projectname.frame.MainFrame;
import com.torbero.projectname.frame.ProgressFrame;
import com.torbero.projectname.panel.LoginPanel;
import com.torbero.projectname.panel.MainPanel;
import com.torbero.projectname.service.LoginService;
import com.torbero.projectname.util.Constant;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Bootstrap, Shell, the login dialog, the window mains. */
class DesktopTest {

	/**
	 * Polls every 100 ms, seconds * 10 times (20 seconds is 200 polls), then checks once more,
	 * returning false instead of failing so the caller's assertTrue can print output.
	 */
	static boolean waitFor(BooleanSupplier condition, int seconds) {
		for (int i = 0; i < seconds * 10; i++) {
			if (condition.getAsBoolean())
				return true;
			ThreadUtil.sleep(100);
		}
		return condition.getAsBoolean();
	}

	/** Runs a main of this build in a child JVM with the stand-in flags, in the given folder. */
	static Process child(File dir, File out, String... mainAndArgs) throws Exception {
		File root = new File("").getAbsoluteFile();
		// jdk.net.hosts.file makes the child resolve host names from that file, the trust store
		// settings choose the TLS certificates it accepts, and the class path is this JVM's own.
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Djdk.net.hosts.file=" + root + "/stubs/hosts", "-Djavax.net.ssl.trustStore=" + root + "/stubs/tls/trust.jks",
				"-Djavax.net.ssl.trustStorePassword=changeit", "-cp", System.getProperty("java.class.path")));
		cmd.addAll(Arrays.asList(mainAndArgs));
		// Errors are merged into the one output file, and the child's working directory is dir, so
		// relative paths in the program resolve there.
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
	}

	/** Child-JVM side of the Bootstrap test: starts the program, then tells what the main window shows. */
	public static void main(String[] args) throws Exception {
		Bootstrap.main(args);
		// Waits up to 60 seconds for a visible frame with the main title, then up to 20 for the
		// page to hold the text the parent checks.
		waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isVisible() && Constant.mainTitle.equals(f.getTitle())), 60);
		waitFor(() -> MainPanel.instance.browser.getHTML().contains("到期月"), 20);
		System.out.println("MAIN WINDOW " + MainFrame.instance.isVisible() + " " + MainPanel.instance.browser.getURL());
		System.out.println(MainPanel.instance.browser.getHTML().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " "));
	}

	@Test
	void bootstrapShowsTheChainInTheMainWindowAndCopiesTheClassesBack(@TempDir File launcher) throws Exception {
		File build = new File(launcher, "runnable/qiquans/build");
		FileUtil.writeUtf8String("classes", new File(build, "lib/qiquansClasses.jar"));
		for (String data : new String[] { "config.json", "option_future_datas" })
			Files.createSymbolicLink(new File(build, data).toPath(), new File(data).getAbsoluteFile().toPath());
		File out = new File(launcher, "out.txt");
		Process p = child(build, out, DesktopTest.class.getName(), "eclipse");
		try {
			assertTrue(waitFor(() -> FileUtil.readUtf8String(out).contains("MAIN WINDOW"), 90), FileUtil.readUtf8String(out));
			String shown = FileUtil.readUtf8String(out);
			assertTrue(shown.contains("MAIN WINDOW true " + Constant.springboot_url), shown);
			assertTrue(shown.contains("2024-05-10") && shown.contains("到期月 202406 剩余 14 天") && shown.contains("(平值)"), shown);
			assertTrue(shown.contains("请求统计: GET /admin_option_backtest"), shown);
			// Afterwards a copy of the jar must appear three levels up, in the launcher's own lib
			// folder.
			assertTrue(waitFor(() -> new File(launcher, "lib/qiquansClasses.jar").isFile(), 30), FileUtil.readUtf8String(out));
		} finally {
			// The child is stopped and awaited in finally, so it does not outlive the test or hold
			// files in the temp folder.
			p.destroy();
			p.waitFor();
		}
	}

	@Test
	void shellUpdatesTheProgramOnceAndReachesRunBat(@TempDir File dir) throws Exception {
		File out = new File(dir, "out.txt");
		// Shell exits with code 1 here; the checks after it show what it left on disk.
		assertEquals(1, child(dir, out, Shell.class.getName(), "eclipse").waitFor());
		File lib = new File(dir, "runnable/qiquans/build/lib/qiquansClasses.jar");
		assertTrue(new File(dir, "runnable/qiquans/build/run.bat").isFile());
		assertTrue(new String(cn.hutool.core.util.ZipUtil.unzipFileBytes(lib, "version.txt"), StandardCharsets.UTF_8).contains("smallQiquans"));
		assertFalse(new File(dir, "runnable/smallQiquans").exists());
		// the Windows step: a .bat can't be started here, and that is printed
		assertTrue(FileUtil.readUtf8String(out).contains("Cannot run program"), FileUtil.readUtf8String(out));
		// A second run after deleting run.bat must not download again (same zip time) nor unpack
		// again (no new run.bat).
		long downloaded = new File(dir, "runnable/qiquans.zip").lastModified();
		FileUtil.del(new File(dir, "runnable/qiquans/build/run.bat"));
		assertEquals(1, child(dir, out, Shell.class.getName(), "eclipse").waitFor());
		assertEquals(downloaded, new File(dir, "runnable/qiquans.zip").lastModified());
		assertFalse(new File(dir, "runnable/qiquans/build/run.bat").exists());
	}

	@Test
	void finishingSignInWritesTheLoginAndAPageWithoutUnionIdWritesNothing() throws Exception {
		File login = Constant.getLoginFile();
		login.delete();
		LoginService loginService = new LoginService();
		assertTrue(waitFor(() -> LoginPanel.instance.browser.getHTML().contains("扫码确认登录"), 20));
		// A callback with a code the server does not know must show an error page and write no
		// login file.
		LoginPanel.instance.browser.loadURL("https://app-server.example/frontwx?code=unknown&state=STATE");
		assertTrue(waitFor(() -> LoginPanel.instance.browser.getHTML().contains("invalid code"), 20));
		assertFalse(login.exists());

		// as the dialog does: the sign-in page again, then its link (the QR scan)
		LoginPanel.instance.browser.loadURL(Constant.wx_login_url);
		assertTrue(waitFor(() -> LoginPanel.instance.browser.getHTML().contains("扫码确认登录"), 20));
		// Loads the first link on the sign-in page, as following it after a scan would.
		LoginPanel.instance.browser.loadURL(ReUtil.get("href=\"([^\"]+)\"", LoginPanel.instance.browser.getHTML(), 1));
		assertTrue(waitFor(() -> login.length() > 0 && loginService.checkLogonLocally(), 20));
		JSONObject jo = JSONUtil.readJSONObject(login, StandardCharsets.UTF_8);
		assertEquals("测试用户", jo.getStr("nickName"));
		assertEquals(loginService.calcUniqueInfo(), jo.getStr("uniqueInfo"));
		assertTrue(loginService.checkLogonRemotely());
		// the login server's copy replaces the file, the fingerprint is kept
		FileUtil.writeUtf8String(jo.set("nickName", "old").toString(), login);
		// update must replace the edited nickname with the server's copy and keep the local check
		// passing.
		loginService.update();
		assertEquals("测试用户", LoginService.getJson_static().getStr("nickName"));
		assertTrue(loginService.checkLogonLocally());
		login.delete();
	}

	@Test
	void windowMainOpensItsWindow() {
		ProgressFrame.main(new String[0]);
		// The window is awaited for up to 10 seconds rather than checked at once after main
		// returns.
		assertTrue(waitFor(() -> ProgressFrame.instance.isShowing(), 10));
		assertEquals(Constant.progressTitle, ProgressFrame.instance.getTitle());
	}
}
