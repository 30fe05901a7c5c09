/*
 * Exception that carries an integer code and a message, both set only by the constructor, and
 * prefixes getMessage and toString with "code:" and "msg:" lines. A static helper renders any
 * Throwable's stack trace as a string.
 */
package com.aldalin.dlpaysdk.net;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 自定义的异常信息 
 * code， msg --key-value
 *
 */
public class ExcDetail extends Exception{
	private static final long serialVersionUID = 1L;
	// 错误代码
	protected int errcode = 0;
	// 错误信息
	protected String errmsg = "";
	
	// construct 
	public ExcDetail(int code, String msg) {
		errcode = code;
		errmsg = msg;
	}
	
	public static String getStackTraceAsString(Throwable t){
        // A null Throwable gives an empty string instead of an exception.
        if (t == null)return "";
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            t.printStackTrace(pw);
        } finally {
            try {
                sw.close();
                pw.close();
            } catch (Exception e) {
            }
        }
        return sw.toString();
    }

    public String getMessage() {
    	// The constructor passes nothing to Exception, so super.getMessage() is null; for code 3
    	// and msg "x" the result is "code:3\nmsg:x\nnull".
    	return "code:" + errcode + "\nmsg:"+errmsg + "\n" + super.getMessage();
    }

    public String toString() {
    	return "code:" + errcode + "\nmsg:"+errmsg + "\n" + super.toString();
    }
}
