/*
 * Static logger that appends one line per call to a file opened by openFile. Each line holds the
 * time string, a level letter (D, I, W or E), the tag and the message, then a newline and a flush.
 * Until openFile succeeds, writer is null and nothing reaches the file. enabled turns every call
 * into a no-op, and showTag blanks the tag. When encrypted is set, each line goes through
 * CryptUtil.encrypt with the tag field before it is written.
 */
package app.netutil;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;

public abstract class Logger {
	public static boolean enabled = true;
	public static boolean printStackTraces = false;
	public static boolean showTag = true;
	public static boolean encrypted = false;

	private static FileWriter writer;
	/**
	 * Used only as the argument to CryptUtil.encrypt; it is separate from the logTag passed on
	 * each call.
	 */
	private static String tag = "gscore";

	public static void setTag(String value) {
		tag = value;
	}

	/**
	 * Creates missing parent directories and the file first. A file larger than maxMb*1024*1024
	 * bytes is rewritten with the second half of its text; for example, the default 10 gives a
	 * 10485760-byte limit. IOExceptions are printed and leave writer as it was.
	 */
	public static void openFile(String path, int maxMb, boolean append) {
		if (!enabled) return;

		File f = new File(path);
		if (!f.exists()) {
			f.getParentFile().mkdirs();
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}

		try {
			// keep only the newer half of an oversized log
			if (f.length() > maxMb * 1024 * 1024) {
				String old = FileUtil.readText(path);
				String sub = old.substring(old.length() / 2);
				FileUtil.writeText(sub, path);
			}
			// With append false the file starts empty, so the trimmed half is discarded too.
			writer = new FileWriter(f, append);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void openFile(String path, boolean append) {
		openFile(path, 10, append);
	}

	public static void debug(String logTag, String content) {
		if (!enabled) return;

		if (!showTag) {
			logTag = "";
		}
		if (writer != null) {
			try {
				StringBuilder tmp = new StringBuilder();
				tmp.append(TimeUtil.getTimeString()).append(" D ").append(logTag).append(" ").append(content);
				writer.append(encrypted ? CryptUtil.encrypt(tmp.toString(), Charset.forName("UTF-8"), tag) : tmp);
				// The newline is appended outside the encrypted text, so each encrypted entry
				// still ends with its own line break.
				writer.append("\n").flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void info(String logTag, String content) {
		if (!enabled) return;

		if (!showTag) {
			logTag = "";
		}
		if (writer != null) {
			try {
				StringBuilder tmp = new StringBuilder();
				tmp.append(TimeUtil.getTimeString()).append(" I ").append(logTag).append(" ").append(content);
				writer.append(encrypted ? CryptUtil.encrypt(tmp.toString(), Charset.forName("UTF-8"), tag) : tmp);
				writer.append("\n").flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
	}

	public static void error(String logTag, String content) {
		if (!enabled) return;

		if (!showTag) {
			logTag = "";
		}
		if (writer != null) {
			try {
				StringBuilder tmp = new StringBuilder();
				tmp.append(TimeUtil.getTimeString()).append(" E ").append(logTag).append(" ").append(content);
				writer.append(encrypted ? CryptUtil.encrypt(tmp.toString(), Charset.forName("UTF-8"), tag) : tmp);
				writer.append("\n").flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		// printStackTraces also mirrors the message to the Android log, using the tag after any
		// blanking by showTag.
		if (printStackTraces) Log.e(logTag, content);
	}

	public static void error(String logTag, Throwable throwable) {
		if (!enabled) return;

		if (!showTag) {
			logTag = "";
		}
		if (writer != null) {
			try {
				StringBuilder tmp = new StringBuilder();
				// The file gets the full stack trace text of the throwable, not only its message.
				tmp.append(TimeUtil.getTimeString()).append(" E ").append(logTag).append(" ").append(Log.getStackTraceString(throwable));
				writer.append(encrypted ? CryptUtil.encrypt(tmp.toString(), Charset.forName("UTF-8"), tag) : tmp);
				writer.append("\n").flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		if (printStackTraces) throwable.printStackTrace();
	}

	public static void warn(String logTag, String content) {
		if (!enabled) return;

		if (!showTag) {
			logTag = "";
		}
		if (writer != null) {
			try {
				StringBuilder tmp = new StringBuilder();
				tmp.append(TimeUtil.getTimeString()).append(" W ").append(logTag).append(" ").append(content);
				writer.append(encrypted ? CryptUtil.encrypt(tmp.toString(), Charset.forName("UTF-8"), tag) : tmp);
				writer.append("\n").flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
