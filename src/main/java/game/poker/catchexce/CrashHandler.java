/*
 * Installs itself as the process-wide handler for uncaught exceptions, writes a crash report to a
 * text file under external storage, and then kills the process. start() must be called once so the
 * previous default handler is saved before this one replaces it. uncaughtException hands off to
 * that saved handler only when handleException wrote no report.
 */
package game.poker.catchexce;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler INSTANCE = new CrashHandler();
	/**
	 * Built once when the class loads, from the external storage root at that moment.
	 */
	private static final String ERROR_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/texasgame/errorlog/";

	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void start() {
		// 获取系统默认的UncaughtException处理器
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		StringBuffer sb = new StringBuffer();
		// The timestamp has one-second resolution and is used both in the report and in the file
		// name, so two crashes in the same second share a file, and the second report is appended
		// to it.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
		String time = formatter.format(new Date(System.currentTimeMillis()));
		sb.append("Time: " + time);
		sb.append("\n");
		sb.append("Phone :" + Build.MODEL);
		sb.append("\n");
		sb.append("Exception: " + FileUtil.getExceptionMsg(ex));
		String fileName = "crash-" + time + ".txt";
		// Parent folders must exist before writeStringToFile opens the file, because that method
		// does not create them; mkdirs' result is ignored.
		new File(ERROR_DIR).mkdirs();
		FileUtil.writeStringToFile(sb.toString(), ERROR_DIR + fileName);
		return true;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, so the saved handler runs only
		// in that case; every real crash ends in killProcess.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
}
