/*
 * A node of the WHERE tree that ParsedQuery builds: operator says whether both sides or either
 * side must hold, and FilterBuilder.collectValues walks left and right alike.
 */
package ZenteTro;

/**
 * Two conditions joined by AND or OR.
 */
public class AndCondition implements Condition
{
  private LogicalOperator operator;
  private Condition left;
  private Condition right;
  
  public AndCondition(LogicalOperator operator, Condition left, Condition right)
  {
    this.operator = operator;
    this.left = left;
    this.right = right;
  }
  
  public LogicalOperator getOperator() {
    return operator;
  }
  
  public Condition getLeft() {
    return left;
  }
  
  public Condition getRight() {
    return right;
  }
}
