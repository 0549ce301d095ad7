/* Stand-in for the RootTools library's command: its id, its lines, and hooks for what they print and their end. */
package com.stericson.RootTools.execution;

public class CommandCapture {

	final int id;
	final String[] commands;

	public CommandCapture(int id, String... commands) {
		this.id = id;
		this.commands = commands;
	}

	/**
	 * Empty here, while RootTools' CommandCapture keeps the lines.
	 */
	public void output(int id, String line) {
	}

	public void commandCompleted(int id, int exitcode) {
	}
}
