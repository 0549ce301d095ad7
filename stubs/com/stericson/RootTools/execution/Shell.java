/* Stand-in for the RootTools library's shell: one process of su or sh for each command added. */
package com.stericson.RootTools.execution;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Writer;
import java.io.OutputStreamWriter;

public class Shell {

	private final String program;

	public Shell(String program) {
		this.program = program;
	}

	/**
	 * Runs the command's lines in order, hands each line they print to its output and then their exit
	 * code to its commandCompleted, before returning.
	 */
	public CommandCapture add(CommandCapture command) throws IOException {
		// Each add runs its own process and returns after it ends; RootTools queues commands on
		// one long-lived shell and returns at once.
		Process process = new ProcessBuilder(program).redirectErrorStream(true).start();
		Writer input = new OutputStreamWriter(process.getOutputStream());
		for (String line : command.commands) {
			input.write(line + "\n");
		}
		input.close();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = reader.readLine()) != null) {
			command.output(command.id, line);
		}
		try {
			command.commandCompleted(command.id, process.waitFor());
		} catch (InterruptedException e) {
			throw new InterruptedIOException("interrupted waiting for " + program);
		}
		return command;
	}
}
