/*
 * Static helpers for crash logging: getExceptionMsg renders a throwable and its cause chain as one
 * string, writeStringToFile appends text to a file, and closeStream closes without throwing.
 * createFile makes an empty file and replaces any existing one. Failures are swallowed, so callers
 * get null, false or nothing instead of an exception.
 */
package game.poker.catchexce;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class FileUtil {
	/***
	 * 得到异常信息
	 */
	public static String getExceptionMsg(Throwable exception) {
		String msg = null;
		Writer writer = null;
		PrintWriter printWriter = null;
		try {
			writer = new StringWriter();
			printWriter = new PrintWriter(writer);
			// The full trace of the top throwable comes first, including its own "Caused by"
			// sections.
			exception.printStackTrace(printWriter);

			Throwable cause = exception.getCause();
			// After that, each cause in the chain is printed again as its own full trace.
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			msg = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStream(printWriter);
			closeStream(writer);
		}
		return msg;
	}

	public static void closeStream(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}

	public static void writeStringToFile(String info, String fileName) {
		FileOutputStream fos = null;
		try {
			// The second argument true opens the file in append mode, so an existing file grows
			// instead of being overwritten.
			fos = new FileOutputStream(fileName, true);
			// getBytes() uses the platform default charset.
			fos.write(info.getBytes());
		} catch (Exception e) {
		} finally {
			closeStream(fos);
		}
	}

	public static boolean createFile(String fileName) {
		File file = new File(fileName);
		File parent = file.getParentFile();
		// Missing parent folders are created first, so createNewFile does not fail for a path that
		// does not exist yet.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		boolean flag = false;
		try {
			flag = file.createNewFile();
		} catch (IOException e) {
		}
		return flag;
	}
}
