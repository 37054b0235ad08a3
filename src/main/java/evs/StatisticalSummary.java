/*
 * Reads newline-separated numbers from plain or gzip-compressed text files into one
 * DescriptiveStatistics set and prints a tab-separated summary to standard output. main passes the
 * paths to summary(String[]), which loads them through loadData and hands the filled set to the
 * private summary overload. Blank and "*" lines are counted in the static NULL_VALUES, which
 * loadData resets and the printing overload reads, so loading must come before printing for the
 * null figures to belong to the same data. Load and compute times are printed as well.
 */
package evs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

/** Class to calculate a statistical summary about data
 */
public class StatisticalSummary {

	public static void main(String[] args) {
		if (args.length != 0) {
			summary(args);
		} else {
			System.out
					.println("Usage: java -Xms512m -Xmx1024m -jar stat.jar [FILE(S)]");
		}
	}

	/**
	 * Number of blank or "*" lines seen by the latest loadData call, read later by the printing
	 * overload.
	 */
	private static long NULL_VALUES = 0;

	/**
	 * Files are read in the given order into one set. A file that cannot be opened or read is
	 * reported on standard error and skipped, and any values already added from it stay. A line
	 * that is not a number makes Double.parseDouble throw NumberFormatException, which is not
	 * caught here and ends the whole load.
	 */
	public static DescriptiveStatistics loadData(String[] dataFilePaths) {
	
		long t0 = System.currentTimeMillis();
		DescriptiveStatistics data = DescriptiveStatistics.newInstance();
		NULL_VALUES = 0;
		for (String dataFilePath : dataFilePaths) {
			try {
				BufferedReader buff;
				// Decompression is chosen by the ".gz" suffix alone, not by the file's content.
				if (dataFilePath.endsWith(".gz")) {
					buff = new BufferedReader(new InputStreamReader(
							new GZIPInputStream(new FileInputStream(new File(dataFilePath)))));
				} else {
					buff = new BufferedReader(new FileReader(new File(dataFilePath)));
				}
				try {
					String line = null;
					boolean stop = false;
					while (!stop) {
						line = buff.readLine();
						if (line != null) {
							if (line.equals("") || line.equals("*")) {
								NULL_VALUES++;
								continue;
							}
							double novoValor = Double.parseDouble(line);
							data.addValue(novoValor);
						} else
							stop = true;
					}
				} finally {
					// Runs even when parsing throws, so the reader is closed on every path out of
					// the loop.
					buff.close();
				}
			} catch (FileNotFoundException e) {
				System.err.println(e);
			} catch (IOException e) {
				System.err.println(e);
			}
		}
		long t1 = System.currentTimeMillis();
		System.out.println(new StringBuilder(">>> data loaded in "
				+ (t1 - t0) + " ms").append(" = " + (t1 - t0) / 1000.0 + " s\n").toString());
		return data;
	}

	public static void summary(String[] dataFilePaths) {
		System.out.println(new StringBuilder("Input File(s)\t")
				.append(Arrays.toString(dataFilePaths)).toString());
		summary(loadData(dataFilePaths));
	}

	private static void summary(DescriptiveStatistics rttdata) {

		DecimalFormat formatter = new DecimalFormat();
		formatter.applyPattern("###0.00");
		DecimalFormatSymbols decFS = new DecimalFormatSymbols();
		// Forces '.' as the decimal separator whatever the default locale is.
		decFS.setDecimalSeparator('.');
		formatter.setDecimalFormatSymbols(decFS);

		long t0 = System.currentTimeMillis();

		long N = rttdata.getN();
		System.out.println(new StringBuilder("N:\t").append(N)
				.toString());
		System.out.println(new StringBuilder("N*:\t").append(NULL_VALUES)
				.toString());
		// Share of null lines among all lines counted: 5 null and 95 numeric lines give 5/100*100
		// = 5.00%. With no lines at all this is 0.0/0, which is NaN.
		System.out.println(new StringBuilder("%N*:\t").append(
				formatter.format(((double) NULL_VALUES) / (N + NULL_VALUES)*100)).append("%").toString());

		double mean = rttdata.getMean();
		System.out.println(new StringBuilder("Mean:\t").append(
				formatter.format(mean)).toString());

		// 5% trimmed mean
		DescriptiveStatistics rttdataTrimmed = DescriptiveStatistics
				.newInstance();
		double[] sortedValues = rttdata.getSortedValues();
		// Keeps indices from floor(5% of n) up to but not including floor(95% of n). With 100
		// values that is 5..94, dropping five from each end; with 10 values it is 0..8, so only
		// the largest value is dropped.
		for (int i = (int) (0.05 * sortedValues.length); i < (int) (0.95 * sortedValues.length); i++) {
			rttdataTrimmed.addValue(sortedValues[i]);
		}
		double trMean = rttdataTrimmed.getMean();
		System.out.println(new StringBuilder("TrMean:\t").append(
				formatter.format(trMean)).toString());

		double stdev = rttdata.getStandardDeviation();
		System.out.println(new StringBuilder("StDev:\t").append(
				formatter.format(stdev)).toString());

		// Coefficient of variation as a plain ratio, not a percentage; a zero mean gives an
		// infinite or NaN result.
		double CV = stdev / mean;
		System.out.println(new StringBuilder("CV:\t").append(
				formatter.format(CV)).toString());

		System.out.println(new StringBuilder("Min:\t").append(
				formatter.format(rttdata.getMin())).toString());
		System.out.println(new StringBuilder("Q_25:\t").append(
				formatter.format(rttdata.getPercentile(25))).toString());
		System.out.println(new StringBuilder("Median:\t").append(
				formatter.format(rttdata.getPercentile(50))).toString());
		System.out.println(new StringBuilder("Q_75:\t").append(
				formatter.format(rttdata.getPercentile(75))).toString());

		System.out.println(new StringBuilder("Q_90:\t").append(
				formatter.format(rttdata.getPercentile(90))).toString());
		System.out.println(new StringBuilder("Q_95:\t").append(
				formatter.format(rttdata.getPercentile(95))).toString());

		System.out.println(new StringBuilder("Q_99:\t").append(
				formatter.format(rttdata.getPercentile(99))).toString());

		System.out.println(new StringBuilder("Max:\t").append(
				formatter.format(rttdata.getMax())).toString());
		System.out.flush();

		long t1 = System.currentTimeMillis();
		System.out.println(new StringBuilder(">>> stats calculated in "
				+ (t1 - t0) + " ms").append(" = " + (t1 - t0) / 1000.0 + " s").toString());

	}
}
