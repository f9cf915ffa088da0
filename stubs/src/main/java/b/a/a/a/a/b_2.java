// Stands in for android-logging-log4j's LogConfigurator under its scrambled name: hands each setting on to the real de.mindpipe LogConfigurator.
package b.a.a.a.a;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import org.apache.b.j;

public class b_2 {
    private final LogConfigurator configurator = new LogConfigurator();

    /** setFileName */
    public void a(String fileName) {
        configurator.setFileName(fileName);
    }

    /** setRootLevel */
    public void a(j level) {
        configurator.setRootLevel(level.toLevel());
    }

    /** setLevel */
    public void a(String loggerName, j level) {
        configurator.setLevel(loggerName, level.toLevel());
    }

    /** setUseLogCatAppender */
    public void c(boolean useLogCatAppender) {
        configurator.setUseLogCatAppender(useLogCatAppender);
    }

    /** setUseFileAppender */
    public void b(boolean useFileAppender) {
        configurator.setUseFileAppender(useFileAppender);
    }

    /** setImmediateFlush */
    public void a(boolean immediateFlush) {
        configurator.setImmediateFlush(immediateFlush);
    }

    /** setMaxBackupSize */
    public void a(int maxBackupSize) {
        configurator.setMaxBackupSize(maxBackupSize);
    }

    /** setMaxFileSize */
    public void a(long maxFileSize) {
        configurator.setMaxFileSize(maxFileSize);
    }

    /** configure */
    public void a() {
        configurator.configure();
    }
}
