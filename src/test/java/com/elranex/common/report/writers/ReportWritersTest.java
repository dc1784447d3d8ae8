/*
 * Writes small reports through the Markdown and HTML writers into temporary files, reads each file
 * back as UTF-8 and checks for the exact markup produced. Each test calls finish before reading,
 * and the assertions only look for substrings, so any other text the writers add does not affect
 * them.
 */
package com.elranex.common.report.writers;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportWritersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void markdownMarksUpAndKeepsLinkReferencesForTheEnd() throws Exception {
        File f = tmp.newFile("r.txt");
        MarkdownWriter w = new MarkdownWriter(f);
        w.writeAsHeader("Parameters", 2);
        w.writeAsBold("x1");
        w.writeAsLink("site", "http://host/a");
        w.writeAsTable(new String[][] {{"name", "value"}, {"x1", "2.5"}});
        w.finish();
        String s = read(f);
        // The table separator follows useTSV: a tab, or a comma and a space, with the table block
        // tagged <tsv> or <csv> to match.
        String sep = w.useTSV() ? "\t" : ", ";
        assertTrue(s, s.contains("##Parameters##\n"));
        // Bold text and the link are written with nothing between them; the link becomes a
        // numbered reference, [site][1], whose target appears only at the end of the file, after
        // finish.
        assertTrue(s, s.contains("**x1**[site][1]"));
        assertTrue(s, s.contains("name" + sep + "value   \n"));
        assertTrue(s, s.contains(w.useTSV() ? "<tsv>" : "<csv>"));
        assertTrue(s, s.trim().endsWith("[1]:\thttp://host/a\t\"\""));
    }

    @Test
    public void htmlAnchorsHeadersAndWritesTablesAndLinks() throws Exception {
        File f = tmp.newFile("r.html");
        HTMLWriter w = new HTMLWriter(f);
        w.writeAsHeader("Problem Formulation", 1);
        w.writeAsTable(new String[][] {{"x1", "abc"}});
        w.writeAsLink("top", "#ProblemFormulation");
        w.writeAsImage("flow", "flow.jpg");
        w.finish();
        String s = read(f);
        // The anchor name is the header text with its space removed, so "Problem Formulation"
        // gives "ProblemFormulation".
        assertTrue(s, s.contains("<h1><a name=\"ProblemFormulation\">Problem Formulation</h1>"));
        assertTrue(s, s.contains("<table border=1><tr><td>x1</td><td>abc</td></tr></table>"));
        assertTrue(s, s.contains("<a href=\"#ProblemFormulation\">top</a>"));
        assertTrue(s, s.contains("<img src=\"flow.jpg\" alt=\"flow\">"));
    }
}
