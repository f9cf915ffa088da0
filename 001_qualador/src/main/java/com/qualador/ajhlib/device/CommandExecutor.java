/*
 * Runs shell commands through one su process and collects the result. Each command goes to that
 * process's stdin as a line, followed by "exit". Stdout is read to the end, then stderr, and only
 * then does the code wait for the exit status. Lines and status go into a CommandResult, with
 * fixed negative codes when no command was given or an exception was thrown. The static quiet flag
 * is shared by all callers and controls debug logging.
 */
package com.qualador.ajhlib.device;

import com.qualador.ajhlib.util.BaseConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 命令执行类
 */
public class CommandExecutor {
    private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(CommandExecutor.class);
    /**
     * Shared across all calls; while true, log() writes nothing.
     */
    public static boolean quiet = true;

    public static CommandResult execute(String command) {
        return execute(new String[]{command});
    }

    public static CommandResult execute(String[] commands) {
        CommandResult commandResult = new CommandResult();
        List<String> successMsgList = new ArrayList<>();
        List<String> failureMsgList = new ArrayList<>();
        // Stays -1 in the closing log line if an exception occurs before waitFor returns.
        int status = -1;

        // 如果待执行的命令为空，则直接返回
        if (commands == null || commands.length == 0) {
            // Returns the default exitCode -65535, with output and errors left null.
            return commandResult;
        }
        log("execute command start : " + commands);
        Process process = null;
        BufferedReader outputReader = null;
        BufferedReader errorReader = null;
        DataOutputStream os = null;
        StringBuilder failureMsg = null;

        // Every command goes to the same su shell, so state such as a changed directory carries
        // from one command to the next.
        try {
            // 执行命令
            process = Runtime.getRuntime().exec(BaseConfig.getSuPath());
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped instead of being sent as blank lines.
                if (command == null) {
                    continue;
                }
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // Without this exit the shell keeps stdin open, the readers never reach end of stream,
            // and the read loops below would block.
            os.writeBytes("exit\n");
            os.flush();
            // 取出命令执行结果
            failureMsg = new StringBuilder();
            outputReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            errorReader = new BufferedReader(
                    new InputStreamReader(process.getErrorStream()));
            String line;
            while ((line = outputReader.readLine()) != null) {
                successMsgList.add(line);
                log(" command line item : " + line);
            }
            while ((line = errorReader.readLine()) != null) {
                failureMsgList.add(line);
                failureMsg.append(line);
                log(" command line error: " + line);
            }
            // 等待命令执行结束: only after the output is read, so a long output cannot fill the pipe
            // and block the shell while this waits.
            status = process.waitFor();
            // Output and errors are set only on this path, so after an exception both stay null;
            // callers test for null before reading them.
            commandResult.exitCode = status;
            commandResult.output = successMsgList;
            commandResult.errors = failureMsgList;
        } catch (IOException e) {
            // -65534 marks an I/O failure, for example when the su binary cannot be started.
            commandResult.exitCode = -65534;
            e.printStackTrace();
        } catch (Exception e) {
            // -65533 marks any other exception, such as an interrupt during waitFor.
            commandResult.exitCode = -65533;
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (outputReader != null) {
                    outputReader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The process is destroyed only after its streams are closed, and this runs on failure
            // as well.
            if (process != null) {
                process.destroy();
            }
        }
        log(String.format(Locale.CHINA, "execute command end,errorMsg:%s,and status %d: ", failureMsg, status
        ));
        return commandResult;
    }

    private static void log(String msg) {
        if (!quiet) {
            log.debug(msg);
        }
    }
}
