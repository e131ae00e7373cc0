package ZenteTro;

/**
 * A column compared with a value: text, a number or an @name parameter.
 */
public class ComparisonCondition implements Condition
{
  private String column;
  private Operator operator;
  private ValueHolder value;
  
  /**
   * value has kind TEXT, NUMBER or PARAMETER; column is the name as written, not yet resolved to a
   * field.
   */
  public ComparisonCondition(String column, Operator operator, ValueHolder value)
  {
    this.column = column;
    this.operator = operator;
    this.value = value;
  }
  
  public String getColumn() {
    return column;
  }
  
  public Operator getOperator() {
    return operator;
  }
  
  public ValueHolder getValue() {
    return value;
  }
}
