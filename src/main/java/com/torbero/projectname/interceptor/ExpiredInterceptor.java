/*
 * Spring MVC interceptor whose pre-handle step strips the servlet context path from the request
 * URI and then lets the request continue; the post-handle and completion steps do nothing. Its two
 * collaborators are filled in by Spring's @Autowired, so they are only set when Spring creates the
 * instance.
 */
package com.torbero.projectname.interceptor;

import cn.hutool.core.util.StrUtil;

import com.torbero.projectname.service.LoginService;
import com.torbero.projectname.util.CheckExpiredDateScheduledTasks;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class ExpiredInterceptor implements HandlerInterceptor {
    @Autowired
    LoginService loginService;
    @Autowired
    CheckExpiredDateScheduledTasks checkExpiredDateScheduledTasks;

    @Override
    public boolean preHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o) throws Exception {
        String contextPath = httpServletRequest.getServletContext().getContextPath();
        String uri = httpServletRequest.getRequestURI();

        // Removes every occurrence of the context path, so with context /app the URI /app/profile
        // becomes /profile.
        uri = StrUtil.replace(uri, contextPath, "");

        List<String> allowVisitWihoutLogin = new ArrayList<>();
        allowVisitWihoutLogin.add("/");
        allowVisitWihoutLogin.add("/loginDialog") ;
        allowVisitWihoutLogin.add("/admin_history_list");
        allowVisitWihoutLogin.add("/warnExpired");
        allowVisitWihoutLogin.add("/admin_option_backtest") ;
        allowVisitWihoutLogin.add("/profile") ;

        allowVisitWihoutLogin.add("/buyPage");
        allowVisitWihoutLogin.add("/buySuccessPage");
        allowVisitWihoutLogin.add("/joinMember");

        allowVisitWihoutLogin.add("/logout");
        allowVisitWihoutLogin.add("/queryOrder4weixin_subFromServer") ;

        // Returns true on every call, so no request is stopped here.
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, ModelAndView modelAndView) throws Exception {

    }

    @Override
    public void afterCompletion(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, Exception e) throws Exception {

    }
}
