/* Stand-in for the RootTools library's command: its id, its lines, and a hook for what they print. */
package com.stericson.RootTools.execution;

public class CommandCapture {

	final int id;
	final String[] commands;

	public CommandCapture(int id, String... commands) {
		this.id = id;
		this.commands = commands;
	}

	public void output(int id, String line) {
	}
}
