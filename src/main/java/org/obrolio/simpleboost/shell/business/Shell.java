/*
 * Runs a shell script in a child sh process and collects its combined output as text. Each call
 * starts its own process, so no state is shared between calls.
 */
package org.obrolio.simpleboost.shell.business;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Shell {

	/**
	 * Runs the script with the device's plain sh (no root) and returns all that it prints,
	 * standard output and error together, one line after another.
	 */
	public String runScript(String script){
		StringBuilder result = new StringBuilder();
		try {
			Process process = new ProcessBuilder("sh", "-c", script).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			// Reading to end of stream is what waits for the script to finish; its exit code is
			// never read.
			while ((line = reader.readLine()) != null) {
				result.append(line).append("\n");
			}
		} catch (IOException e) {
			// An I/O failure is only printed, so the caller gets the lines read before it, or an
			// empty string.
			e.printStackTrace();
		}
		return result.toString();
	}
}
