/*
 * Replaces the thread default uncaught exception handler once init is called, keeping the previous
 * one in mDefaultHandler. On a crash it logs the thread and exception, then starts a new thread
 * that prepares its own Looper, shows an alert dialog with the exception text whose callback kills
 * the process, and appends the exception and the crashed thread's stack to a file named
 * Constants.BRAND_NAME in a ".iit" folder on external storage. writeLogToText appends any text to
 * that same file.
 */
package com.tordera.brandapp.tool;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.tordera.brandapp.R;

import java.io.File;
import java.io.FileWriter;
import java.lang.Thread.UncaughtExceptionHandler;

/**
 * app崩溃异常错误
 * 
 * 
 */
public class AppCrashHandler implements UncaughtExceptionHandler {
	public static final String TAG = AppCrashHandler.class.getSimpleName();
	/** CrashHandler实例 */
	private static AppCrashHandler instance;
	/** 程序的Context对象 */
	private Context mContext;
	/** 系统默认的UncaughtException处理类 */
	private UncaughtExceptionHandler mDefaultHandler;

	/** 保证只有一个CrashHandler实例 */
	private AppCrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static AppCrashHandler getInstance() {
		if (instance == null) {
			synchronized (AppCrashHandler.class) {
				instance = new AppCrashHandler();
			}
		}
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// Must run before a crash, because the dialog is built from this context.
		mContext = context;
		// 获取系统默认的UncaughtException处理器
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		Log.e(TAG, "uncaughtException:" + thread);
		Log.e(TAG, "uncaughtException:" + ex);
		// A fresh thread with its own Looper gives the dialog call a message queue to run on,
		// independent of the thread that crashed.
		new Thread() {

			@Override
			public void run() {
				// 通知用户
				Looper.prepare();
				DialogTool.showAlertDialog(mContext, R.string.exception_title,
						ex.toString(), new Runnable() {

							@Override
							public void run() {
								// 结束进程
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(10);
							}
						});
				// 写入错误日志
				try {
					// mkdir creates only the last folder, so the external storage root must
					// already exist.
					String dirName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iit/";
					File dir = new File(dirName);
					if (!dir.exists()){
						dir.mkdir();
					}
					
					String fileName = dirName + Constants.BRAND_NAME;
					//写入错误文件
					FileWriter fw = new FileWriter(fileName, true);
					try {
						fw.write(ex.toString() + "\n");
						StackTraceElement[] exceptionStackTrace = ex.getStackTrace();
						Log.d(TAG, "exceptionStackTrace:" + exceptionStackTrace.length);
						for (int i = 0; i < exceptionStackTrace.length; i++) {
							fw.write(exceptionStackTrace[i].toString() + "\n");
						}
						fw.write("\n");
					
						// The crashed thread's stack follows the exception's own trace, separated
						// by a blank line, and is written only when it has frames.
						StackTraceElement[] threadStackTrace = thread.getStackTrace();
						Log.d(TAG, "threadStackTrace:" + threadStackTrace.length);
						if (threadStackTrace.length > 0){
							for (int i = 0; i < threadStackTrace.length; i++) {
								fw.write(threadStackTrace[i].toString() + "\n");
							}
							fw.write("\n");
						}
					
						fw.flush();
					} finally {
						// The writer is closed even if a write throws; the outer catch only logs,
						// so the thread still reaches Looper.loop.
						fw.close();
					}
					
				} catch (Exception e) {
					Log.e(TAG, "" + e);
				}
				// Blocks here processing messages so the dialog stays responsive until its
				// callback ends the process.
				Looper.loop();
			}
		}.start();
	}
	
	/**
	 * 写入文件
	 * @param log 写入的文本
	 */
	public final static void writeLogToText(String log){
		// Each entry is followed by a blank line; any I/O failure is only logged and never thrown
		// to the caller.
		try {
			String dirName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iit/";
			File dir = new File(dirName);
			if (!dir.exists()){
				dir.mkdir();
			}
			
			String fileName = dirName + Constants.BRAND_NAME;
			//写入错误文件
			FileWriter fw = new FileWriter(fileName, true);
			try {
				fw.write(log + "\n");
				fw.write("\n");
				fw.flush();
			} finally {
				fw.close();
			}
			
		} catch (Exception e) {
			Log.e(TAG, "" + e);
		}
	}

	/**
	 * 自定义错误处理
	 * 
	 * @param ex
	 * @return 总是返回true
	 */
	private boolean handleException(Throwable ex) {
		return true;
	}

}
