// Stand-in for the chat SDK's voice-module log helper: logs through cn.xiaoneng.util.Logger.
package cn.xiaoneng.log;

public class Logger extends cn.xiaoneng.util.Logger {
}
