/*
 * Stand-in for the timetable converter's type of the same name, outside code that can't be had
 * here: a small working replacement with only the members this project calls.
 */
package cz.ixroza.timetabledataconvertor.importer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.apache.log4j.Logger;

/** Reads the .txt files of a GTFS zip and imports each into its gtfs.gtfs_&lt;file name&gt; table. */
public class GTFSImporter {

    private static final Logger LOGGER = Logger.getLogger(GTFSImporter.class);

    private final String zipPath;

    private final ImportUtil importUtil;

    private final String initSql;

    private final Map<String, List<String[]>> files = new LinkedHashMap<>();

    public GTFSImporter(String zipPath, ImportUtil importUtil, String initSql) {
        this.zipPath = zipPath;
        this.importUtil = importUtil;
        this.initSql = initSql;
    }

    public void initSQLTables() throws SQLException {
        importUtil.executeScript(initSql);
    }

    public void readFiles() throws IOException {
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                String name = entry.getName().replaceAll(".*/", "");
                if (!name.endsWith(".txt")) {
                    continue;
                }
                List<String[]> rows = new ArrayList<>();
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(zip.getInputStream(entry), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (!line.trim().isEmpty()) {
                            rows.add(parseCsvLine(line.replace("\uFEFF", "")));
                        }
                    }
                }
                files.put(name.substring(0, name.length() - 4), rows);
            }
        }
    }

    public void importTimeTable() throws SQLException {
        for (Map.Entry<String, List<String[]>> file : files.entrySet()) {
            List<String[]> rows = file.getValue();
            if (rows.isEmpty()) {
                continue;
            }
            try {
                int count = importUtil.insertRows("gtfs.gtfs_" + file.getKey(), rows.get(0), rows.subList(1, rows.size()));
                LOGGER.info("Imported " + count + " rows of " + file.getKey() + ".txt");
            } catch (SQLException e) {
                LOGGER.warn("Skipped " + file.getKey() + ".txt: " + e.getMessage());
            }
        }
    }

    /** Splits one CSV line; a quoted field may hold commas and doubled quotes. */
    static String[] parseCsvLine(String line) {
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted && c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                field.append('"');
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString());
        return fields.toArray(new String[0]);
    }
}