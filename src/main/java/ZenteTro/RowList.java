package ZenteTro;

import java.util.ArrayList;

/**
 * An ArrayList with nothing added; it serves as the type of SqlStatement's column list.
 */
public class RowList<T> extends ArrayList<T>
{
}
