/*
 * Wraps one ColumnExpression as an entry of a statement's column list; getValue returns that
 * expression for SqlDialect.
 */
package ZenteTro;

public class Row
{
  private ColumnExpression value;
  
  public Row(ColumnExpression value) {
    this.value = value;
  }
  
  public String getName() {
    return value.name;
  }
  
  public Object getValue() {
    return value;
  }
}
