/*
 * Comparison operators; symbol is the whole token that ParsedQuery accepts after a column in
 * WHERE.
 */
package ZenteTro;

public enum Operator
{
  EQUAL("="), 
  NOT_EQUAL("<>"), 
  BIGGER(">"), 
  BIGGER_EQUAL(">="), 
  SMALLER("<"), 
  SMALLER_EQUAL("<=");
  
  final String symbol;
  
  Operator(String symbol) {
    this.symbol = symbol;
  }
}
