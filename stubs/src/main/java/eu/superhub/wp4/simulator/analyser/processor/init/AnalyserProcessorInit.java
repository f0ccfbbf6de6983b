/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package eu.superhub.wp4.simulator.analyser.processor.init;

import java.io.File;
import com.google.inject.Injector;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitFactory;
import eu.superhub.wp4.simulator.analyser.LogAnalyser;
import eu.superhub.wp4.simulator.report.builder.ReportBuilder;

/** Prepares the report of the analysed log; it is written into the folder given, or into reports/. */
public class AnalyserProcessorInit implements InitFactory {

    private final ReportBuilder reportBuilder;

    public AnalyserProcessorInit(String name, long durationInMillis, LogAnalyser logAnalyser,
            ReportBuilder.OutputFormat format, File folder) {
        this.reportBuilder = new ReportBuilder(name, durationInMillis, logAnalyser, format,
                folder == null ? new File("reports") : folder);
    }

    @Override
    public void initRestEnvironment(Injector injector) {
    }

    public ReportBuilder getReportBuilder() {
        return reportBuilder;
    }
}