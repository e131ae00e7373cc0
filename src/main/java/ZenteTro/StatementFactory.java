/*
 * Parses the SQL once and picks the executor class by statement type, then sets the executor's
 * protected fields directly, which the shared package allows.
 */
package ZenteTro;

public class StatementFactory
{
  /**
   * A CacheTableStatement for CACHE, else a StatementExecutor.
   */
  public static StatementExecutor create(DataConnection connection, int flags, String sql)
  {
    ParsedQuery query = ParsedQuery.parse(sql);
    // Only CACHE gets the subclass; SELECT and any other type use the plain executor.
    StatementExecutor executor = query.getType() == StatementType.CACHE ? new CacheTableStatement() : new StatementExecutor();
    executor.connection = connection;
    executor.queryFlags = flags;
    executor.statement = query;
    return executor;
  }
}
