/*
 * The two statement kinds StatementFactory tells apart; CACHE selects CacheTableStatement.
 */
package ZenteTro;

public enum StatementType
{
  SELECT, 
  CACHE;
}
