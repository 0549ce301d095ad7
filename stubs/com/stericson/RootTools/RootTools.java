/*
 * Stand-in for the RootTools library, which no registry here serves: only the members that the app
 * calls, running su (the system property roottools.su, default /system/xbin/su) or sh as processes.
 */
package com.stericson.RootTools;

import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.CommandCapture;
import com.stericson.RootTools.execution.Shell;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class RootTools {

	private static String su() {
		return System.getProperty("roottools.su", "/system/xbin/su");
	}

	public static boolean isRootAvailable() {
		// Only the one path from roottools.su is checked, unlike RootTools, which searches several
		// folders for su.
		return new File(su()).canExecute();
	}

	public static boolean isAccessGiven() {
		final boolean[] root = {false};
		try {
			new Shell(su()).add(new CommandCapture(0, "id") {
				@Override
				public void output(int id, String line) {
					root[0] |= line.contains("uid=0");
				}
			});
		} catch (IOException e) {
			return false;
		}
		return root[0];
	}

	public static Shell getShell(boolean root) throws IOException, TimeoutException, RootDeniedException {
		if (root && !isAccessGiven()) {
			throw new RootDeniedException();
		}
		return new Shell(root ? su() : "sh");
	}
}
