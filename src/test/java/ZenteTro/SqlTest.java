/*
 * Checks that ParsedQuery parses the supported grammar and that the Sqlite SqlDialect writes it
 * back in a form that parses to the same text, then tests rejections, SlicedQueryRewriter and
 * BufferedLimitClause cloning.
 */
package ZenteTro;

import static org.junit.Assert.*;

import org.junit.Test;

public class SqlTest
{
  private static String render(ParsedQuery query) throws Exception
  {
    return SqlDialect.forName("Sqlite").render(query.getSource());
  }
  
  @Test
  public void parsesAndWritesStatementsBack() throws Exception
  {
    // Rendering uppercases keywords, turns [brackets] and unquoted names into double-quoted
    // identifiers, keeps '' escapes and leaves @id as a parameter.
    ParsedQuery query = ParsedQuery.parse("cache [my table] schema only select *, 'x''y' AS [Note], amount FROM \"Invoices\" "
      + "where (status = 'PAID' or amount >= -2.5) and id <> @id limit 7");
    String sql = "CACHE \"my table\" SCHEMA ONLY SELECT *, 'x''y' AS \"Note\", \"amount\" FROM \"Invoices\" "
      + "WHERE (\"status\" = 'PAID' OR \"amount\" >= -2.5) AND \"id\" <> @id LIMIT 7";
    assertEquals(sql, render(query));
    assertEquals(sql, render(ParsedQuery.parse(sql)));
    assertEquals(StatementType.CACHE, query.getType());
    assertEquals("my table", query.getCacheTable());
    assertEquals("Invoices", query.getSource().getName());
    assertEquals(7, query.getCriteria().getLimit());
    // Source and criteria share one condition object.
    assertSame(query.getSource().getCondition(), query.getCriteria().getCondition());
    
    // AND binds tighter than OR, so the renderer brackets the AND group.
    assertEquals("SELECT * FROM \"t\" WHERE \"a\" = 1 OR (\"b\" = 'x' AND \"c\" < 3)",
      render(ParsedQuery.parse("SELECT * FROM t WHERE a = 1 OR b = 'x' AND c < 3")));
    assertEquals("CACHE SELECT * FROM \"Invoices\"", render(ParsedQuery.parse("CACHE SELECT * FROM Invoices")));
    
    ParsedQuery plain = ParsedQuery.parse("SELECT * FROM Invoices");
    assertEquals(StatementType.SELECT, plain.getType());
    assertNull(plain.getCacheTable());
    assertNull(plain.getCriteria().getCondition());
    assertEquals(0, plain.getCriteria().getLimit());
  }
  
  @Test
  public void refusesTextOutsideTheGrammar()
  {
    // Each breaks the grammar: another verb, a missing table name, a keyword as table name, column
    // against column, an unclosed string or bracket, a non-numeric limit, a trailing semicolon, an
    // unaliased literal.
    String[] bad = { "DELETE FROM t", "SELECT * FROM", "SELECT * FROM select", "SELECT * FROM t WHERE a = b",
      "SELECT * FROM t WHERE a = 'open", "SELECT * FROM t WHERE (a = 1", "SELECT * FROM t LIMIT x", "SELECT * FROM t;", "SELECT 'x' FROM t" };
    for (String sql : bad) {
      try {
        ParsedQuery.parse(sql);
        fail(sql);
      } catch (Exception ex) {
        // Any exception other than ApiException fails the test.
        assertTrue(sql, ex instanceof ApiException);
      }
    }
  }
  
  @Test
  public void slicesOneRequestPerKeyValue()
  {
    QueryContext context = new QueryContext();
    // One request per transactionid value; the AND branch keeps only the key comparison with its
    // '' unescaped, and the rendered table name is lowercased.
    QueryRequest[] slices = new SlicedQueryRewriter().intercept(context, new QueryRequest(
      ParsedQuery.parse("SELECT * FROM TransactionDetails WHERE transactionid = 'A' OR (transactionid = 'O''B' AND status = 'X')"), 1));
    assertEquals(2, slices.length);
    assertEquals("SELECT * FROM transactiondetails WHERE transactionid = 'A'", slices[0].getStatement().getText());
    assertEquals("O'B", ((ComparisonCondition)slices[1].getStatement().getCriteria().getCondition()).getValue().getText());
    assertEquals("true", context.getProperty("_querysliced"));
    
    // Left whole, with null from intercept: a table that is not sliced, no WHERE, a > comparison
    // or a parameter value, and CACHE; afterwards the context flag reads "false".
    String[] unsliced = { "SELECT * FROM Balances WHERE currency_code = 'USD'", "SELECT * FROM TransactionDetails",
      "SELECT * FROM TransactionDetails WHERE transactionid > 'A' OR transactionid = @id", "CACHE SELECT * FROM TransactionDetails WHERE transactionid = 'A'" };
    for (String sql : unsliced) {
      assertNull(sql, new SlicedQueryRewriter().intercept(context, new QueryRequest(ParsedQuery.parse(sql), 1)));
    }
    assertEquals("false", context.getProperty("_querysliced"));
  }
  
  @Test
  public void bufferedLimitClauseClonesWithItsOwnRows()
  {
    ParsedQuery query = ParsedQuery.parse("SELECT * FROM Invoices WHERE id = 'INV-1' LIMIT 4");
    // The clone must copy mode, keepsRows, limit, table and condition, and hold an equal but
    // separate row list.
    BufferedLimitClause clause = new BufferedLimitClause(query.getCriteria(), false, BufferedLimitClause.Mode.Full);
    clause.items().add(new Row(new ColumnExpression("id", null)));
    
    BufferedLimitClause copy = (BufferedLimitClause)clause.clone();
    assertTrue(copy.isModeFull());
    assertFalse(copy.isKeepsRows());
    assertEquals(4, copy.getLimit());
    assertEquals("Invoices", copy.getTableName());
    assertSame(query.getCriteria().getCondition(), copy.getCondition());
    assertEquals(clause.items(), copy.items());
    assertNotSame(clause.items(), copy.items());
    
    BufferedLimitClause fromCriteria = new BufferedLimitClause(query.getCriteria());
    // The one-argument constructor keeps rows, uses mode None and starts empty.
    assertTrue(fromCriteria.isKeepsRows() && fromCriteria.isModeNone() && fromCriteria.items().isEmpty());
  }
}
