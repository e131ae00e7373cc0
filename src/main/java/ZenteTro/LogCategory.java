/*
 * Tags a DataConnection log line, which prints the tag in brackets before the message.
 */
package ZenteTro;

public enum LogCategory
{
  QUERY, 
  ERROR;
}
