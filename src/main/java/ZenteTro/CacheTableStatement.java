/*
 * Executes a CACHE statement through the connection's data provider. validate rejects the
 * statement when capability checks are on and the connection lacks capability 128. prepare ensures
 * a parameter list, re-renders the statement through the Sqlite dialect when the analyzer asks for
 * a rewrite, and resolves the target table before the base preparation. execute first creates a
 * schema-only cache when the statement names a cache table, then prepares and runs the query,
 * logging the query text and error before rethrowing any failure wrapped.
 */
package ZenteTro;

class CacheTableStatement
  extends StatementExecutor
{
  CacheTableStatement() {}
  
  @Override
  protected void validate()
    throws Exception
  {
    super.validate();
    
    if ((checkCapabilities) && (!connection.hasCapability(128))) {
      throw ErrorFactory.create("CacheTableStatement", "The provider does not allow the \"{0}\" operation.", new Object[] { "CACHE" });
    }
  }
  
  @Override
  protected void prepare()
    throws Exception
  {
    // QueryAnalyzer is built with this list, so it must exist even when no parameters were
    // supplied.
    if (parameters == null) {
      parameters = new ParameterList();
    }
    if (new QueryAnalyzer(connection, parameters).needsRewrite(statement))
    {
      statement = ParsedQuery.parse(SqlDialect.forName("Sqlite").render(statement.getSource()));
    }
    table = resolveTable();
    
    super.prepare();
  }
  
  @Override
  protected QueryResult execute() throws Exception {
    DataProvider provider = connection.getProvider(false);
    if (statement.getCacheTable() != null) {
      createSchemaOnlyCache(provider, table);
    }
    try {
      preparedQuery = provider.prepare(new QueryRequest(statement, queryFlags, null, null));
      return provider.execute(preparedQuery, parameters, executionOptions);
    } catch (Exception ex) {
      connection.log(0, LogCategory.QUERY, "Executed query: {0}. ", statement.getText());
      connection.log(0, LogCategory.ERROR, "Cache failed: {0}.", StringUtil.errorMessage(ex));
      throw ExceptionMapper.wrap(ex);
    }
  }
  
  // Runs a schema-only CACHE statement for the target table when the provider needs it.
  private void createSchemaOnlyCache(DataProvider provider, TableReference cacheTable) throws Exception {
    // Nothing runs unless the checker reports that the table needs its schema; the result and the
    // statement are released in finally even if the query throws.
    if (CacheSchemaChecker.needsSchema(provider, cacheTable)) {
      String sql = "CACHE SCHEMA ONLY SELECT * FROM [" + cacheTable.getName() + "]";
      QueryResult result = null;
      StatementExecutor schemaStatement = StatementFactory.create(connection, 1, sql);
      try {
        result = schemaStatement.executeQuery(null);
      } finally {
        if (result != null) {
          result.close();
        }
        if (schemaStatement != null)
          schemaStatement.dispose();
      }
    }
  }
}
