/*
 * Static logging helper that forwards tagged messages to android.util.Log, filtered by the shared
 * currentStage level. When the class loads, it prepares an append-mode log file on external
 * storage. Each of i, d and e also passes the message to writeToSdCard after printing it.
 */
package com.Sdk.Tool;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class LogUtil {
	
	/**
	 * 日志输出等级：currentStage 等于对应等级或 VERBOSE 时输出
	 */
	public final static int INFO = 0;
	public final static int DEBUG = 1;
	public final static int ERROR = 2;
	public final static int VERBOSE = 3;
	/**
	 * The default is ERROR, so only e prints. Setting DEBUG lets only d through, and VERBOSE
	 * enables all three.
	 */
	public static int currentStage = ERROR;
	private static String path =null;// sd路径
	private static File file = null;//文件
	private static FileOutputStream outputStream = null;
	
	public static void i(String tag, String msg) {
		if( currentStage == INFO || currentStage == VERBOSE)
		{
			Log.i(tag, msg);   
			writeToSdCard(tag, msg);
		}
		
	}
	
	public static void d(String tag, String msg) {
		
		if ( currentStage == DEBUG || currentStage == VERBOSE )
		{
			Log.d(tag, msg);   
			writeToSdCard(tag, msg);
		}
	}
	
	public static void e(String tag, String msg) {
		if (currentStage == ERROR || currentStage == VERBOSE )
		{
			Log.e(tag, msg);  
			writeToSdCard(tag, msg);
		}
	}
	 
	/**
	 * Runs once, when the class is first used. If external storage is not mounted, path, file and
	 * outputStream all stay null.
	 */
	static 
	{  
		if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) { // 判断是否插入了sd卡
	        File sdDir = Environment.getExternalStorageDirectory();// 获取目录
	         path = sdDir.getAbsolutePath()+"/logdata/";
	        Date   dat = new Date();//得到当前系统时间
	        
	       GregorianCalendar gc = new GregorianCalendar(); 
	       gc.setTime(dat); 
	       SimpleDateFormat   format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",
	    		    Locale.getDefault());//按照特定格式对当前时间进行格式化
	       String date = format.format(gc.getTime());//将当前时间按照前面的特定格式输出当前时间
	       
	       File json = new File(path);//创建一个目录
	       if (!json.exists())//如果不存在
	        {
	        	json.mkdirs();
	        }
	           //创建一个文件
	         file = new File(new File(path), date+".txt");
	        
	        Log.i("SDCAEDTAG",path);
	        Log.i("SDCAEDTAG",date);
	        
	         try
	         {
	        	 // true opens in append mode. On FileNotFoundException, outputStream stays null
	        	 // and only the exception message is logged.
	        	 outputStream = new FileOutputStream(file,true);//实例化FileOutputStream 创建磁盘文件
	         }
	         catch(FileNotFoundException e)
	         {
	        	 Log.i("SDCAEDTAG",e.getMessage());
	         }
	      }
	}

	private static void writeToSdCard(String tag, String msg)
	{
	}
}
