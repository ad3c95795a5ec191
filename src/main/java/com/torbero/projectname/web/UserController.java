/*
 * Serves login endpoints for a desktop app that embeds a web UI. It reports login state and expiry
 * as text and drives a Swing login dialog. Logout deletes the stored login file, reopens the
 * dialog and redirects to the backtest page, which the loginDialog endpoint also does. Dialog work
 * is queued onto the Swing event thread, so each request returns without waiting for the dialog.
 */
package com.torbero.projectname.web;

import cn.hutool.json.JSONUtil;

import com.torbero.projectname.frame.LoginDialog;
import com.torbero.projectname.panel.LoginPanel;
import com.torbero.projectname.service.LoginService;
import com.torbero.projectname.util.CheckExpiredDateScheduledTasks;
import com.torbero.projectname.util.Constant;
import com.torbero.projectname.util.LogPrintStream;

import java.util.LinkedHashMap;

import javax.swing.SwingUtilities;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class UserController {
	@Autowired LoginService loginService;

	@GetMapping("/logout")
	public String  logout() {
		// The boolean result of delete is ignored, so a missing file does not stop logout.
		Constant.getLoginFile().delete();
		
		showLoginDialog();
		
		return "redirect:/admin_option_backtest";		
	}
	
	@GetMapping("/checkLogin")
	@ResponseBody 
	public String  checkLogin() {
		boolean logon = loginService.exist();
		
		// The reply body is the text "true" or "false".
		return String.valueOf(logon);		
	}
	
	@GetMapping("/loginDialog")
	public String  loginDialog() {
		showLoginDialog();
		
		return "redirect:/admin_option_backtest";
		
	}

	@GetMapping("/showDialog")		
	@ResponseBody 
	public String  showDialog() {
		// Any exception is only printed, so the caller still receives the JSON reply.
		try {
			showLoginDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("test", "test");
		
		return JSONUtil.toJsonPrettyStr(map);
		
	}

	@GetMapping("/expired")	
	@ResponseBody 
	public String  expired() {
		// The expiry check is static, so this handler does not use an injected instance.
		boolean expired= CheckExpiredDateScheduledTasks.isExpired();
		LogPrintStream.out("expired",expired);
		LinkedHashMap<String, Boolean> map = new LinkedHashMap<>();
		map.put("expired", expired);
		
		// The reply body is the text "true" or "false".
		return String.valueOf(expired);		
	}

	// Shows the login dialog on the Swing thread and points its browser at the WeChat login page
	private void showLoginDialog() {
		
		
		// The two tasks run in queue order on the event thread, so the dialog is made visible
		// before its browser URL is checked.
		SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					LoginDialog.instance.setVisible(true);
				}
			});
		SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// The page is loaded only when the browser shows another URL, so a login page
					// that is already open is not reloaded and reset.
					if(!Constant.wx_login_url.equals(LoginPanel.instance.browser.getURL()))
					    LoginPanel.instance.browser.loadURL(Constant.wx_login_url);
				}
			});
		
		
	}
	
	

}
