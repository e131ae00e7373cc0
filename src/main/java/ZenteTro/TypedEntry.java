/*
 * Holds one int type value behind a setter and getter; it is 0 until set.
 */
package ZenteTro;

class TypedEntry
{
  private int type;
  
  public void setType(int type) {
    this.type = type;
  }
  
  public int getType() {
    return type;
  }
}
