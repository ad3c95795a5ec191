/*
 * Starts an external process from a list of arguments and echoes its output. The inner PrintStream
 * thread copies each output line to System.out. When wait is true, run blocks until the process
 * ends. run returns false only when starting or waiting throws; the exit code is not checked.
 */
package com.torbero.projectname.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BatUtil4Qiquans {
	public static void main(String[] args) {
		
	}

	public static boolean run(boolean wait, String... commands) {
		return run(wait, null, commands);
	}

	public static boolean run(boolean wait, File workingFolder, String... commands) {

		List<String> cmds = new ArrayList<>();
		for (String command : commands) {
			cmds.add(command);
		}
		boolean success = true;

		try {
			ProcessBuilder pb = new ProcessBuilder(cmds);
			// Merging stderr into stdout lets the single reader thread drain both streams, so the
			// child process cannot stall on a full error buffer.
			pb.redirectErrorStream(true);
			if(null !=workingFolder) {
				pb.directory(workingFolder);
			}

			Process process = pb.start();

			// The reader must start before waitFor, or a process that writes a lot could block
			// forever with nobody reading.
			new PrintStream(process.getInputStream()).start();
			// With wait false, run returns right after the process starts, while the output thread
			// keeps running.
			if (wait)
				process.waitFor();
		} catch (Exception e) {
			success = false;
			System.out.println(e);
			e.printStackTrace();
		}
		return success;
	}

	static class PrintStream extends Thread {

		InputStream _is = null;

		public PrintStream(InputStream is) {
			_is = is;
			// Prints the name of the default charset that the reader in run also uses to decode
			// the output.
			System.out.println(new InputStreamReader(is).getEncoding());
		}

		@Override
		public void run() {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(_is));
				String oneLine = null;
				while (null != (oneLine = reader.readLine())) {
					System.out.println(oneLine);
				}
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
