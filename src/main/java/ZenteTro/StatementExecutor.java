/*
 * Runs one parsed statement through the connection's provider. StatementFactory fills connection,
 * flags and statement directly, and executeQuery then stores the parameters and calls validate,
 * prepare and execute in that order. execute builds a QueryRequest, lets the provider prepare it
 * and runs the prepared object with the parameters and options. The prepared object stays in
 * preparedQuery until dispose.
 */
package ZenteTro;

/**
 * Runs one parsed statement through the connection's provider.
 */
public class StatementExecutor
{
  protected DataConnection connection;
  protected ParsedQuery statement;
  protected ParameterList parameters;
  protected TableReference table;
  protected Object preparedQuery;
  protected int queryFlags;
  protected Object executionOptions;
  protected boolean checkCapabilities = true;
  
  /**
   * A plain query needs no capability of the provider.
   */
  protected void validate() throws Exception {}
  
  protected void prepare() throws Exception {
    table = resolveTable();
  }
  
  protected QueryResult execute() throws Exception
  {
    DataProvider provider = connection.getProvider(false);
    // The provider's prepared object is kept in a field so that subclasses and dispose can reach
    // it after the run.
    preparedQuery = provider.prepare(new QueryRequest(statement, queryFlags));
    return provider.execute(preparedQuery, parameters, executionOptions);
  }
  
  /**
   * The table the statement reads.
   */
  protected TableReference resolveTable() {
    // Assumes statement is set and has a source; the name is the source table's name.
    return new TableReference(statement.getSource().getName());
  }
  
  public QueryResult executeQuery(ParameterList parameters) throws Exception
  {
    this.parameters = parameters;
    validate();
    prepare();
    return execute();
  }
  
  public void dispose() {
    // Dropping the reference is all dispose does; the provider is not told.
    preparedQuery = null;
  }
}
