/*
 * Spring MVC interceptor that passes a request at once when its URI is on a short allow list, and
 * otherwise asks the injected LoginService for its local login check. Every branch of preHandle
 * returns true, so requests continue whether or not that check passes; the post-handle and
 * completion steps do nothing.
 */
package com.torbero.projectname.interceptor;

import com.torbero.projectname.service.LoginService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.SwingUtilities;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class LoginInterceptor implements HandlerInterceptor {
    @Autowired
    LoginService loginService;

    @Override
    public boolean preHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o) throws Exception {
        // The raw request URI includes the context path, so an entry such as /admin_history_list
        // matches only when the application runs at the root path.
        String uri = httpServletRequest.getRequestURI();
        List<String> allowVisitWihoutLogin = new ArrayList<>();
        allowVisitWihoutLogin.add("/admin_option_backtest");
        allowVisitWihoutLogin.add("/loginDialog");
        allowVisitWihoutLogin.add("/admin_history_list");
        boolean allowed=false;

        for (String allowedUri : allowVisitWihoutLogin) {
            // Matching is exact and case-sensitive, so /loginDialog/ with a trailing slash does
            // not match.
            if(allowedUri.equals(uri)){
                allowed=true;
                break;
            }

        }
        if(allowed)  {
            return true;
        }
        boolean checkLogonLocally = loginService.checkLogonLocally();

        if(checkLogonLocally){
            return true;
        }

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
            }
        });
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, ModelAndView modelAndView) throws Exception {

    }

    @Override
    public void afterCompletion(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, Exception e) throws Exception {

    }
}
