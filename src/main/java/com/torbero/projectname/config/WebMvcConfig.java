/*
 * Plugs three request interceptors into Spring MVC, each built by a bean method and each matched
 * against every path, so every request passes all three in the order addInterceptors registers
 * them.
 */
package com.torbero.projectname.config;

import com.torbero.projectname.interceptor.ExpiredInterceptor;
import com.torbero.projectname.interceptor.LoginInterceptor;
import com.torbero.projectname.interceptor.OtherInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Registers the three interceptors for all paths; they are beans, so their @Autowired fields are filled.
 */
@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

	@Bean
	public LoginInterceptor loginInterceptor() {
		return new LoginInterceptor();
	}

	@Bean
	public ExpiredInterceptor expiredInterceptor() {
		return new ExpiredInterceptor();
	}

	@Bean
	public OtherInterceptor otherInterceptor() {
		return new OtherInterceptor();
	}

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		// Registration order is run order: preHandle goes login, expired, other, and a false from
		// one stops the rest; postHandle and afterCompletion run in reverse.
		registry.addInterceptor(loginInterceptor()).addPathPatterns("/**");
		registry.addInterceptor(expiredInterceptor()).addPathPatterns("/**");
		registry.addInterceptor(otherInterceptor()).addPathPatterns("/**");
	}
}
