/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package eu.superhub.wp4.simulator.report.builder;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import eu.superhub.wp4.simulator.analyser.LogAnalyser;

/** Writes the report of a simulation: its name, duration and the log items counted by the analyser. */
public class ReportBuilder {

    public enum OutputFormat {
        XML
    }

    private final String name;

    private final long durationInMillis;

    private final LogAnalyser logAnalyser;

    private final File reportFile;

    public ReportBuilder(String name, long durationInMillis, LogAnalyser logAnalyser, OutputFormat format, File folder) {
        this.name = name;
        this.durationInMillis = durationInMillis;
        this.logAnalyser = logAnalyser;
        this.reportFile = new File(folder, name + "." + format.name().toLowerCase());
    }

    public File builtSimulationReport() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<simulationReport name=\"").append(escape(name)).append("\" durationInMillis=\"")
                .append(durationInMillis).append("\">\n");
        for (Map.Entry<String, Long> count : new TreeMap<>(logAnalyser.getCounts()).entrySet()) {
            xml.append("  <logItems type=\"").append(escape(count.getKey())).append("\" count=\"")
                    .append(count.getValue()).append("\"/>\n");
        }
        xml.append("</simulationReport>\n");
        try {
            reportFile.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(reportFile.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return reportFile;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}