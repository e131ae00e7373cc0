/*
 * Carries one parsed statement to a provider's prepare step; only the statement is kept, and it is
 * read back through getStatement.
 */
package ZenteTro;

/**
 * One statement for a provider to run.
 */
public class QueryRequest
{
  private ParsedQuery statement;
  
  public QueryRequest(ParsedQuery statement, int flags) {
    this.statement = statement;
  }
  
  public QueryRequest(ParsedQuery statement, int flags, Object context, Object options) {
    this(statement, flags);
  }
  
  public ParsedQuery getStatement() {
    return statement;
  }
}
