package util;

import java.util.ArrayList;

/**
 * The report screens' parsed columns: one list a column, one entry a row.
 */
public class Columns {

	// An empty amount counts as 0.
	public static double amount(String value) {
		return value.length() > 0 ? Double.parseDouble(value) : 0;
	}

	// Fills each column up to the longest with "", so a column a record leaves out keeps the
	// others aligned.
	@SafeVarargs
	public static void pad(ArrayList<String>... columns) {
		int rows = 0;
		for (ArrayList<String> column : columns)
			rows = Math.max(rows, column.size());
		for (ArrayList<String> column : columns)
			while (column.size() < rows)
				column.add("");
	}
}
