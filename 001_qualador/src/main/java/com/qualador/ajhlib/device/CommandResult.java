/*
 * Result of one CommandExecutor run: the exit code, which defaults to -65535, plus the stdout and
 * stderr lines.
 */
package com.qualador.ajhlib.device;

import java.util.List;

/**
 * 命令执行结果
 */
public class CommandResult {
    /**
     * 执行结果值
     */
    public int exitCode = -65535;
    /**
     * 命令返回结果信息
     */
    public List<String> output;

    public List<String> errors;
}
