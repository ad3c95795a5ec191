/*
 * Lets a caller push one status line to a progress window.
 */
package com.torbero.projectname.frame;

public interface ProgressAware {
    public void setTxt(String txt);
}
