/*
 * Exposes an integer priority for whatever implements it.
 */
package ZenteTro;

public interface Prioritized
{
  int getPriority();
}
