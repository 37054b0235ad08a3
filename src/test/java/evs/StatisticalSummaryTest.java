/*
 * Tests the statistics summary by writing temporary input files, then calling the summary, loader
 * and main entry points. Printed output goes into an in-memory buffer that each test reads back as
 * text. The before and after hooks swap standard output for each test and then put both standard
 * streams back, so a test that redirects the error stream leaves no trace. Each expected figure is
 * worked out by hand from the small data set written for that test.
 */
package evs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StatisticalSummaryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Holds the original streams so that restore can reinstate them after every test.
	 */
	private final PrintStream out = System.out, err = System.err;
	private final ByteArrayOutputStream captured = new ByteArrayOutputStream();

	@Before
	public void capture() {
		System.setOut(new PrintStream(captured));
	}

	@After
	public void restore() {
		System.setOut(out);
		System.setErr(err);
	}

	/** Writes one line a value to a new file, gzipped when its name ends in ".gz". */
	private String file(String name, String... lines) throws Exception {
		File f = folder.newFile(name);
		OutputStream os = new FileOutputStream(f);
		if (name.endsWith(".gz"))
			os = new GZIPOutputStream(os);
		// Ends the last value with a newline too, so every value sits on a complete line.
		os.write((String.join("\n", lines) + "\n").getBytes("UTF-8"));
		os.close();
		return f.getPath();
	}

	private String summaryOf(String... paths) {
		StatisticalSummary.summary(paths);
		return captured.toString();
	}

	@Test
	public void summaryOfPlainFile() throws Exception {
		// Only the four numbers count toward N, and "*" counts as missing: the mean is 12 / 4 = 3,
		// and the median of 1, 2, 3, 6 is (2 + 3) / 2 = 2.5.
		String s = summaryOf(file("a.txt", "6", "*", "1", "3", "2"));
		for (String line : new String[] { "N:\t4", "N*:\t1", "Mean:\t3.00", "Median:\t2.50", "Min:\t1.00", "Max:\t6.00" })
			assertTrue(line, s.contains(line + "\n"));
	}

	@Test
	public void missingValuesOfEveryFileCount() throws Exception {
		// An empty line counts as missing just like "*", giving 2 missing out of 4 lines across
		// both files, which is 50%.
		String s = summaryOf(file("a.txt", "1", "*"), file("b.txt", "", "2"));
		assertTrue(s.contains("N*:\t2\n"));
		assertTrue(s.contains("%N*:\t50.00%\n"));
	}

	@Test
	public void gzipAndPlainFilesLoadTogether() throws Exception {
		String[] paths = { file("a.txt", "1", "2"), file("b.gz", "10", "20", "*") };
		DescriptiveStatistics data = StatisticalSummary.loadData(paths);
		assertEquals(4, data.getN());
		// The missing "*" is left out, so the mean is (1 + 2 + 10 + 20) / 4 = 8.25.
		assertEquals(8.25, data.getMean(), 1e-9);
	}

	@Test
	public void noArgumentsPrintsUsage() {
		StatisticalSummary.main(new String[0]);
		assertTrue(captured.toString().startsWith("Usage: java -Xms512m -Xmx1024m -jar stat.jar"));
	}

	@Test
	public void missingFileGoesToErrAndOthersLoad() throws Exception {
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors));
		// The absent file comes first, so a pass shows that loading goes on to the next path.
		String[] paths = { new File(folder.getRoot(), "none.txt").getPath(), file("a.txt", "5") };
		assertEquals(1, StatisticalSummary.loadData(paths).getN());
		assertTrue(errors.toString().contains("FileNotFoundException"));
	}

	@Test
	public void trimmedMeanDropsFivePercentEachSide() throws Exception {
		String[] lines = new String[20];
		for (int i = 0; i < 19; i++)
			lines[i] = String.valueOf(i + 1);
		lines[19] = "100";
		// Values 1 to 19 plus 100 give a mean of 290 / 20 = 14.5, while trimming drops 1 and 100
		// and leaves 2 to 19, whose mean is 10.5.
		String s = summaryOf(file("a.txt", lines));
		assertTrue(s.contains("Mean:\t14.50\n"));
		assertTrue(s.contains("TrMean:\t10.50\n"));
	}

	@Test(expected = NumberFormatException.class)
	public void lineThatIsNoNumberThrows() throws Exception {
		StatisticalSummary.loadData(new String[] { file("a.txt", "1", "x") });
	}
}
