package com.zaldetec.pokemon.op.tom.gui.reports;

import com.zaldetec.pokemon.op.tom.gui.ConfigConstants;
import com.zaldetec.pokemon.op.tom.gui.core.config.ConfigurationRegistry;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of the HTML reports: fills the report's template and writes the result under REPORT_DIR.
 * @param <T> the data the report is built from
 */
public abstract class Report<T> {

    /**
     * The folder the reports are written to, ending with a slash.
     */
    public static final String REPORT_DIR = ConfigConstants.getInstallDirectory() + "/data/reports/";

    /** Full path of the file written. */
    protected String reportPath;

    /** True once the whole file was written. */
    protected boolean reportGenerated = false;

    private final String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    /**
     * @return the full path of the file written
     */
    protected String reportPath() {
        return reportPath;
    }

    /**
     * @param path the full path of the file to write
     */
    protected void reportPath(String path) {
        reportPath = path;
    }

    /**
     * Reads the template named by getReportName() from the templates package, and creates
     * REPORT_DIR when it is missing.
     * @return a new buffer holding the template
     * @throws IOException if the template cannot be read
     */
    protected StringBuffer readTemplate() throws IOException {
        new File(REPORT_DIR).mkdirs();
        String name = ConfigurationRegistry.getRegistry().locateConfiguration(ConfigConstants.CONFIGURATION_HASH_KEY)
                .getProperty(ConfigConstants.KEY_TEMPLATES_PATH) + getReportName();
        InputStream in = ResourceLoader.getResourceAsStream(name);
        if (in == null) {
            throw new FileNotFoundException(name);
        }
        try (in) {
            return new StringBuffer(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Replaces every occurrence of token in buffer with value, as is (null gives "").
     */
    protected void searchAndReplace(StringBuffer buffer, String token, String value) {
        String text = (value == null) ? "" : value;
        int idx = buffer.indexOf(token);
        while (idx >= 0) {
            buffer.replace(idx, idx + token.length(), text);
            idx = buffer.indexOf(token, idx + text.length());
        }
    }

    /**
     * @return the template name, which also ends the name of the file written
     */
    protected abstract String getReportName();

    /**
     * Writes the report file for data.
     */
    public abstract void generateReport(T data) throws Exception;

    /**
     * @return the URL of the file written, or null if no report was generated
     * @throws IOException if the path gives no valid URL
     */
    public URL getReportURL() throws IOException {
        return reportGenerated ? new File(reportPath).toURI().toURL() : null;
    }

    /**
     * @return the time this report was created, as yyyy-MM-dd HH:mm:ss
     */
    protected String getTimeStamp() {
        return timeStamp;
    }
}
