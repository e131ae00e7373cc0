/*
 * Holds a statement's table name, its column list of Rows and its condition tree, which subclasses
 * extend with more fields. clone copies every field and then gives the copy a column list of its
 * own. The Row objects and the condition tree remain shared with the original.
 */
package ZenteTro;

public class SqlStatement implements Cloneable
{
  protected String table;
  protected RowList<Row> columns = new RowList<Row>();
  protected Condition condition;
  
  public String getTableName() {
    return table;
  }
  
  public String getName() {
    return getTableName();
  }
  
  public RowList<Row> getColumns() {
    return columns;
  }
  
  public Condition getCondition() {
    return condition;
  }
  
  /**
   * Takes the source's table and condition, and a column list of its own.
   */
  protected void copyFrom(SqlStatement source)
  {
    table = source.table;
    columns = new RowList<Row>();
    // The list is new, but the Rows in it are the same objects.
    columns.addAll(source.columns);
    condition = source.condition;
  }
  
  @Override
  public Object clone()
  {
    try {
      // Object.clone copies subclass fields too, so a SelectStatement copy keeps its cache,
      // schemaOnly and limit values.
      SqlStatement copy = (SqlStatement)super.clone();
      copy.copyFrom(this);
      return copy;
    } catch (CloneNotSupportedException ex) {
      // SqlStatement implements Cloneable, so super.clone does not throw here.
      throw new SystemException(ex);
    }
  }
}
