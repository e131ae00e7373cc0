/*
 * TypedEntry whose type is set to 7 on construction.
 */
package ZenteTro;

class DefaultTypeSeven
  extends TypedEntry
{
  public DefaultTypeSeven()
  {
    setType(7);
  }
}
