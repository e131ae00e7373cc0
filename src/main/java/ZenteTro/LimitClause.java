package ZenteTro;

/**
 * A query's criteria: its table, its condition and its limit (0 for none).
 */
public class LimitClause extends SqlStatement implements LimitStatement
{
  private Object owner;
  int limit;
  
  public LimitClause(Object owner) {
    this.owner = owner;
  }
  
  public Object getOwner() {
    return owner;
  }
  
  public int getLimit() {
    return limit;
  }
  
  @Override
  protected void copyFrom(SqlStatement source)
  {
    super.copyFrom(source);
    // The limit is copied only from another LimitClause; ParsedQuery therefore sets it again after
    // copyFrom.
    if (source instanceof LimitClause) {
      limit = ((LimitClause)source).limit;
    }
  }
}
