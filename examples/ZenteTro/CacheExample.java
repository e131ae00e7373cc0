package ZenteTro;

import java.util.Arrays;
import java.util.Properties;

/**
 * Caches the invoices of the payments API at args[0] in the SQLite file args[1], then selects the
 * paid ones, and prints the rows of both.
 */
public class CacheExample
{
  public static void main(String[] args) throws Exception
  {
    Properties settings = new Properties();
    // Both arguments are required; with fewer than two, the array access throws before any
    // connection is made.
    settings.setProperty("url", args[0]);
    settings.setProperty("cacheLocation", args[1]);
    DataConnection connection = new DataConnection(settings);
    // The CACHE statement runs first, so the paid invoices are selected after the invoices were
    // cached.
    for (String sql : new String[] { "CACHE SELECT * FROM Invoices", "SELECT * FROM Invoices WHERE status = 'PAID'" }) {
      // executeQuery gets null because neither statement uses @name parameters.
      QueryResult result = StatementFactory.create(connection, 1, sql).executeQuery(null);
      System.out.println(sql + ": " + result.getRowsAffected() + " rows " + result.getColumns());
      for (Object[] row : result.getRows()) System.out.println("  " + Arrays.toString(row));
    }
  }
}
