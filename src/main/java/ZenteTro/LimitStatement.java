/*
 * Gives a statement's WHERE condition; LimitClause implements it for the parsed criteria.
 */
package ZenteTro;

public interface LimitStatement
{
  Condition getCondition();
}
