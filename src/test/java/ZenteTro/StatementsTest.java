/*
 * Runs statements end to end: StatementFactory.create builds an executor for a DataConnection
 * whose url points at a local HTTP server started once for the class from stubs/payments.json and
 * stopped after all tests. Results are read as column lists and row strings, and CACHE results are
 * read back from the SQLite file through JDBC. The tests cover plain and sliced SELECTs, @
 * parameters, CACHE into a named or default table, SCHEMA ONLY, and how cache errors reach the
 * caller and the log.
 */
package ZenteTro;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StatementsTest
{
  private static PaymentsApiStandIn standIn;
  
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  
  @BeforeClass
  public static void startStandIn() throws Exception
  {
    // Port 0 lets the system pick a free port, which connect reads back through getPort.
    standIn = new PaymentsApiStandIn(0, Paths.get("stubs", "payments.json"));
  }
  
  @AfterClass
  public static void stopStandIn()
  {
    standIn.stop();
  }
  
  private DataConnection connect(String cacheLocation)
  {
    Properties settings = new Properties();
    settings.setProperty("url", "http://localhost:" + standIn.getPort());
    // Without cacheLocation, CACHE statements are refused, as cacheFailuresReachTheCaller checks.
    if (cacheLocation != null) settings.setProperty("cacheLocation", cacheLocation);
    return new DataConnection(settings);
  }
  
  private static QueryResult run(DataConnection connection, String sql, ParameterList parameters) throws Exception
  {
    return StatementFactory.create(connection, 1, sql).executeQuery(parameters);
  }
  
  private static List<String> rows(QueryResult result)
  {
    List<String> rows = new ArrayList<String>();
    for (Object[] row : result.getRows()) rows.add(Arrays.toString(row));
    return rows;
  }
  
  /**
   * The column names, then each row, of a query on the cache file.
   */
  private static List<String> cached(String cacheFile, String sql) throws Exception
  {
    List<String> lines = new ArrayList<String>();
    // The column names always make the first line, so a table with no rows still gives one line.
    try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + cacheFile); ResultSet rs = db.createStatement().executeQuery(sql)) {
      List<String> line = new ArrayList<String>();
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) line.add(rs.getMetaData().getColumnName(i));
      lines.add(line.toString());
      while (rs.next()) {
        line.clear();
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) line.add(rs.getString(i));
        lines.add(line.toString());
      }
    }
    return lines;
  }
  
  @Test
  public void selectReturnsTheRecordsRows() throws Exception
  {
    QueryResult result = run(connect(null), "SELECT * FROM Invoices WHERE id = 'INV-2'", null);
    assertEquals(Arrays.asList("id", "status", "amount", "invoice_date"), result.getColumns());
    assertEquals(Arrays.asList("[INV-2, SENT, 75.00, 2026-02-11]"), rows(result));
    assertEquals(2, run(connect(null), "SELECT * FROM Invoices LIMIT 2", null).getRows().size());
  }
  
  @Test
  public void slicedSelectFetchesEachKeyValue() throws Exception
  {
    QueryResult result = run(connect(null), "SELECT * FROM TransactionDetails WHERE transactionid = 'A' OR transactionid = 'B'", null);
    // The OR over transactionid is answered row by row per key, in the order the values appear.
    assertEquals(Arrays.asList("[A, COMPLETED, 10.00]", "[B, REFUNDED, 25.00]"), rows(result));
  }
  
  @Test
  public void parametersAreWrittenIn() throws Exception
  {
    ParameterList parameters = new ParameterList();
    // The value put under ID fills @id, so the name matches without regard to case.
    parameters.put("ID", "INV-3");
    StatementExecutor select = StatementFactory.create(connect(null), 1, "SELECT * FROM Invoices WHERE id = @id");
    assertEquals(Arrays.asList("[INV-3, PAID, 310.00, 2026-03-20]"), rows(select.executeQuery(parameters)));
    try {
      // Running the same executor again with an empty list fails, so values from the earlier run
      // are not kept.
      select.executeQuery(new ParameterList());
      fail();
    } catch (ApiException ex) {
      assertEquals("The parameter @id has no value.", ex.getMessage());
    }
  }
  
  @Test
  public void cacheStoresRowsInTheTargetTable() throws Exception
  {
    String cacheFile = folder.newFile("cache.db").getPath();
    DataConnection connection = connect(cacheFile);
    // With a target name, rows go only into that table; the table named after the source exists
    // but stays empty.
    assertEquals(2, run(connection, "CACHE inv_copy SELECT * FROM Invoices WHERE status = 'PAID'", null).getRowsAffected());
    assertEquals(Arrays.asList("[id, status, amount, invoice_date]", "[INV-1, PAID, 120.50, 2026-01-05]", "[INV-3, PAID, 310.00, 2026-03-20]"),
      cached(cacheFile, "SELECT * FROM inv_copy"));
    assertEquals(Arrays.asList("[id, status, amount, invoice_date]"), cached(cacheFile, "SELECT * FROM Invoices"));
    
    // Without a target name, the rows go to a table named after the source, Invoices here.
    assertEquals(3, run(connection, "CACHE SELECT * FROM Invoices", null).getRowsAffected());
    assertEquals(Arrays.asList("[INV-1]", "[INV-2]", "[INV-3]"), cached(cacheFile, "SELECT id FROM Invoices").subList(1, 4));
  }
  
  @Test
  public void schemaOnlyCreatesTheEmptyTable() throws Exception
  {
    String cacheFile = folder.newFile("cache.db").getPath();
    // SCHEMA ONLY creates the table with the record's columns and reports 0 rows affected.
    assertEquals(0, run(connect(cacheFile), "CACHE SCHEMA ONLY SELECT * FROM TransactionDetails", null).getRowsAffected());
    assertEquals(Arrays.asList("[transactionid, status, amount]"), cached(cacheFile, "SELECT * FROM TransactionDetails"));
  }
  
  @Test
  public void cacheFailuresReachTheCaller() throws Exception
  {
    try {
      run(connect(null), "CACHE SELECT * FROM Invoices", null);
      fail();
    } catch (ApiException ex) {
      assertEquals("The provider does not allow the \"CACHE\" operation.", ex.getMessage());
    }
    
    // System.err is swapped for a buffer to read the log, and restored in finally so a failure
    // cannot leave it redirected.
    PrintStream stderr = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    System.setErr(new PrintStream(log, true));
    try {
      run(connect(folder.newFile("cache.db").getPath()), "CACHE SELECT * FROM OrderDetails", null);
      fail();
    } catch (ApiException ex) {
      // The message names the path v2/checkout/orders/{id}; the log shows the executed query in
      // its rendered form, followed by the cache error.
      assertTrue(ex.getMessage(), ex.getMessage().contains("v2/checkout/orders/{id}"));
    } finally {
      System.setErr(stderr);
    }
    assertTrue(log.toString(), log.toString().contains("[QUERY] Executed query: CACHE SELECT * FROM \"OrderDetails\". "));
    assertTrue(log.toString(), log.toString().contains("[ERROR] Cache failed: The query does not give the values"));
  }
}
