/*
 * Says whether an AndCondition needs both sides (And) or either side (Or).
 */
package ZenteTro;

public enum LogicalOperator
{
  And, 
  Or;
}
