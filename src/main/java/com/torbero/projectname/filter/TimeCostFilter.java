/*
 * Measures the wall-clock time of each HTTP request through the rest of the filter chain. It logs
 * the method, the path with any query string, and the elapsed milliseconds. It is registered as a
 * Spring component with order 1.
 */
package com.torbero.projectname.filter;

import cn.hutool.core.util.StrUtil;

import com.torbero.projectname.util.LogPrintStream;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@WebFilter(urlPatterns = "/*")
@Order(1)
public class TimeCostFilter implements Filter {

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {

        HttpServletRequest req = (HttpServletRequest) servletRequest;
        long startTime = System.currentTimeMillis();
        try {
            // Timing sits in finally, so a line is logged even when a later filter or handler
            // throws.
            filterChain.doFilter(servletRequest, servletResponse);
        } finally {
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            // Request details are read after the chain completes.
            String uri = req.getRequestURI();
            String method = req.getMethod();
            String queryString = req.getQueryString();
            // For /api/x with query a=1 this gives "/api/x?a=1"; with no query there is no
            // trailing "?".
            String fullUrl = queryString == null ? uri : uri + "?" + queryString;
            String logMessage = StrUtil.format("请求统计: {} {} 耗时: {}ms", method, fullUrl, costTime);
            LogPrintStream.out(logMessage);
        }
    }

    /**
     * No setup is needed; the filter keeps no state between requests.
     */
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    /**
     * No resources are held, so there is nothing to release.
     */
    @Override
    public void destroy() {
    }

}
