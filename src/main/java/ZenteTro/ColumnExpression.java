package ZenteTro;

/**
 * A selected item: a column by its name, or a literal under its alias.
 */
public class ColumnExpression
{
  /**
   * For a literal, name is the alias given after AS; "*" selects all columns.
   */
  String name;
  /**
   * Null for a column.
   */
  ValueHolder literal;
  
  public ColumnExpression(String name, ValueHolder literal)
  {
    this.name = name;
    this.literal = literal;
  }
}
