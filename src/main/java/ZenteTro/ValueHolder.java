package ZenteTro;

/**
 * A value and what kind it is; a column's value also holds the column's field.
 */
public class ValueHolder
{
  public String value;
  public FieldRef fieldRef;
  /**
   * The kind starts as UNKNOWN. RestDataProvider.bind turns PARAMETER into NUMBER or TEXT in
   * place.
   */
  FilterBuilder.ValueKind kind = FilterBuilder.ValueKind.UNKNOWN;
  
  public ValueHolder() {}
  
  public ValueHolder(FilterBuilder.ValueKind kind, String value)
  {
    this.kind = kind;
    this.value = value;
  }
  
  public FilterBuilder.ValueKind getKind() {
    return kind;
  }
  
  public String getText() {
    return value;
  }
  
  public FieldRef getFieldRef() {
    return fieldRef;
  }
}
