package ZenteTro;

class QueryAnalyzer
{
  /**
   * The connection and parameters are not kept; the check looks at the query alone.
   */
  public QueryAnalyzer(DataConnection connection, ParameterList parameters) {}
  
  /**
   * True when the statement's text is not as the Sqlite dialect writes it.
   */
  public boolean needsRewrite(ParsedQuery query) throws ApiException {
    return !query.getText().equals(SqlDialect.forName("Sqlite").render(query.getSource()));
  }
}
