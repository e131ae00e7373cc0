/*
 * LimitClause that also holds a buffered row list, a keep-rows flag and a mode of None, Full or
 * Immediate. Copying goes through copyFrom, which gives a buffered source's clone its own list
 * from RowList.clone and gives any other source a fresh empty list.
 */
package ZenteTro;

class BufferedLimitClause
  extends LimitClause
{
  private RowList<Row> items = new RowList<>();
  private boolean keepsRows;
  private Mode mode = Mode.None;
  
  public BufferedLimitClause(LimitClause source)
  {
    // A plain LimitClause source has no flag or mode, so keepsRows defaults to true and mode to
    // None; a buffered source passes its own values.
    this(source, source instanceof BufferedLimitClause ? ((BufferedLimitClause)source).keepsRows : true, source instanceof BufferedLimitClause ? ((BufferedLimitClause)source).mode : Mode.None);
  }
  
  public BufferedLimitClause(LimitClause source, boolean keepsRows, Mode mode)
  {
    super(source.getOwner());
    this.keepsRows = keepsRows;
    this.mode = mode;
    // Runs after the flag and mode are set; copyFrom also replaces the initial empty items list.
    copyFrom(source);
  }
  
  public RowList<Row> items()
  {
    return items;
  }
  
  @Override
  public Object clone()
  {
    return new BufferedLimitClause(this);
  }
  
  @Override
  protected void copyFrom(SqlStatement source)
  {
    super.copyFrom(source);
    
    if ((source instanceof BufferedLimitClause)) {
      items = ((RowList)((BufferedLimitClause)source).items.clone());
    } else {
      items = new RowList<>();
    }
  }
  
  public boolean isKeepsRows()
  {
    return keepsRows;
  }
  
  public boolean isModeNone()
  {
    return mode == Mode.None;
  }
  
  public boolean isModeFull()
  {
    return mode == Mode.Full;
  }
  
  static enum Mode
  {
    None, 
    Full, 
    Immediate;
  }
}
