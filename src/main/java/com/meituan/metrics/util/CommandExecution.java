/*
 * Runs shell commands through one su or sh process and gathers its exit code, stdout and stderr.
 * Every command is written to the shell's input, each followed by a newline, then "exit" is sent
 * so the shell ends by itself once they have run. Output is read to the end before waiting on the
 * exit code, and the process is destroyed on every path.
 */
package com.meituan.metrics.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class CommandExecution {

    private CommandExecution() {
    }

    /**
     * 执行Linux命令
     */
    public static CommandResult execCommand(String command, boolean isRoot) {
        return execCommand(new String[]{command}, isRoot);
    }

    /**
     * 执行Linux命令
     */
    public static CommandResult execCommand(String[] commands, boolean isRoot) {
        CommandResult commandResult = new CommandResult();
        if (commands == null || commands.length == 0) {
            return commandResult;
        }
        Process process = null;
        try {
            // isRoot picks su over sh; when su cannot be started, the exception is caught below
            // and the default result is returned.
            process = Runtime.getRuntime().exec(isRoot ? COMMAND_SU : COMMAND_SH);
            DataOutputStream los = new DataOutputStream(process.getOutputStream());
            BufferedReader losReader = null;
            BufferedReader eosReader = null;
            try {
                for (String command : commands) {
                    // Null entries are skipped. For example, {"ls", null} sends "ls\n" then
                    // "exit\n".
                    if (command != null) {
                        los.write(command.getBytes());
                        los.writeBytes(COMMAND_LINE_END);
                        los.flush();
                    }
                }
                // Without exit the shell would keep waiting for input, so neither the reads nor
                // waitFor would return.
                los.writeBytes(COMMAND_EXIT);
                los.flush();

                StringBuilder successMsg = new StringBuilder();
                final StringBuilder errorMsg = new StringBuilder();
                losReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;

                final BufferedReader errorReader = eosReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                // stderr is read on its own thread while stdout is read here, both before waitFor, so
                // a full pipe never stalls the command. Each line gets a "\n" appended.
                Thread errorThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String errorLine;
                            while ((errorLine = errorReader.readLine()) != null) {
                                errorMsg.append(errorLine).append(COMMAND_LINE_END);
                            }
                        } catch (IOException ignore) {
                        }
                    }
                });
                errorThread.start();
                while ((line = losReader.readLine()) != null) {
                    successMsg.append(line).append(COMMAND_LINE_END);
                }
                // Joining before waitFor ensures errorMsg is complete when it is copied into the
                // result.
                errorThread.join();

                commandResult.result = process.waitFor();

                // The messages are set only after a normal finish; if anything throws, they stay
                // null and the code stays -1.
                commandResult.successMsg = successMsg.toString();
                commandResult.errorMsg = errorMsg.toString();

            } catch (IOException e) {
                if (e.getMessage() == null) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                if (e.getMessage() == null) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    if (los != null) {
                        los.close();
                    }
                    if (losReader != null) {
                        losReader.close();
                    }
                    if (eosReader != null) {
                        eosReader.close();
                    }
                } catch (IOException e) {
                    if (e.getMessage() == null) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            if (e.getMessage() == null) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (e.getMessage() == null) {
                e.printStackTrace();
            }
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return commandResult;
    }

    /**
     * 命令执行结果
     */
    public static class CommandResult {
        public int result = -1;
        public String errorMsg;
        public String successMsg;
    }

    public static final String TAG = "CommandExecution";

    public static final String COMMAND_SU = "su";

    public static final String COMMAND_SH = "sh";

    public static final String COMMAND_EXIT = "exit\n";

    public static final String COMMAND_LINE_END = "\n";
}
