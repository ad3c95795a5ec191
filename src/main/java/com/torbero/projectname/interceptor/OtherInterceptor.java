/*
 * Spring MVC interceptor that, after each handler runs, publishes the context path and a JSON
 * login summary as servlet-context attributes. When the injected LoginService reports no login, or
 * building its JSON throws, a placeholder with headimgurl and nickName set to "nothing" is stored
 * instead.
 */
package com.torbero.projectname.interceptor;

import cn.hutool.json.JSONObject;

import com.torbero.projectname.service.LoginService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class OtherInterceptor implements HandlerInterceptor {

    @Autowired
    LoginService loginService;

    @Override
    public boolean preHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o) throws Exception {
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, ModelAndView modelAndView) throws Exception {
        String contextPath = httpServletRequest.getServletContext().getContextPath();
        // Servlet-context attributes are shared by every request and session, so the values left
        // by the most recent request are what all readers see.
        httpServletRequest.getServletContext().setAttribute("contextPath", contextPath);

        JSONObject jo_empty = new JSONObject() ;
        jo_empty.put("headimgurl", "nothing");
        jo_empty.put("nickName", "nothing");

        if (loginService.exist()) {
            try {
                JSONObject jo = loginService.toJson();
                httpServletRequest.getServletContext().setAttribute("loginInfo", jo);
            } catch (Exception e) {
                System.out.println(e.getMessage());
                httpServletRequest.getServletContext().setAttribute("loginInfo", jo_empty);
            }
        } else {
            httpServletRequest.getServletContext().setAttribute("loginInfo", jo_empty);
        }
    }

    @Override
    public void afterCompletion(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, Exception e) throws Exception {

    }
}
