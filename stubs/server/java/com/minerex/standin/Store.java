/*
 * Stand-in for the kindergarten's backend (not part of the app): the in-memory store.
 * Its tables, columns and first rows come from one data file (seed.txt):
 *
 *   # comment
 *   [table]
 *   idcolumn|column|column...      first line: the columns, the first one is the row id
 *   1|value|value...               then one row a line
 *
 * In a value, \| is a bar, \n a line break, \\ a backslash. {base} becomes the server's
 * address (http://localhost:PORT/) and {today} today's date, optionally moved, e.g.
 * {today-4y+3d} or {today-1d} 09:30:00. Every value is kept as text.
 */
package com.minerex.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {

	private static final Pattern TODAY = Pattern.compile("\\{today((?:[+-]\\d+[ymd])*)\\}");
	private static final Pattern SHIFT = Pattern.compile("([+-]\\d+)([ymd])");

	private final Map<String, Table> tables = new LinkedHashMap<>();

	/** Reads the data file; base is the server address that {base} stands for. */
	static Store load(Path seed, String base) throws IOException {
		Store store = new Store();
		Table table = null;
		String name = null;
		int lineNo = 0;
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			lineNo++;
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			if (line.startsWith("[") && line.endsWith("]")) {
				table = null;
				name = line.substring(1, line.length() - 1).trim();
				continue;
			}
			if (name == null)
				throw new IOException(seed + ":" + lineNo + ": row before any [table]");
			List<String> cells = split(line, base);
			if (table == null) {
				table = new Table(name, cells);
				store.tables.put(name, table);
			} else {
				if (cells.size() != table.columns.size())
					throw new IOException(seed + ":" + lineNo + ": " + cells.size() + " values, ["
							+ name + "] has " + table.columns.size() + " columns");
				Row row = new Row(table);
				for (int i = 0; i < cells.size(); i++)
					row.values.put(table.columns.get(i), cells.get(i));
				table.rows.add(row);
			}
		}
		return store;
	}

	private static List<String> split(String line, String base) {
		List<String> cells = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '\\' && i + 1 < line.length()) {
				char n = line.charAt(++i);
				cell.append(n == 'n' ? '\n' : n);
			} else if (c == '|') {
				cells.add(expand(cell.toString(), base));
				cell.setLength(0);
			} else {
				cell.append(c);
			}
		}
		cells.add(expand(cell.toString(), base));
		return cells;
	}

	private static String expand(String value, String base) {
		value = value.replace("{base}", base);
		Matcher m = TODAY.matcher(value);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			LocalDate d = LocalDate.now();
			Matcher s = SHIFT.matcher(m.group(1));
			while (s.find()) {
				int n = Integer.parseInt(s.group(1).replace("+", ""));
				switch (s.group(2)) {
				case "y":
					d = d.plusYears(n);
					break;
				case "m":
					d = d.plusMonths(n);
					break;
				default:
					d = d.plusDays(n);
				}
			}
			m.appendReplacement(sb, d.toString());
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Now as the app's timestamps: yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
	}

	/**
	 * A user's name as the app shows it: a teacher (type 1) by teacherid, a class account
	 * (type 2) by classid, else a parent, by its child's id and name.
	 */
	public String userName(int type, int id) {
		Row r = user(type, id);
		return r == null ? "" : r.get(type == 1 ? "teachername" : type == 2 ? "classname"
				: "childname");
	}

	/** A user's picture (see userName); "" for a class account or an unknown user. */
	public String userPic(int type, int id) {
		Row r = user(type, id);
		return r == null || type == 2 ? "" : r.get(type == 1 ? "teacherpic" : "childpic");
	}

	/**
	 * A user's class name (see userName): the class of a parent's child or of a class account;
	 * "" for a teacher or an unknown user.
	 */
	public String userClassName(int type, int id) {
		Row u = type == 1 ? null : user(type, id);
		Row cls = u == null || type == 2 ? u : table("class").get(u.getInt("classid"));
		return cls == null ? "" : cls.get("classname");
	}

	private Row user(int type, int id) {
		return table(type == 1 ? "teacher" : type == 2 ? "class" : "child").get(id);
	}

	/** The table of that name (as in the data file); an unknown name throws. */
	public Table table(String name) {
		Table t = tables.get(name);
		if (t == null)
			throw new IllegalArgumentException("no table [" + name + "]");
		return t;
	}

	/** One table: its columns and rows, in the order of the data file and then of insertion. */
	public static final class Table {
		private final String name;
		private final List<String> columns;
		private final List<Row> rows = new CopyOnWriteArrayList<>();

		private Table(String name, List<String> columns) {
			this.name = name;
			this.columns = Collections.unmodifiableList(columns);
		}

		public List<String> columns() {
			return columns;
		}

		public List<Row> rows() {
			return Collections.unmodifiableList(rows);
		}

		/** The row whose id (first column) is id, or null. */
		public Row get(int id) {
			return first(columns.get(0), id);
		}

		/** The first row whose column equals value (compared as text), or null. */
		public Row first(String column, Object value) {
			List<Row> found = where(column, value);
			return found.isEmpty() ? null : found.get(0);
		}

		/** The rows whose column equals value (compared as text). */
		public List<Row> where(String column, Object value) {
			check(column);
			String v = String.valueOf(value);
			List<Row> found = new ArrayList<>();
			for (Row r : rows)
				if (r.values.get(column).equals(v))
					found.add(r);
			return found;
		}

		/**
		 * Adds a row from column/value pairs; the id is the largest id + 1, columns not given are
		 * "".
		 */
		public synchronized Row insert(Object... columnValues) {
			Row row = new Row(this);
			for (String c : columns)
				row.values.put(c, "");
			int id = 0;
			for (Row r : rows)
				id = Math.max(id, r.getInt(columns.get(0)));
			row.values.put(columns.get(0), String.valueOf(id + 1));
			for (int i = 0; i < columnValues.length; i += 2)
				row.set((String) columnValues[i], columnValues[i + 1]);
			rows.add(row);
			return row;
		}

		/** Takes the row out (a deleted record, a removed collection). */
		public void remove(Row row) {
			rows.remove(row);
		}

		private void check(String column) {
			if (!columns.contains(column))
				throw new IllegalArgumentException("[" + name + "] has no column " + column + " (has "
						+ columns + ")");
		}

		@Override
		public String toString() {
			return "[" + name + "] " + rows.size() + " rows";
		}
	}

	/** One row; every value is text, "" when empty. */
	public static final class Row {
		private final Table table;
		private final Map<String, String> values = new ConcurrentHashMap<>();

		private Row(Table table) {
			this.table = table;
		}

		public String get(String column) {
			table.check(column);
			return values.get(column);
		}

		/** The value as a whole number; "" gives 0. */
		public int getInt(String column) {
			String v = get(column);
			return v.isEmpty() ? 0 : Integer.parseInt(v.trim());
		}

		/** Sets a value; null is kept as "". */
		public void set(String column, Object value) {
			table.check(column);
			values.put(column, value == null ? "" : String.valueOf(value));
		}

		/** The comma-separated value as a list ("" gives an empty list). */
		public List<String> getList(String column) {
			String v = get(column);
			return v.isEmpty() ? Collections.emptyList() : Arrays.asList(v.split(","));
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(table.name).append('{');
			for (String c : table.columns)
				sb.append(c).append('=').append(values.get(c)).append(c.equals(
						table.columns.get(table.columns.size() - 1)) ? "" : ", ");
			return sb.append('}').toString();
		}
	}
}
