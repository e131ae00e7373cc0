package ZenteTro;

/**
 * A statement of columns alone, with no condition.
 */
public class SimpleStatement extends SqlStatement
{
}
