package com.Sdk.Tool;

public class SysUtils {
	/**
     * 获得行号
     */
 	public static String getLineInfo()
    {  
        // Frame 0 is this method, so frame 1 is its caller.
        StackTraceElement ste = new Throwable().getStackTrace()[1];  
          
        return ste.getFileName() + ": Line " + ste.getLineNumber();  
    }  
}
