/*
 * Writes level-tagged messages to standard error when the call's level is at least logLevel. With
 * logLevel at 2, debug (1) is dropped and error (4) prints as "[4] text" followed by the stack
 * trace if one is given.
 */
package unnamed;

// 日志记录器
public final class Logger {
	// 日志等级
	private static int logLevel = 2;
	
	// debug信息
	public static void debug(String info) {
		 if ( logLevel <= DEBUG ) {
           log( info, DEBUG, null );
		 }
	}
	
	// 错误信息
	public static void error(String info, Throwable e) {
		 if ( logLevel <= ERROR ) {
	           log( info, ERROR, e );
		 }
	}
	
	// 记录日志
	private static void log(String info, int level, Throwable e) {
		if (info == null) {
			info = "";
		}
		if (e != null) {
			new StringBuffer(String.valueOf(info)).append("\n").append(e.toString()).toString();
		}
		System.err.print("[");
		System.err.print(level);
		System.err.print("] ");
		System.err.println(info);
		if (e != null) {
			e.printStackTrace();
		}
	}

	// DEBUG配置
	public static final int DEBUG = 1;

	// ERROR配置
	public static final int ERROR = 4;
}
