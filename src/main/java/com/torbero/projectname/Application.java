/*
 * Boots the Spring application with data-source auto-configuration excluded and scheduling
 * enabled, after installing the log stream, then prints the local address for the configured web
 * port and initialises the backtest service.
 */
package com.torbero.projectname;

import com.torbero.projectname.service.BacktestService;
import com.torbero.projectname.util.Constant;
import com.torbero.projectname.util.LogPrintStream;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
@EnableAutoConfiguration(exclude = { DataSourceAutoConfiguration.class })
public class Application {

	public static void main(String[] args) {
		LogPrintStream.init();
		SpringApplication.run(Application.class, args);
		String url = "http://localhost:" + Constant.springboot_port;
		System.out.println(url);
		// Runs only after SpringApplication.run has returned, so the web context is already up
		// when the backtest service initialises.
		BacktestService.init(false);
	}
}
